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
