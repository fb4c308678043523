/*
 * A scroll request that toPixels converts into pixels using its amount, count and unit.
 */
package gg.telvavio.ui

data class ScrollAmount(
    val amount: Float,
    val count: Int,
    val unit: ScrollUnit,
)
