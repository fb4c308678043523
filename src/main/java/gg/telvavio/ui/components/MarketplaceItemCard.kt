/*
 * Builds one shop item card inside a ComponentScope: a scrollable outer box with a panel, optional
 * art, title, view button, gem icon and price, plus an optional unlock card and brand logo. Every
 * vertical position is measured up from the card's bottom edge, so the art area takes up any
 * change in cardHeight. When choices is given, tag chips and an optional rarity badge are drawn
 * and the function returns early. Otherwise an owned or status badge and a coming-soon tag row may
 * be added at the top-left. Owned items get a muted border, muted text and greyed-out art.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.components.BadgeStyle as TagStyle
import gg.telvavio.ui.components.Tag2 as Tag

/**
 * All positions and sizes are unscaled layout units. They pass through scaled with uiScale only
 * where bounds are set directly; addTextBlock, renderButton and the other helpers get raw units
 * plus uiScale.
 */
fun ComponentScope.renderCard(
    id: String,
    item: ShopItem,
    props: ComponentProps,
    posX: Int,
    posY: Int,
    cardWidth: Int,
    cardHeight: Int,
    uiScale: Float,
    providerScheme: ProviderScheme,
    choices: List<ChoiceOption>? = null,
    rarity: ItemTag? = null,
    ownedState: Boolean = false
) {
    // This is the shared inset for every child, so full-width rows are cardWidth - padding * 2
    // wide.
    val padding = 16
    // Owned cards swap the item's accent for the theme's WorkbenchStroke colour, with a fixed
    // fallback; the same colour is passed to the panel and the view button.
    val borderColor = if (ownedState) theme.color(ColorRole2.WorkbenchStroke, 0xFF525252L) else item.accentColor
    val textColor = if (ownedState) theme.textMuted else theme.text
    // The art fills the height left above the bottom stack, never less than 32: cardHeight 400
    // gives 228, while cardHeight 180 gives 8, which is raised to 32, so the art then overlaps the
    // price row.
    val thumbSize = (cardHeight - 172).coerceAtLeast(32)
    // The price, title and button rows are anchored to the bottom: for cardHeight 400 they land at
    // y 260, 296 and 336.
    val priceY = cardHeight - 140
    val titleY = cardHeight - 104
    val buttonY = cardHeight - 64
    // The price text starts after the 32-wide gem icon with a gap. With cardWidth 300, priceWidth
    // is 300 - 16 - 56 = 228, and it never drops below 1 on narrow cards.
    val priceX = padding + 40
    val priceWidth = (cardWidth - padding - priceX).coerceAtLeast(1)
    box(id) {
        // The box's own text is empty; all visible content comes from the children added below.
        text(TextValue.literal(""))
        buttonStyle(ButtonStyle2.Neutral)
        variant(item.variant)
        bounds {
            x(scaled(posX, uiScale))
            y(scaled(posY, uiScale))
            width(scaled(cardWidth, uiScale))
            height(scaled(cardHeight, uiScale))
        }
        scroll {
            enabled(true)
        }
        style {
            background(TextValue.literal(providerScheme.palette.cardBackground))
            tint(TextValue.literal(Color.transparent))
            border(Color.transparent, 0)
            cornerRadius(12.0f * uiScale)
            zIndex(11)
        }
        semantics {
            // The outer box and most children drop assetKey before applying semantics. The button,
            // unlock card, tags and rarity badge instead receive props with assetKey kept.
            applyTo(props.copy(icon = null), ComponentKind.MarketplaceItem)
        }
        // The panel gets the same thumbSize and borderColor computed above, so it follows the art
        // height and the owned styling.
        buildPanel(id, cardWidth, cardHeight, thumbSize, borderColor, uiScale, providerScheme)
        // Art is optional; without artPath, only the panel fills the thumb area.
        item.artPath?.let { artPath ->
            image("$id-art") {
                source(TextValue.literal(artPath))
                bounds {
                    x(scaled(padding, uiScale))
                    y(scaled(padding, uiScale))
                    width(scaled(cardWidth - padding * 2, uiScale))
                    height(scaled(thumbSize, uiScale))
                }
                style {
                    imageFit(ImageFit.Contain)
                    // owned items are shown greyed out
                    if (ownedState) {
                        saturation(TextValue.literal(0.0f))
                        opacity(TextValue.literal(0.55f))
                    }
                    zIndex(12)
                }
                semantics {
                    applyTo(
                        props.copy(icon = null).withPathPrefix("art", ComponentKind.Card, artPath),
                        ComponentKind.Card
                    )
                    interactive(false)
                }
            }
        }
        // The title is a single 32-high row at a fixed 26 font size, truncated to the inner width.
        addTextBlock(
            "$id-title",
            item.name,
            padding,
            titleY,
            cardWidth - padding * 2,
            32,
            TextStyle.Title,
            textColor,
            props.copy(icon = null).withPathPrefix("title"),
            uiScale,
            12,
            overflow = Overflow.Truncate,
            verticalAlign = Alignment2.Center,
            fontSize = 26.0f
        )
        renderButton(
            "$id-view",
            item.viewLabel,
            item.variant,
            borderColor,
            props,
            padding,
            buttonY,
            cardWidth - padding * 2,
            uiScale,
            providerScheme
        )
        // The icon sits one unit above priceY so it lines up with the 32-high price text beside
        // it.
        image("$id-gem") {
            source(TextValue.literal("asset.launcher.gems.icon"))
            bounds {
                x(scaled(padding, uiScale))
                y(scaled(priceY - 1, uiScale))
                width(scaled(32, uiScale))
                height(scaled(32, uiScale))
            }
            style {
                imageFit(ImageFit.Contain)
                zIndex(12)
            }
            semantics {
                applyTo(
                    props.copy(icon = null).withPathPrefix("gem", ComponentKind.Badge, "asset.launcher.gems.icon"),
                    ComponentKind.Badge
                )
                interactive(false)
            }
        }
        // This uses ShrinkToFit rather than the title's Truncate, so a long price shrinks instead
        // of being cut off.
        addTextBlock(
            "$id-price",
            item.price.toString(),
            priceX,
            priceY,
            priceWidth,
            32,
            TextStyle.Body,
            textColor,
            props.copy(icon = null).withPathPrefix("price", ComponentKind.Badge),
            uiScale,
            12,
            textAlign = Alignment.Start,
            overflow = Overflow.ShrinkToFit,
            verticalAlign = Alignment2.Center,
            fontSize = 26.0f
        )
        // The unlock card sits 70 units above the price row, clamped to at least 50: priceY 260
        // gives 190, while cardHeight 200 gives priceY 60, which is clamped to 50.
        item.badge?.let { badge ->
            renderStatusCard(
                "$id-unlock",
                badge,
                props.withPathPrefix("unlock"),
                padding,
                (priceY - 70).coerceAtLeast(50),
                cardWidth - padding * 2,
                uiScale,
                true
            )
        }
        // The logo shows for the "mcpvp" tag or for any badged item. At x cardWidth - 86 and 70
        // wide, it ends padding units from the right edge.
        if (item.tags.contains("mcpvp") || item.badge != null) {
            image("$id-mcpvp-logo") {
                source(TextValue.literal("asset.launcher.brand.mcpvp-white"))
                bounds {
                    x(scaled(cardWidth - 86, uiScale))
                    y(scaled(padding, uiScale))
                    width(scaled(70, uiScale))
                    height(scaled(24, uiScale))
                }
                style {
                    imageFit(ImageFit.Contain)
                    zIndex(17)
                }
                semantics {
                    applyTo(
                        props.copy(icon = null)
                            .withPathPrefix("mcpvp.logo", ComponentKind.Badge, "asset.launcher.brand.mcpvp-white"),
                        ComponentKind.Badge
                    )
                    interactive(false)
                }
            }
        }

        // With choices, the tag chips take the top-left corner, so the early return skips the
        // owned/status badge and the coming-soon row.
        if (choices != null) {
            renderTags(id, choices, props.withPathPrefix("tags"), padding, padding, cardWidth - padding * 2, uiScale)
            rarity?.let { rarityLabel ->
                renderRarityBadge(
                    "$id-rarity",
                    rarityLabel,
                    ownedState,
                    props.withPathPrefix("rarity"),
                    cardWidth,
                    padding,
                    priceY,
                    uiScale
                )
            }
            return@box
        }

        // the owned label is only shown for an owned item while it is not marked as coming soon
        val ownedText = item.ownedLabel.takeIf { ownedState && item.comingSoonLabel == null }
        // Owned text wins; statusLabel is used only when showStatus is true and there is no owned
        // text.
        val badgeText = ownedText ?: item.statusLabel.takeIf { item.showStatus }
        badgeText?.let { statusText ->
            val tagWidth = minOf(cardWidth - padding * 2, (statusText.length * 8 + 48).coerceAtLeast(88))
            // A status badge uses SuccessHover with a fallback, and an owned badge uses the theme
            // accent; the chosen colour tints both the check icon and the label.
            val badgeColor = if (ownedText == null) {
                theme.color(ColorRole2.SuccessHover, 0xFF86EFACL)
            } else {
                theme.accent
            }
            group("$id-owned") {
                bounds {
                    x(scaled(padding, uiScale))
                    y(scaled(padding, uiScale))
                    width(scaled(tagWidth, uiScale))
                    height(scaled(28, uiScale))
                }
                style {
                    background(TextValue.literal(theme.surface))
                    border(theme.stroke, 1)
                    cornerRadius(8.0f * uiScale)
                    zIndex(14)
                }
                semantics {
                    applyTo(
                        props.copy(icon = null).withPathPrefix("owned", ComponentKind.Badge),
                        ComponentKind.Badge
                    )
                }
                // Only the status badge shows a check icon, so its label moves to x 30 to clear
                // the 16-wide icon at x 8.
                if (ownedText == null) {
                    image("$id-owned-check") {
                        source(TextValue.literal("asset.launcher.ui.check"))
                        bounds {
                            x(scaled(8, uiScale))
                            y(scaled(6, uiScale))
                            width(scaled(16, uiScale))
                            height(scaled(16, uiScale))
                        }
                        style {
                            tint(TextValue.literal(badgeColor))
                            imageFit(ImageFit.Contain)
                            zIndex(15)
                        }
                        semantics {
                            interactive(false)
                        }
                    }
                }
                val labelX = if (ownedText == null) 30 else 8
                addTextBlock(
                    "$id-owned-label",
                    statusText,
                    labelX,
                    0,
                    tagWidth - labelX - 8,
                    28,
                    TextStyle.Meta,
                    badgeColor,
                    props.copy(icon = null).withPathPrefix("owned.label"),
                    uiScale,
                    15,
                    textAlign = Alignment.Start,
                    overflow = Overflow.Truncate,
                    verticalAlign = Alignment2.Center
                )
            }
        }
        // This builds a one-tag group whose width is measured with the same style used to draw it.
        item.comingSoonLabel?.let { comingSoon ->
            val group = TagGroup(
                "coming-soon",
                listOf(
                    Tag(
                        "coming-soon",
                        comingSoon,
                        labelWidth = measureLabelWidth(comingSoonTagStyle(theme), comingSoon)
                    )
                ),
                comingSoonTagStyle(theme)
            )
            // When a badge fills the 28-high slot at y 16, the coming-soon row moves down to y 50,
            // leaving a 6-unit gap.
            val tagOffset = padding + if (badgeText != null) 34 else 0
            layoutRows(
                "$id-coming-soon-tags",
                group,
                props.copy(icon = null).withPathPrefix("coming-soon.tags", ComponentKind.List),
                cardWidth - padding * 2,
                28,
                uiScale,
                providerScheme,
                14,
                true
            ) {
                it.x(scaled(padding, uiScale))
                it.y(scaled(tagOffset, uiScale))
                it.width(scaled(cardWidth - padding * 2, uiScale))
                it.height(scaled(28, uiScale))
            }
        }
    }
}

/**
 * A new style is built from the current theme on each call, so measuring and drawing share
 * identical colours and metrics; its 88 minWidth matches the badge floor above.
 */
private fun comingSoonTagStyle(theme: Theme): TagStyle =
    TagStyle(
        theme.surface,
        theme.stroke,
        theme.text,
        textStyle = TextStyle.Meta,
        overflow = Overflow.ShrinkToFit,
        height = 28,
        paddingX = 8,
        paddingY = 4,
        minWidth = 88,
        maxWidth = 0,
        uppercase = false,
        cornerRadius = 8.0f
    )
