/*
 * Decides on each call whether the editing cursor needs scroll frames. It takes the first
 * paragraph that has both a weight and an edit layout, and asks CursorScroller for frames covering
 * the cursor span. It returns those frames only when that same paragraph's snapshot has changed,
 * so lastSnapshot and dirty carry state from one call to the next.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.CursorScroller
import gg.telvavio.ui.LayoutTree
import gg.telvavio.ui.Style2

internal class CursorTracker {
    private var lastSnapshot: TextRun? = null
    private var dirty: Boolean = false

    fun computeFrames(
        layoutTree: LayoutTree,
        paragraphs: Map<String, ParagraphLayout>,
        styles: Map<String, Style2>,
    ): Map<String, Style2>? {
        val activeParagraph = paragraphs.values.firstOrNull { it.weight != null && it.editLayout != null }
        if (activeParagraph == null) {
            // Clearing the snapshot makes the next editable paragraph count as first sight, which
            // yields null.
            lastSnapshot = null
            return null
        }

        val snapshot = CursorBounds.toSnapshot(activeParagraph)
        val oldSnapshot = lastSnapshot

        val (top, bottom) = CursorBounds.cursorSpan(activeParagraph)
        val frames = CursorScroller.scrollToRange(layoutTree, activeParagraph.text, top, bottom, styles)

        lastSnapshot = snapshot

        // Only report frames when the same paragraph changed since the last call.
        val shouldUpdate =
            oldSnapshot != null &&
                oldSnapshot.label == snapshot.label &&
                oldSnapshot != snapshot &&
                (dirty || oldSnapshot.startIndex != snapshot.startIndex)

        // dirty stays set after a null frame result or a reported update, so a later snapshot
        // change is reported even if the cursor index did not move.
        dirty = frames == null || shouldUpdate

        return if (frames == null || !shouldUpdate) null else frames
    }
}
