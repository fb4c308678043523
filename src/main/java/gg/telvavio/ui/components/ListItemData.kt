/*
 * Holds optional decorations for one list row and works out the rank badge width from an aspect
 * ratio.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.FillMode

data class ListItemData(
    val style: BorderStyle? = null,
    val variant: FillMode? = null,
    val emoji: String? = null,
    val rank: String? = null,
    val rankAspectRatio: Float = 0f,
    val rankTooltip: String = "",
    // The fields of the other ListItemData (ListItemData.2.kt), the row buildListItem draws.
    val iconLabel: String = "",
    val title: String = "",
    val subtitle: String? = null,
    val action: EntryInfo? = null,
    // The stat row's title settings (StatItemLayout): its font class and category, when set.
    val font: String? = null,
    val category: String? = null,
) {
    /** Width of the rank badge at [height], using the explicit aspect ratio if set, else the rank icon's own. */
    fun rankWidth(height: Int): Int {
        // A ratio of zero or less counts as unset; with no rank either, the ratio falls back to
        // 0f.
        val ratio = rankAspectRatio.takeIf { it > 0f } ?: rank?.let { RankIcons.aspectRatio(it) } ?: 0f
        return scaledWidth(height, ratio)
    }
}
