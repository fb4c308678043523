/*
 * The rank icons' proportions. The art ships as square placeholders (assets/), so every rank icon
 * is as wide as it is tall.
 */
package gg.telvavio.ui.components

import kotlin.math.roundToInt

/** The width-to-height ratio of rank icons, by rank key. */
object RankIcons {
    /** The ratio of the icon of [rank]: 1, the placeholder art being square. */
    fun aspectRatio(rank: String): Float = 1f
}

/** The width of something [height] tall with the width-to-height [ratio], rounded. */
fun scaledWidth(height: Int, ratio: Float): Int = (height * ratio).roundToInt()
