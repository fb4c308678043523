package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Icon2

/** Label and key with an icon, a button style, an enabled flag and an optional tooltip. */
internal data class ComponentBinding2(val label: String, val key: String, val source: Icon2, val kind: ButtonStyle2, val enabled: Boolean, val tooltip: String?)
