/*
 * Names the theme's color roles, each with the string key used to look it up.
 */
package gg.telvavio.ui.theme

/** Closed color-token names. */
public enum class ColorToken(public val key: String) {
    Background("background"),
    Surface("surface"),
    SurfaceAlt("surfaceAlt"),
    SurfaceRaised("surfaceRaised"),
    Text("text"),
    TextMuted("textMuted"),
    TextOnAccent("textOnAccent"),
    Accent("accent"),
    AccentAlt("accentAlt"),
    McpvpAccent("mcpvpAccent"),
    Success("success"),
    Warning("warning"),
    Danger("danger"),
    Gems("gems"),
    Link("link"),
    Divider("divider"),
    Selection("selection"),
    FocusRing("focusRing"),
    Scrim("scrim"),
    ScrollbarThumb("scrollbarThumb");

    public companion object {
        /**
         * A linear search over the entries. Matching is case-sensitive and an unknown key gives
         * null, so "Background" finds nothing.
         */
        public fun fromKey(key: String): ColorToken? = entries.firstOrNull { it.key == key }
    }
}
