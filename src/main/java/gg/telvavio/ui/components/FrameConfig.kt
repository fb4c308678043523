package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/** Frame settings with an optional icon. */
data class FrameConfig(
    /** Icon for the frame (optional) */
    val frame: Icon2? = null,
)
