/*
 * Draws a text input's selection highlight on a Compose Canvas, clipped to the intersection of the
 * frame's bounds and any extra bounds. The composable finds that visible rectangle, clamps the
 * selection range and asks the frame layout for the selection path. The private helper then scales
 * the rectangle to canvas units, clips to it, offsets by frame position and scroll, and fills the
 * path. Canvas state is restored afterwards.
 */
package gg.telvavio.ui.render

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.render.Element
import gg.telvavio.ui.Size2

/** A text field's laid-out paragraph the selection is drawn over: [ParagraphLayout]. */
internal typealias DawnRenderCommandFrame = ParagraphLayout

@Composable
internal fun drawMultilineInputSelection(node: Element.FrameNode, frame: DawnRenderCommandFrame, size: Size2, scale: Float, extraBounds: List<Bounds> = emptyList()) {
    val joinedBounds = extraBounds + frame.bounds
    // Intersection of all bounds; nothing is drawn when it is empty
    val left = joinedBounds.maxOf { it.left }
    val top = joinedBounds.maxOf { it.top }
    val right = joinedBounds.minOf { it.left + it.width }
    val bottom = joinedBounds.minOf { it.top + it.height }
    if (right <= left || bottom <= top) return
    val visible = Bounds(
        x = left,
        y = top,
        width = right - left,
        height = bottom - top,
    )
    // Clamping keeps start inside the text and end no earlier than start; selectionStart 8 and
    // selectionEnd 3 on ten characters give the empty range 8..8.
    val start = node.selectionStart.coerceIn(0, node.text.length)
    val end = node.selectionEnd.coerceIn(start, node.text.length)
    val path = frame.layout.getPathForRange(start, end)
    Canvas(
        Modifier.size(size.width.dp, size.height.dp),
    ) {
        drawSelectionPath(visible, scale, frame, path, node, this)
    }
}

private fun drawSelectionPath(visible: Bounds, scale: Float, frame: DawnRenderCommandFrame, path: Path, node: Element.FrameNode, scope: DrawScope) {
    // Visible bounds are unscaled, so scale converts them; left 10 at scale 2 clips from 20.
    val left = visible.left * scale
    val top = visible.top * scale
    val right = (visible.left + visible.width) * scale
    val bottom = (visible.top + visible.height) * scale
    val drawContext = scope.drawContext
    val size = drawContext.size
    drawContext.canvas.save()
    try {
        drawContext.transform.clipRect(left, top, right, bottom, ClipOp.Intersect)
        val dx = frame.left * scale
        // scrollY is subtracted as is, without scale, moving the path up by the scroll offset.
        val dy = frame.top * scale - frame.scrollY
        drawContext.transform.translate(dx, dy)
        try {
            // The color's top byte gives its own alpha, multiplied by node.alpha; 0x80 gives about
            // 0.5, and with node.alpha 0.5 about 0.25.
            val alpha = ((node.color.argb shr 24) and 0xffL).toFloat() / 255f * node.alpha
            scope.drawPath(path, Color(node.color.argb).copy(alpha = alpha))
        } finally {
            // Undoes the translation even if drawPath throws.
            drawContext.transform.translate(-dx, -dy)
        }
    } finally {
        // Restoring removes the clip; the size saved before drawing is written back.
        drawContext.canvas.restore()
        drawContext.size = size
    }
}
