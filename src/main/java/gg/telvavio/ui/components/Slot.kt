/*
 * One fitted piece of the title bar's left-side row as computeLayout gives it: where it starts, its
 * total width (held in y), the width left for its label and whether that label was narrowed.
 */
package gg.telvavio.ui.components

/** A placed title bar chip: start [x], total width [y], label [width], [shrink] when narrowed. */
data class Slot(val x: Int, val y: Int, val width: Int, val shrink: Boolean)
