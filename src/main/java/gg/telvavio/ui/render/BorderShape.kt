/*
 * Builds every path, brush and stroke needed to draw one box of a fixed size from a BoxSpec and a
 * CornerSpec, all at construction. A full-height outline and a second outline shortened by the
 * style's edge band feed the rest: the band clip, the shadow and badge outlines, the fill and
 * border brushes, and one or two border paths with their strokes. Nothing changes afterwards, so a
 * caller can test matches against new inputs before building another instance.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.CornerSpec
import gg.telvavio.ui.render.borderStroke as createStroke
import gg.telvavio.ui.render.roundRectPath as createRoundedPath
import gg.telvavio.ui.theme.BorderStyle
import gg.telvavio.ui.theme.ContainerStyle as BoxSpec
import gg.telvavio.ui.theme.Brush as BrushSpec
import gg.telvavio.ui.theme.Shadow as ShadowSpec
import kotlin.math.abs

internal class BorderShape(
    private val style: BoxSpec,
    val width: Float,
    val height: Float,
    private val pathFactory: CornerSpec,
    val isInner: Boolean,
) {
    private val outerShape = pathFactory.clampToSize(Bounds(0f, 0f, width, height))
    /**
     * Non-inner shapes lose the edge band's height, clamped to at least 1. Height 40 with a 6 band
     * gives 34, a 50 band gives 1, and height 0 gives 1.
     */
    val scaledHeight = if (isInner) height else {
        (height - (style.bevel?.depth ?: 0f)).coerceIn(1f, height.coerceAtLeast(1f))
    }
    private val innerShape = pathFactory.clampToSize(Bounds(0f, 0f, width, scaledHeight))
    val outerPath = createRoundedPath(
        0f,
        0f,
        width,
        height,
        outerShape,
        0f,
    )
    /**
     * Without an edge band this is the same Path object as outerPath, and clipPath is then null.
     */
    val innerPath = style.bevel?.let {
        createRoundedPath(0f, 0f, width, scaledHeight, innerShape, 0f)
    } ?: outerPath

    // Inner shapes keep only the bottom band of the outline; otherwise the band is the outline minus the inner path.
    val clipPath = style.bevel?.let { band ->
        if (isInner) {
            Path().also {
                it.op(
                    outerPath,
                    Path().also { clip -> clip.addRect(Rect(0f, (height - band.depth).coerceAtLeast(0f), width, height)) },
                    PathOperation.Intersect,
                )
            }
        } else {
            Path().also { it.op(outerPath, innerPath, PathOperation.Difference) }
        }
    }
    /**
     * There is one outline per drop shadow, offset by that shadow's spread, in the same order as
     * style.shadows().
     */
    val sidePaths = style.shadows.map {
        createRoundedPath(
            0f,
            0f,
            width,
            height,
            outerShape,
            it.spread,
        )
    }
    val badgePath = style.glow?.let {
        createRoundedPath(0f, 0f, width, height, outerShape, it.radius / 4f)
    }
    val shadowPath = style.innerShadow?.let { shadow ->
        shadowOutline(shadow, innerShape)
    }
    val fillBrush = createBrush(style.background, width, scaledHeight)
    /**
     * This is null for a plain color fill; any other brush is sized to the shortened height, like
     * the fill.
     */
    val strokeBrush = style.border.fill.takeUnless { it is BrushSpec.SolidBrush }?.let {
        createBrush(it, width, scaledHeight)
    }
    private val borderWidth = style.border.width
    private val doubleGap = borderWidth / 3f
    /**
     * For a Double border of width 6, doubleGap is 2, so this path is offset by -1 and the second
     * by -5. Each is stroked 2 wide, which gives two lines with a gap of 2 between them. Other
     * styles use minus half the width because a stroke is centered on its path.
     */
    val borderPath = if (style.border.style == BorderStyle.Double) {
        createRoundedPath(0f, 0f, width, scaledHeight, innerShape, -doubleGap / 2f)
    } else {
        createRoundedPath(
            0f,
            0f,
            width,
            scaledHeight,
            innerShape,
            -borderWidth / 2f,
        )
    }
    val secondBorderPath = if (style.border.style == BorderStyle.Double) {
        createRoundedPath(0f, 0f, width, scaledHeight, innerShape, -(borderWidth - doubleGap / 2f))
    } else {
        null
    }
    /**
     * A disabled border or a non-finite width leaves both borderStroke and doubleStroke null.
     */
    private val hasStroke = style.border.isVisible && borderWidth.isFinite()
    val borderStroke = if (!hasStroke) {
        null
    } else {
        when (style.border.style) {
            BorderStyle.Solid -> Stroke(width = borderWidth)
            BorderStyle.Dashed -> createStroke(
                borderWidth,
                borderWidth * 3f,
                borderWidth * 2f,
            )
            BorderStyle.Dotted -> createStroke(
                borderWidth,
                0.01f,
                borderWidth * 2f,
                StrokeCap.Round,
            )
            // Double borders are drawn with doubleStroke over the two border paths instead.
            BorderStyle.Double -> null
        }
    }
    val doubleStroke = if (!hasStroke || style.border.style != BorderStyle.Double) {
        null
    } else {
        Stroke(width = doubleGap.coerceAtLeast(1f))
    }

    /**
     * This is true only for the very same style instance (identity, not equality) with equal
     * sizes, an equal CornerSpec and the same inner flag.
     */
    fun matches(
        otherStyle: BoxSpec,
        otherWidth: Float,
        otherHeight: Float,
        otherFactory: CornerSpec,
        otherInner: Boolean,
    ): Boolean =
        style === otherStyle &&
            width == otherWidth &&
            height == otherHeight &&
            pathFactory == otherFactory &&
            isInner == otherInner

    // Large rectangle around the shape with the inset outline cut out, so an inner shadow falls inside the edge.
    private fun shadowOutline(shadow: ShadowSpec, shape: CornerSpec): Path {
        // The margin covers blur and offsets plus 4. Blur 8 with offsets 3 and -2 gives 16 + 3 + 2
        // + 4 = 25 beyond every side.
        val spread = shadow.blur * 2f + abs(shadow.x) + abs(shadow.y) + 4f
        val expanded = Path().also { path ->
            path.addRect(Rect(-spread, -spread, width + spread, scaledHeight + spread))
        }

        val inner = createRoundedPath(
            0f,
            0f,
            width,
            scaledHeight,
            shape,
            -shadow.spread,
        )

        return Path().also {
            it.op(expanded, inner, PathOperation.Difference)
        }
    }
}
