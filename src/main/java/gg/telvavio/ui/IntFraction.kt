/*
 * The frame cache's cheaper paths: projecting a cached draw list onto a
 * new tree, and repainting it for changed highlights or layout options while keeping the commands
 * that did not change (the same instances), with counts of what was repainted, retained and
 * removed.
 */
package gg.telvavio.ui

import gg.telvavio.ui.render.Element as DrawElement

/** The projection and repaint rules FrameCache tries before a full build. */
object IntFraction {
    /** A repainted [frame] with the number of commands [repaintedCount], [retainedCount] and [removedCount]. */
    data class Repaint(val frame: ItemList, val repaintedCount: Int, val retainedCount: Int, val removedCount: Int)

    /**
     * [frame] moved onto [layoutTree]: its commands stand for the new tree when that tree lays out
     * the same elements as the cached one. Otherwise [frame] comes back unchanged, so its tree is
     * not the one asked for.
     */
    fun projectFrame(
        frame: ItemList,
        layoutTree: LayoutTree,
        theme: AppTheme,
        params: Highlights,
        options: LayoutOptions,
        active: Boolean,
        projected: Boolean,
    ): ItemList = if (frame.layoutTree.children == layoutTree.children) ItemList(layoutTree, frame.commands, frame.tree.revision) else frame

    /**
     * [frame] repainted for [highlights] in place of [previous]; null when nothing it draws depends
     * on the highlights that changed (the elements of the old and new hovered and pressed ids).
     */
    fun repaintHighlights(
        frame: ItemList,
        theme: AppTheme,
        previous: Highlights,
        highlights: Highlights,
        options: LayoutOptions,
        active: Boolean,
        projected: Boolean,
    ): Repaint? {
        val touched = setOfNotNull(previous.hoveredId, previous.pressedId, highlights.hoveredId, highlights.pressedId)
        if (touched.none { frame.layoutTree.findChild(it) != null }) return null
        return repaint(frame, LayoutCommandBuilder(theme, highlights, options).build(frame.layoutTree))
    }

    /** [frame] repainted on [layoutTree] for [newContext] in place of [oldContext]. */
    fun repaintOptions(
        frame: ItemList,
        layoutTree: LayoutTree,
        theme: AppTheme,
        params: Highlights,
        oldContext: LayoutOptions,
        newContext: LayoutOptions,
        active: Boolean,
        projected: Boolean,
        tabStopChanged: Boolean,
    ): Repaint? = repaint(frame, LayoutCommandBuilder(theme, params, newContext).build(layoutTree))

    /** [next] keeping the instances of [frame] that it draws unchanged at the same place. */
    private fun repaint(frame: ItemList, next: ItemList): Repaint {
        var retained = 0
        val commands = next.commands.mapIndexed { i, command ->
            val old = frame.commands.getOrNull(i)
            if (old != null && old == command) { retained++; old } else command
        }
        return Repaint(
            ItemList(next.layoutTree, commands, next.tree.revision),
            repaintedCount = commands.size - retained,
            retainedCount = retained,
            removedCount = (frame.commands.size - commands.size).coerceAtLeast(0),
        )
    }
}
