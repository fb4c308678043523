/*
 * One marketplace item as the item cards show it: its id, names, rarity, colours, art, owners and
 * the action its button fires. CardRenderer reads it through accessor calls (title(), rarity(),
 * icon(), ...), ListingGridBuilder through id and label.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

/**
 * A marketplace item: [name] is its title, [rarityLabel] and [rarityColor] its rarity tag,
 * [accentColor] the hue its card blends into the panel, [action] what its card's button fires (also
 * the card's icon), [image] its art, [highlight] a positive value for a highlighted item, [subtitle]
 * the line under the title (else [owner], else [previousOwner]), [actionLabel] the button's text
 * (the title when blank) and [label] the subtitle its card's props carry. The registry preview reads
 * its [description], [collection], release line ([releaseLabel], else [releaseDate]), [editionSize],
 * owners line ([ownersText], [ownersCaption]) and its [recentTrades].
 */
data class MarketplaceItem(
    val id: String,
    val name: String,
    val rarityLabel: String,
    val rarityColor: Color,
    val accentColor: Color,
    val action: Icon2?,
    val image: String? = null,
    val highlight: Long? = null,
    val subtitle: String = "",
    val owner: String? = null,
    val previousOwner: String? = null,
    val actionLabel: String = "",
    val label: String? = null,
    val description: String = "",
    val collection: String = "",
    val releaseLabel: String? = null,
    val releaseDate: String = "",
    val editionSize: Long? = null,
    val ownersText: String = "",
    val ownersCaption: String = "",
    val recentTrades: RecentTradesState? = null,
) {
    fun title(): String = name
    fun rarity(): String = rarityLabel
    fun rarityColor(): Color = rarityColor
    fun accent(): Color = accentColor
    fun icon(): Icon2? = action
    fun imageUrl(): String? = image
    fun highlight(): Long? = highlight
    fun subtitleText(): String = subtitle
    fun primaryOwner(): String? = owner
    fun secondaryOwner(): String? = previousOwner
    fun actionText(): String = actionLabel
}
