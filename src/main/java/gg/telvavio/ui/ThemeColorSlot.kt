/*
 * Maps named theme color slots to fields of ThemeColors2 so that theme JSON can be read and
 * written slot by slot. Each entry carries its JSON key and a getter and setter lambda for one
 * field. A caller looks up a slot by key with fromJsonKey, then applies read to take a Color out
 * or write to get an updated copy. Because write goes through the data class copy, the
 * ThemeColors2 passed in is never changed; callers must keep the returned value.
 */
package gg.telvavio.ui

/**
 * jsonKey is the exact, case-sensitive key matched by fromJsonKey. read and write are internal, so
 * code outside the module can see a slot's key but cannot use its field access directly.
 */
enum class ThemeColorSlot(
    val jsonKey: String,
    internal val read: (ThemeColors2) -> Color,
    internal val write: (ThemeColors2, Color) -> ThemeColors2,
) {
    /**
     * For every entry, read and write must name the same ThemeColors2 field, so that writing a
     * value and then reading it back returns that value.
     */
    Background(
        jsonKey = "background",
        read = { it.backgroundPrimary },
        write = { colors, value -> colors.copy(backgroundPrimary = value) },
    ),
    Surface(
        jsonKey = "surface",
        read = { it.backgroundSecondary },
        write = { colors, value -> colors.copy(backgroundSecondary = value) },
    ),
    SurfaceAlt(
        jsonKey = "surfaceAlt",
        read = { it.surface },
        write = { colors, value -> colors.copy(surface = value) },
    ),
    SurfaceRaised(
        jsonKey = "surfaceRaised",
        read = { it.surfaceVariant },
        write = { colors, value -> colors.copy(surfaceVariant = value) },
    ),
    Text(
        jsonKey = "text",
        read = { it.accent },
        write = { colors, value -> colors.copy(accent = value) },
    ),
    TextMuted(
        jsonKey = "textMuted",
        read = { it.accentVariant },
        write = { colors, value -> colors.copy(accentVariant = value) },
    ),
    TextOnAccent(
        jsonKey = "textOnAccent",
        read = { it.text },
        write = { colors, value -> colors.copy(text = value) },
    ),
    Accent(
        jsonKey = "accent",
        read = { it.textSecondary },
        write = { colors, value -> colors.copy(textSecondary = value) },
    ),
    AccentAlt(
        jsonKey = "accentAlt",
        read = { it.border },
        write = { colors, value -> colors.copy(border = value) },
    ),
    McpvpAccent(
        jsonKey = "mcpvpAccent",
        read = { it.hover },
        write = { colors, value -> colors.copy(hover = value) },
    ),
    Success(
        jsonKey = "success",
        read = { it.active },
        write = { colors, value -> colors.copy(active = value) },
    ),
    Warning(
        jsonKey = "warning",
        read = { it.success },
        write = { colors, value -> colors.copy(success = value) },
    ),
    Danger(
        jsonKey = "danger",
        read = { it.warning },
        write = { colors, value -> colors.copy(warning = value) },
    ),
    Gems(
        jsonKey = "gems",
        read = { it.error },
        write = { colors, value -> colors.copy(error = value) },
    ),
    Link(
        jsonKey = "link",
        read = { it.info },
        write = { colors, value -> colors.copy(info = value) },
    ),
    Divider(
        jsonKey = "divider",
        read = { it.overlay },
        write = { colors, value -> colors.copy(overlay = value) },
    ),
    Selection(
        jsonKey = "selection",
        read = { it.shadow },
        write = { colors, value -> colors.copy(shadow = value) },
    ),
    FocusRing(
        jsonKey = "focusRing",
        read = { it.highlight },
        write = { colors, value -> colors.copy(highlight = value) },
    ),
    Scrim(
        jsonKey = "scrim",
        read = { it.disabled },
        write = { colors, value -> colors.copy(disabled = value) },
    ),
    /**
     * The semicolon after this last entry ends the entry list, which is what allows the companion
     * object that follows.
     */
    ScrollbarThumb(
        jsonKey = "scrollbarThumb",
        read = { it.scrim },
        write = { colors, value -> colors.copy(scrim = value) },
    );

    companion object {
        /**
         * Scans entries in declaration order and returns the first slot whose jsonKey equals key,
         * or null for an unknown key; for example, "surfaceAlt" gives SurfaceAlt and "SurfaceAlt"
         * gives null.
         */
        fun fromJsonKey(key: String): ThemeColorSlot? =
            entries.firstOrNull { it.jsonKey == key }
    }
}
