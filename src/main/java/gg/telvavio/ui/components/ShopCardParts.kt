/*
 * The parts MarketplaceItemCard's shop item card is built from:
 * the provider's colour scheme (the colour theme), the shop item's fields under
 * the card's names, the card's panel, its view button (ButtonRenderer's), the unlock (status)
 * card, the choice chips and the rarity badge.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.Tone

/** The colour scheme a provider's cards are drawn in: the colour theme. */
typealias ProviderScheme = Theme2

/** The shop item under the card's names: its accent (rarity colour), button tone, art and view label. */
val ShopItem.accentColor: Color get() = rarity
val ShopItem.variant: Tone get() = style
val ShopItem.artPath: String? get() = assetPath
val ShopItem.viewLabel: String get() = actionLabel

/** The coming-soon label: the footer of an item that cannot be bought yet. */
val ShopItem.comingSoonLabel: String? get() = footer.takeIf { !buyable }

/** The status badge's label and whether it shows: the item's sub-label, when it has one. */
val ShopItem.statusLabel: String get() = subLabel.orEmpty()
val ShopItem.showStatus: Boolean get() = subLabel != null

/** The theme's stroke: its tinted divider. */
val Theme2.stroke: Color get() = dividerTinted

/** A desaturation the owned art asks for, which no draw pass reads. */
fun StyleBuilder.saturation(value: TextValue<Float>) {}

/**
 * The card's panel [id]-panel, [width] by [height] in the scheme's card colour with a [border]
 * outline, and the darker thumb area, [thumbSize] high, behind the art.
 */
fun ComponentScope.buildPanel(id: String, width: Int, height: Int, thumbSize: Int, border: Color, scale: Float, scheme: ProviderScheme) {
    panel("$id-panel") {
        bounds {
            x(scaled(0, scale))
            y(scaled(0, scale))
            width(scaled(width, scale))
            height(scaled(height, scale))
        }
        style {
            background(TextValue.literal(scheme.palette.cardBackground))
            border(border, 1)
            cornerRadius(12f * scale)
            zIndex(11)
        }
    }
    panel("$id-thumb") {
        bounds {
            x(scaled(16, scale))
            y(scaled(16, scale))
            width(scaled(width - 32, scale))
            height(scaled(thumbSize, scale))
        }
        style {
            background(TextValue.literal(scheme.surfaceRaised))
            cornerRadius(10f * scale)
            zIndex(11)
        }
    }
}

/** ButtonRenderer's button under the card's argument order: [text] on a [tint] button; [variant] is the card's tone. */
fun ComponentScope.renderButton(
    key: String,
    text: String,
    variant: Tone,
    tint: Color,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    scale: Float,
    theme: ProviderScheme,
) = renderButton(this, key, text, null, tint, props, x, y, width, scale, theme)

/** The choices as a row of tag chips [id] at ([x], [y]), [width] wide, through the tag layout. */
fun ComponentScope.renderTags(id: String, choices: List<ChoiceOption>, props: ComponentProps, x: Int, y: Int, width: Int, scale: Float) =
    layoutRows(id, TagGroup(id, choices.map { Tag2(it.value, it.label) }), props, width, 28, scale, theme, 14, true) {
        it.x(scaled(x, scale))
        it.y(scaled(y, scale))
        it.width(scaled(width, scale))
        it.height(scaled(28, scale))
    }

/**
 * The rarity badge [id] right-aligned in the price row at [priceY] of a [cardWidth] card, in the
 * rarity's colour, muted when [owned].
 */
fun ComponentScope.renderRarityBadge(id: String, rarity: ItemTag, owned: Boolean, props: ComponentProps, cardWidth: Int, padding: Int, priceY: Int, scale: Float) {
    val width = (rarity.label.length * 8 + 24).coerceAtMost(cardWidth - padding * 2)
    addTextBlock(
        id, rarity.label, cardWidth - padding - width, priceY, width, 32, TextStyle.Meta,
        if (owned) theme.textMuted else rarity.rarity, props, scale, 14,
        overflow = Overflow.Truncate, textAlign = Alignment.End, align = Alignment2.Center,
    )
}
