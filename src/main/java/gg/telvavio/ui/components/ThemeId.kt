/*
 * Construction throws IllegalArgumentException for any string not matching
 * DawnThemeManifest.idPattern.
 */
package gg.telvavio.ui.components

@JvmInline
value class ThemeId(val value: String) {
    init {
        require(value.matches(DawnThemeManifest.idPattern)) { "Invalid Dawn theme id: $value" }
    }
}
