/*
 * An immutable set of labels, affix strings, two TextInputConfig values and icons. The background
 * icon may be null, but a foreground icon is always required.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ThemeStyle(
    val label: String,
    val tooltip: String,
    val shortcut: String,
    val onIcon: TextInputConfig,
    val offIcon: TextInputConfig,
    val hint: String,
    val prefix: String,
    val suffix: String,
    val background: Icon2?,
    val foreground: Icon2,
)
