/*
 * Declares three vertical alignments; declaration order fixes each constant's ordinal and
 * comparison order.
 */
package gg.telvavio.ui

enum class VerticalAlignment {
    Top,
    Center,
    Bottom,
}

/** [VerticalAlignment] under the names its other callers use. */
typealias Alignment2 = VerticalAlignment
typealias VerticalAlign = VerticalAlignment
