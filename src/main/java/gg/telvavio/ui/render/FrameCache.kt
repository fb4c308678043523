/*
 * Returns the command list for a layout tree and reuses a single cached result when the inputs
 * allow it. obtainFrame tries, in order: returning the cached frame as is, projecting it onto a
 * new tree, projecting and repainting only changed highlights, repainting for changed layout
 * options, and finally a full LayoutCommandBuilder build. Each successful path updates the cache
 * and reports a FrameEvent carrying the caller's tag. reset drops the cache, so the next call
 * always does a full build.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.AppTheme
import gg.telvavio.ui.FrameEvent
import gg.telvavio.ui.FrameEventKind
import gg.telvavio.ui.Highlights
import gg.telvavio.ui.IntFraction
import gg.telvavio.ui.ItemList
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutOptions
import gg.telvavio.ui.LayoutTree
import gg.telvavio.ui.RetentionMode

internal class FrameCache {
    private var cache: CachedFrame? = null

    fun reset() {
        cache = null
    }

    fun obtainFrame(
        layoutTree: LayoutTree,
        theme: AppTheme,
        highlights: Highlights,
        options: LayoutOptions,
        mode: RetentionMode,
        owner: Any?,
        tag: String,
        onEvent: (FrameEvent) -> Unit,
        active: Boolean,
    ): ItemList {
        val currentCache = cache
        // Projection is possible only in RetainWithinLayoutWindow mode with a non-null owner;
        // willRetain additionally requires active, while wouldRetain does not.
        val canRetainWithinLayoutWindow = mode == RetentionMode.RetainWithinLayoutWindow && owner != null

        val willRetain = active && canRetainWithinLayoutWindow
        val hasOwner = owner != null
        val wouldRetain = hasOwner && canRetainWithinLayoutWindow
        // Highlights that differ only in their revision still count as matching.
        val params0 = currentCache?.params?.copy(revision = highlights.revision)
        // For example, a cached revision of 3 and a new revision of 4 still match if every other
        // field is equal; a null cache never matches.
        val matchesParams = currentCache != null && params0 == highlights

        if (
            currentCache != null &&
            currentCache.source == theme &&
            currentCache.context == options &&
            currentCache.mode == mode &&
            currentCache.owner == owner &&
            currentCache.active == active
        ) {
            if (matchesParams) {
                // Plain reuse depends on the tree being the identical instance, not an equal one.
                if (currentCache.frame.layoutTree === layoutTree) {
                    onEvent(FrameEvent(FrameEventKind.RenderFrameReused, tag))
                    return currentCache.frame
                }
                if (wouldRetain) {
                    val frames = IntFraction.projectFrame(currentCache.frame, layoutTree, theme, currentCache.params, options, willRetain, wouldRetain)
                    // If projection did not land on the requested tree, control falls through to
                    // the later paths.
                    if (frames.layoutTree === layoutTree) {
                        cache = currentCache.copy(frame = frames)
                        onEvent(FrameEvent(FrameEventKind.CommandFrameProjected, tag))
                        return frames
                    }
                }
            } else if (wouldRetain) {
                val frames = IntFraction.projectFrame(currentCache.frame, layoutTree, theme, currentCache.params, options, willRetain, wouldRetain)
                if (frames.layoutTree === layoutTree) {
                    // Repaints against the cached highlights; a null result leaves partial repaint
                    // impossible, and a full build follows.
                    val selectionFrame = IntFraction.repaintHighlights(frames, theme, currentCache.params, highlights, options, active, true)
                    if (selectionFrame != null) {
                        // The new highlights are stored so that the next call diffs against them.
                        cache = currentCache.copy(frame = selectionFrame.frame, params = highlights)
                        onEvent(FrameEvent(FrameEventKind.CommandFramePartiallyRepainted, tag, selectionFrame.frame.commands.size, repaintedCount = selectionFrame.repaintedCount, retainedCount = selectionFrame.retainedCount, removedCount = selectionFrame.removedCount))
                        return selectionFrame.frame
                    }
                }
            }
        }
        // This path is reached when only the layout options differ and the highlights match up to
        // their revision.
        if (
            currentCache != null &&
            matchesParams &&
            currentCache.context != options &&
            currentCache.source == theme &&
            currentCache.mode == mode &&
            currentCache.owner == owner &&
            currentCache.active == active
        ) {
            // wouldRetain is passed as both projected and tabStopChanged.
            val n = IntFraction.repaintOptions(
                frame = currentCache.frame,
                layoutTree = layoutTree,
                theme = theme,
                params = highlights,
                oldContext = currentCache.context,
                newContext = options,
                active = willRetain,
                projected = wouldRetain,
                tabStopChanged = wouldRetain,
            )
            if (n != null) {
                // Both the new options and the new highlights, including their revision, replace
                // the cached values.
                cache = currentCache.copy(frame = n.frame, params = highlights, context = options)
                onEvent(FrameEvent(FrameEventKind.CommandFramePartiallyRepainted, tag, n.frame.commands.size, repaintedCount = n.repaintedCount, retainedCount = n.retainedCount, removedCount = n.removedCount))
                return n.frame
            }
        }
        // A full build runs whenever no cheaper path succeeded, and its result replaces the whole
        // cache entry.
        val frames = LayoutCommandBuilder(
            source = theme,
            params = highlights,
            context = options,
            active = willRetain,
            projected = wouldRetain,
        ).build(layoutTree)
        cache = CachedFrame(frames, theme, highlights, options, mode, owner, active)
        onEvent(FrameEvent(FrameEventKind.CommandFrameBuilt, tag, frames.commands.size))
        return frames
    }
}
