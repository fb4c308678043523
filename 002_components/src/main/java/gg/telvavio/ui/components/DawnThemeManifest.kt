/*
 * Rules of the Dawn theme manifest that hold outside any one parse: the shape a theme id must
 * have. ThemeId checks every id against idPattern, so the parser refuses a manifest whose default
 * or theme id does not fit.
 */
package gg.telvavio.ui.components

/**
 * Fixed rules of the Dawn theme manifest.
 */
object DawnThemeManifest {
    /**
     * A theme id is 1 to 48 characters: a lowercase letter or digit first, then lowercase letters,
     * digits or hyphens, the slug form the theme documents use.
     */
    val idPattern = Regex("[a-z0-9][a-z0-9-]{0,47}")
}
