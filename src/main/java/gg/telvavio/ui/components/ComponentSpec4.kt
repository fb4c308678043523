package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

/** Texts, colors and frame settings of a component. */
data class ComponentSpec4(
    val primaryTextLeft: String,
    val secondaryTexteft: String,
    val tertiaryText: String,
    val helperText: String,
    val testTag: String,
    val primaryColor: Color = ThemeHolder.themeColor19,
    val secondaryColor: Color = ThemeHolder.themeColor19,
    val frame: Icon2? = null,
    val frameConfig: FrameConfig = FrameConfig(),
)
