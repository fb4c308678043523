/*
 * Holds position, size, visibility and an optional origin for a laid-out element.
 */
package gg.telvavio.ui.components

data class LayoutSpec2(
    val origin: BannerData?,
    val width: Int,
    val offsetX: Int,
    val visible: Boolean,
    val offsetY: Int,
    val height: Int
)
