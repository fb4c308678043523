package gg.telvavio.ui.render

import gg.telvavio.ui.render.Element

/** A list of elements together with its [MotionValues]. */
internal data class ClipState(val commands: List<Element>, val settings: MotionValues)
