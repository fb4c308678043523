/*
 * One setting row of a settings panel, as AccountSettingsLayout builds it into a row card: its name,
 * its control, its width in a line, its group, its caption with an optional link, its info and
 * managed-lock texts, and its scope label.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.KeyFormatter

/**
 * A setting row named [name] whose control is [layout]; [widthMode] sets how many rows share a
 * line, [groupName] and [groupLabel] the group it is headed under, [hint] the caption line and
 * [shortcut] the link after it in [tone], [tooltip] the name's tooltip, [expanded] the text of a
 * managed lock (null when the setting is not managed), [info] the info badge's text and
 * [category] the scope label beside the row's toggle, drawn in [scopeColor] when one is given.
 */
data class ComponentConfig4(
    val name: String,
    val layout: Labelled,
    val widthMode: WidthMode = WidthMode.Full,
    val groupName: String = "",
    val groupLabel: String = "",
    val hint: String = "",
    val shortcut: NamedValue? = null,
    val tooltip: String? = null,
    val expanded: String? = null,
    val info: String = "",
    val category: String = "",
    val tone: Severity3 = Severity3.Muted,
    val scopeColor: Color? = null,
) {
    /** The scope label's colour: [scopeColor], else [default]. */
    fun summary(default: Color): Color = scopeColor ?: default

    /** The key the row's ids and spec paths are built from: its name as a key. */
    fun settingKey(): String = KeyFormatter.format(name, "setting")
}
