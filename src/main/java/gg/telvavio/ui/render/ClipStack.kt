/*
 * Keeps a list of clip entries and mirrors them onto a Compose canvas only when needed, as nested
 * save and clip pairs. applyOp pushes or pops entries as clip commands arrive. applyClips later
 * saves and clips every entry not yet on the canvas. ensureCovered and restoreAll undo those saves
 * when a node would be cut by them. The shared counter clipStackApplied counts how many bottom
 * entries have a matching save, so each restore pairs with exactly one earlier save. Because the
 * list is delegated, callers can also read or edit it directly.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import gg.telvavio.ui.render.Element

/**
 * A stack of clip entries that are saved and applied to [canvas] on demand. When [enabled] is
 * `false`, [over] always returns `null`.
 */
class ClipStack private constructor(
    private val canvas: Canvas,
    private val stack: MutableList<EntryKind>,
) : MutableList<EntryKind> by stack {
    // Number of entries, from the bottom of the stack, currently saved and clipped on the canvas.
    private var clipStackApplied = 0

    /**
     * Starts at the first unapplied entry and moves upward; entries already on the canvas are
     * skipped, so repeated calls only add what was pushed since.
     */
    fun applyClips() {
        while (clipStackApplied < stack.size) {
            val entry = stack[clipStackApplied]
            canvas.save()
            // The counter rises right after save so it always equals the number of open saves,
            // even for an entry whose clip comes next.
            clipStackApplied++
            val bounds = entry.bounds
            val shape = entry.path
            // An entry without a path clips to its integer bounds rectangle; x=10 with width=20
            // gives a right edge of 30.
            if (shape == null) {
                canvas.clipRect(bounds.x.toFloat(), bounds.y.toFloat(), (bounds.x + bounds.width).toFloat(), (bounds.y + bounds.height).toFloat())
            } else {
                canvas.clipPath(shape)
            }
        }
    }

    /** Pushes or pops a clip for [child]; returns `false` if [child] is not a clip command. */
    fun applyOp(child: Element, clipByOp: Map<Element, EntryKind>): Boolean {
        when (child) {
            is Element.ClipRectCommand -> {
                // A precomputed entry from clipByOp wins; otherwise a new one is built from the
                // command's bounds.
                stack.add(clipByOp[child] ?: EntryKind(child.bounds))
                return true
            }
            is Element.ClipPathCommand -> {
                // As above, but the fallback entry also carries the command's corners.
                stack.add(clipByOp[child] ?: EntryKind(child.bounds, child.corners))
                return true
            }
            is Element.ClipPopCommand -> {
                // A pop on an empty stack changes nothing but still counts as handled.
                if (stack.isNotEmpty()) {
                    // Undo this clip's save() if it was applied before being popped.
                    if (clipStackApplied == stack.size) {
                        canvas.restore()
                        clipStackApplied--
                    }
                    // When only lower entries were applied, the popped top never had a save, so it
                    // is just dropped.
                    stack.removeAt(stack.lastIndex)
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * Restores every applied clip unless [nodeRectPx] lies within all of them. An empty
     * [nodeRectPx] leaves the clips in place; a `null` one restores them.
     * [scale] converts clip coordinates to the coordinates of [nodeRectPx].
     */
    fun ensureCovered(nodeRectPx: Rect?, scale: Float) {
        if (clipStackApplied == 0) return // no clips present - accept everything

        if (nodeRectPx != null) {
            if (nodeRectPx.isEmpty) return
            // Only applied entries are tested; pending ones are clipped later by applyClips
            // anyway.
            if ((0 until clipStackApplied).all { isVisibleThrough(stack[it], nodeRectPx, scale) }) return
        }
        restoreAll() // uncovered - undo every applied clip before drawing this node
    }

    /** Restores every clip currently applied to the canvas. */
    fun restoreAll() {
        while (clipStackApplied > 0) {
            canvas.restore()
            clipStackApplied--
        }
    }

    companion object {
        /**
         * Read only when over builds an instance, so changing it leaves existing ClipStack objects
         * working.
         */
        var enabled: Boolean = true

        fun over(canvas: Canvas, stack: MutableList<EntryKind>): ClipStack? =
            if (enabled) ClipStack(canvas, stack) else null
    }
}
