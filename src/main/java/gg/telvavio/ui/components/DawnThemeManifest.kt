/*
 * Rules of the Dawn theme manifest that hold outside any one parse: the shape a theme id must
 * have, how a colour or button variant is written, and where the manifest that ships with the
 * program is. ThemeId checks every id against idPattern, so the parser refuses a manifest whose
 * default or theme id does not fit.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Tone
import gg.telvavio.ui.theme.ThemeCodec

/**
 * Fixed rules of the Dawn theme manifest.
 */
object DawnThemeManifest {
    /**
     * A theme id is 1 to 48 characters: a lowercase letter or digit first, then lowercase letters,
     * digits or hyphens, the slug form the theme documents use.
     */
    val idPattern = Regex("[a-z0-9][a-z0-9-]{0,47}")

    /** The manifest that ships with the program, beside this class on the class path. */
    const val resourceName = "dawn-theme-manifest.json"

    /** The text of the shipped manifest, read from [resourceName] on each access. */
    val manifestJson: String
        get() = checkNotNull(DawnThemeManifest::class.java.getResource(resourceName)) {
            "Bundled Dawn theme manifest is missing: $resourceName"
        }.readText()

    /**
     * A manifest colour is a hex string as theme documents write it (#RRGGBB or #RRGGBBAA, the
     * # optional); anything else fails with the manifest [key] it was read from.
     */
    fun colorOf(raw: String, key: String): Color =
        ThemeCodec.parseHexColor(raw)
            ?: throw DawnThemeManifestParseException("Invalid Dawn theme manifest color for $key: $raw")

    /**
     * A button variant is a [Tone] name in any case ("neutral", "Green01"); an unknown name fails.
     */
    fun buttonVariantOf(raw: String): Tone =
        Tone.entries.firstOrNull { it.name.equals(raw, ignoreCase = true) }
            ?: throw DawnThemeManifestParseException("Unknown Dawn theme button variant: $raw")
}
