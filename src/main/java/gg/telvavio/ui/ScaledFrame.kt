/*
 * Computes how a fixed base design frame is scaled and placed inside a viewport. A ScaledFrame
 * holds the base dimensions, fit mode and tuning values, which are checked once at construction.
 * layout derives a scale from the width and height ratios, then sizes the rendered content and
 * snaps it to the grid. It positions the content and splits it into a left playable area and a
 * right rail that begins at railStart. All snapping goes through the two private helpers and uses
 * pixelSnap.
 */
package gg.telvavio.ui

import kotlin.math.max
import kotlin.math.min

data class ScaledFrame(
    val baseWidth: Float = BASE_WIDTH,
    val baseHeight: Float = BASE_HEIGHT,
    val contentLeft: Float = CONTENT_LEFT,
    val railStart: Float = RAIL_START,
    val pixelSnap: Float = PIXEL_SNAP,
    val fitMode: ViewportFit = ViewportFit.FitWidth,
    val overflowRatio: Float = OVERFLOW_RATIO,
    val scale: Float = 1.0f,
) {
    init {
        require(scale.isFinite() && scale in 0.5f..1.25f) { "Scale multiplier must be between 0.5 and 1.25." }
        require(baseWidth > 0f) { "Base width must be positive." }
        require(baseHeight > 0f) { "Base height must be positive." }
        require(contentLeft >= 0f) { "Content left must be non-negative." }
        // railStart equal to baseWidth means there is no right rail, which the FillViewport branch
        // of layout tests for.
        require(railStart in 0f..baseWidth) { "Right rail start must fit inside the base frame." }
        require(pixelSnap > 0f) { "Pixel snap must be positive." }
        // With a ratio of at least 1, adaptive width falls back to the height fit only when the
        // width scale beats the height scale by that factor.
        require(overflowRatio >= 1f) { "Width-fit overflow ratio must be at least 1." }
    }

    fun layout(viewport: Size): ScaledLayout {
        val widthScale = viewport.width / baseWidth
        val heightScale = viewport.height / baseHeight
        // Example with defaults: a 3840x1106 viewport gives widthScale 2 and heightScale 1; 2 >
        // 1.1, so the height scale is used and the content spans the full viewport width.
        val widthFitOverflows = fitMode == ViewportFit.AdaptiveWidth &&
            widthScale > heightScale * overflowRatio
        // The result is floored at 0.01, so a zero or negative viewport size still yields a
        // positive scale.
        val rawScale = when (fitMode) {
            ViewportFit.FitViewport -> min(widthScale, heightScale)
            ViewportFit.FitWidth -> widthScale
            ViewportFit.AdaptiveWidth -> if (widthFitOverflows) heightScale else widthScale
            ViewportFit.FillViewport -> max(widthScale, heightScale)
        }.coerceAtLeast(0.01f)

        // The scale multiplier only applies in adaptive-width mode and never exceeds the width fit.
        val scaleMultiplier = scale
        val scaledAdaptiveWidth = scaleMultiplier != 1.0f &&
            fitMode == ViewportFit.AdaptiveWidth
        // The cap keeps content from growing wider than the viewport; with rawScale 1.0 equal to
        // widthScale, a multiplier of 1.25 stays at 1.0 while 0.5 gives 0.5.
        val effectiveScale = if (scaledAdaptiveWidth) {
            (rawScale * scaleMultiplier).coerceAtMost(widthScale)
        } else {
            rawScale
        }
        // In these two cases the content always fills the viewport width, and the leftover width
        // is given to the left area by renderedRailStart.
        val contentWidth = if (widthFitOverflows || scaledAdaptiveWidth) {
            viewport.width.roundToPixel()
        } else {
            when (fitMode) {
                ViewportFit.FillViewport, ViewportFit.FitWidth,
                ViewportFit.AdaptiveWidth -> (baseWidth * effectiveScale).roundToPixel()
                else -> (baseWidth * effectiveScale).floorToPixel()
            }
        }
        val contentHeight = if (fitMode == ViewportFit.FillViewport) {
            (baseHeight * effectiveScale).roundToPixel()
        } else {
            (baseHeight * effectiveScale).floorToPixel()
        }

        val originX = when (fitMode) {
            // Centres the content in whichever axis has slack; coerceAtLeast keeps the origin from
            // going negative.
            ViewportFit.FitViewport -> ((viewport.width - contentWidth) / 2f).coerceAtLeast(0f).floorToPixel()
            ViewportFit.FitWidth -> 0f
            ViewportFit.AdaptiveWidth -> 0f
            ViewportFit.FillViewport -> when {
                contentWidth <= viewport.width -> 0f
                // Align the right edge so the right rail stays inside the viewport.
                railStart < baseWidth -> -(contentWidth - viewport.width).roundToPixel()
                // Without a right rail, the overflow is split across both edges.
                else -> -((contentWidth - viewport.width) / 2f).floorToPixel()
            }
        }
        val originY = when (fitMode) {
            ViewportFit.FitViewport -> ((viewport.height - contentHeight) / 2f).coerceAtLeast(0f).floorToPixel()
            else -> 0f
        }

        // The rail keeps its base width scaled by rawScale, not effectiveScale, measured back from
        // the right edge. With defaults in a 3840-wide adaptive viewport at scale 1, that gives
        // 3840 - 376 = 3464.
        val renderedRailStart = if (widthFitOverflows || scaledAdaptiveWidth) {
            (contentWidth - ((baseWidth - railStart) * rawScale).floorToPixel())
                .coerceAtLeast(0f)
        } else (railStart * effectiveScale).floorToPixel()
        val leftPlayableWorld = Rect(
            x = originX,
            y = originY,
            width = renderedRailStart,
            height = contentHeight,
        )
        // The rail takes whatever width is left after the left area, so the two together always
        // cover contentWidth.
        val rightRail = Rect(
            x = originX + leftPlayableWorld.width,
            y = originY,
            width = (contentWidth - leftPlayableWorld.width).coerceAtLeast(0f),
            height = contentHeight,
        )
        val leftContentOriginX = originX + (contentLeft * effectiveScale).floorToPixel()
        return ScaledLayout(
            viewport = viewport,
            baseSize = Size(baseWidth, baseHeight),
            scale = effectiveScale,
            x = originX,
            y = originY,
            renderedWidth = contentWidth,
            renderedHeight = contentHeight,
            leftContentOriginX = leftContentOriginX,
            leftPlayableWorld = leftPlayableWorld,
            rightRail = rightRail,
            scaleMultiplier = scaleMultiplier,
        )
    }

    /**
     * toInt truncates toward zero, so a negative input moves up, e.g. -2.5 with snap 1 gives -2.
     */
    private fun Float.floorToPixel(): Float = (this / pixelSnap).toInt() * pixelSnap
    /**
     * Snaps to the nearest grid step only when within 0.001 of it, and otherwise rounds up. For
     * example, 1919.9995 gives 1920 and 1920.4 gives 1921.
     */
    private fun Float.roundToPixel(): Float {
        val value = this / pixelSnap
        val rounded = kotlin.math.round(value)
        return if (kotlin.math.abs(value - rounded) < 0.001f) rounded * pixelSnap
        else kotlin.math.ceil(value) * pixelSnap
    }

    companion object {
        const val BASE_WIDTH: Float = 1920f
        const val BASE_HEIGHT: Float = 1106f
        const val CONTENT_LEFT: Float = 33f
        const val RAIL_START: Float = 1544f
        const val PIXEL_SNAP: Float = 1f
        const val OVERFLOW_RATIO: Float = 1.1f
    }
}
