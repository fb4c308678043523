/*
 * Chooses between a compact arrangement and one that fills an action row.
 */
package gg.telvavio.ui.components

enum class Layout {
    Compact,
    FillActionRow,
}
