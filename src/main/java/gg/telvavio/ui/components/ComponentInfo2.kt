package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

/** Name, path, version and hash with a color, defaulting to a theme color, and an optional owner icon. */
data class ComponentInfo2(val name: String, val path: String, val version: String, val hash: String, val kind: Color = ThemeHolder.getThemeColor18(), val owner: Icon2? = null)
