/*
 * Where ScaledFrame.layout puts the base design frame inside a viewport: the scale it drew at,
 * the rendered content's origin and size, the left playable area and the right rail that split it.
 * Not the node LayoutSpec (width/height specs, margins), which ScaledFrame's first form named too.
 */
package gg.telvavio.ui

/**
 * One scaled placement of a base frame of [baseSize] in [viewport]: drawn at [scale] from ([x], [y])
 * at [renderedWidth] × [renderedHeight]; [leftPlayableWorld] and [rightRail] split that content, and
 * the left area's content starts at [leftContentOriginX]. [scaleMultiplier] is the frame's own
 * scale setting.
 */
data class ScaledLayout(
    val viewport: Size,
    val baseSize: Size,
    val scale: Float,
    val x: Float,
    val y: Float,
    val renderedWidth: Float,
    val renderedHeight: Float,
    val leftContentOriginX: Float,
    val leftPlayableWorld: Rect,
    val rightRail: Rect,
    val scaleMultiplier: Float,
)
