/*
 * One entry of a layout walk: an element's position in its layout's children, the position of
 * the element it was reached from, and, for a scroll element, its content group.
 */
package gg.telvavio.ui

/**
 * @param index Position of the element in the layout's children.
 * @param parent Position of the element it was reached from, or -1 for the walk's origin.
 * @param contentGroup Children of a scroll element with pixel sizes, or null.
 */
data class Cell(val index: Int, val parent: Int, val contentGroup: ContentGroup?) {
    /** Cells are keyed by their position. */
    val key: Int get() = index
}
