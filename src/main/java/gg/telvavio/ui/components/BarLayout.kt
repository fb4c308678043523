/*
 * What computeLayout gives for a title bar: the theme chip's slot and the live indicator's slot
 * (each null when the bar has none), and the width available to the left-side row.
 */
package gg.telvavio.ui.components

/** The title bar's fitted left-side row. */
data class BarLayout(val themeSlot: Slot?, val liveSlot: Slot?, val available: Int)
