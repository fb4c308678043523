/*
 * Holds one settings group's display data and resolves effective values from optional overrides
 * with fallbacks. Defaults are filled in declaration order: the label picks the layout, then the
 * label and that layout decide expanded, and the label also fills hint.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

/**
 * Only a PROFILE group still using the profile theme starts expanded; giving it another layout
 * makes expanded false.
 */
data class SettingGroup(
    val name: String,
    val category: String,
    val fallbackLabel: String,
    val label: String,
    val layout: Color = if (label == "PROFILE") ThemeHolder.profileTheme() else ThemeHolder.defaultTheme(),
    val expanded: Boolean = label == "PROFILE" && layout == ThemeHolder.profileTheme(),
    val defaultStyle: Icon2? = null,
    val styleOverride: StyleOverride = StyleOverride(),
    val tooltip: String = "general",
    val hint: String = label,
    val shortcut: String? = null,
    val labelProvider: SettingValue? = null,
    val helpText: String = "",
    val sizing: WidthMode = WidthMode.Auto,
    val iconName: String? = null,
    val summary: String = "",
    val visibility: Severity3 = Severity3.Muted,
    val action: NamedValue? = null
) {
    // The candidate is only taken when the group is expanded; otherwise the group's own layout wins.
    fun resolveLayout(candidate: Color): Color =
        if (expanded) candidate else layout

    /**
     * An explicit override style wins; when it is null, defaultStyle is used, and both null gives
     * a null style.
     */
    fun resolveStyle(): StyleOverride =
        StyleOverride(style = styleOverride.style ?: defaultStyle)

    /**
     * With no labelProvider, fallbackLabel is returned.
     */
    fun resolveLabel(): String = labelProvider?.label() ?: fallbackLabel

    fun resolveLabelProvider(): SettingValue = labelProvider ?: KeyItem(fallbackLabel)
}
