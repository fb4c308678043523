/*
 * What a list row's rank badge (ListItemData.rankWidth) is sized by: a rank icon's own aspect
 * ratio, read from the image sizes AspectRatioCache remembers by asset key, and the badge width
 * that ratio gives at a height.
 */
package gg.telvavio.ui.components

import kotlin.math.roundToInt

/** The rank icons' own aspect ratios, by the rank's icon key. */
object RankIcons {
    /** Width over height of the icon [rank] names, or 0f while its size is not known. */
    fun aspectRatio(rank: String): Float = AspectRatioCache.ratioOf(rank)
}

/** The width a badge [height] tall takes at width-to-height [ratio], rounded; 0 for ratio 0. */
internal fun scaledWidth(height: Int, ratio: Float): Int = (height * ratio).roundToInt()
