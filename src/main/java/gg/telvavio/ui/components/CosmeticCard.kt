/*
 * Builds a clickable card node for a RowItem. buildCard derives layout numbers and a status tint
 * from the item's flags, then opens a node and hands everything to buildCardBody. The body first
 * sets the node's text, visibility, icon, bounds, scroll and style. It then lays a panel, optional
 * art, a name line and a large action button in that order. Each sub-element is named from the
 * card's name plus a suffix, and most get props copied from style with subtitle cleared and a path
 * prefix added.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

fun ComponentScope.buildCard(
    name: String,
    item: RowItem,
    style: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    theme: DawnTheme
) {
    // An item is rarity-styled when it is unavailable or owned; importantStyled adds active on top.
    val rarityStyled = item.unavailable || item.owned
    val importantStyled = item.active || rarityStyled
    val padding = 16
    // Derived from the card height, not its width, with a floor of 64: height 200 gives 44, raised
    // to 64, while height 300 gives 144. It becomes the panel's textWidth and the art group's
    // height.
    val textWidth = (height - 156).coerceAtLeast(64)
    // Passed on as the action button's y, so height 300 places the button at 236, which is 48
    // below the name line's artTop of 188.
    val actionButtonWidth = height - 64
    val artTop = height - 112
    // The first matching case wins, so an active item takes the primary tint even when it is also
    // owned or unavailable. Otherwise the item's own accent colour is passed with weight 0.62
    // instead of 0.42.
    val cardStatusTint = when {
        item.active -> blend(palette.primary, theme.colors.background, 0.42f)
        rarityStyled -> blend(theme.palette.accent, theme.colors.background, 0.42f)
        else -> blend(item.accentColor, theme.colors.background, 0.62f)
    }
    node(name) {
        buildCardBody(
            importantStyled = importantStyled,
            item = item,
            name = name,
            width = width,
            height = height,
            padding = padding,
            textWidth = textWidth,
            artTop = artTop,
            rarityStyled = rarityStyled,
            actionButtonWidth = actionButtonWidth,
            cardStatusTint = cardStatusTint,
            x = x,
            y = y,
            scale = scale,
            theme = theme,
            style = style
        )
    }
}

private fun ComponentScope.buildCardBody(
    importantStyled: Boolean,
    item: RowItem,
    name: String,
    width: Int,
    height: Int,
    padding: Int,
    textWidth: Int,
    artTop: Int,
    rarityStyled: Boolean,
    actionButtonWidth: Int,
    cardStatusTint: Color,
    x: Int,
    y: Int,
    scale: Float,
    theme: DawnTheme,
    style: ComponentProps
) {
    // The node's own text is an empty literal; the visible name comes from the text block added
    // below.
    text(TextValue.literal(""))
    buttonStyle(ButtonStyle2.Neutral)
    // Visibility is a literal fixed when the card is built, so every card is visible.
    visible(TextValue.literal(true))
    trailingIcon(item.trailingIcon)
    bounds { applyInsets(x, scale, y, width, height, it) }
    scroll { applyEnabled(it) }
    styled { applyTransparentStyle(scale, it) }
    card { applyButtonState(style, item, it) }
    // The panel is built in this same scope after the node's settings, sized to the full card,
    // tinted with cardStatusTint and marked clickable.
    PanelComponents.buildPanel(
        scope = this,
        name = name,
        width = width,
        height = height,
        textWidth = textWidth,
        accentColor = cardStatusTint,
        scale = scale,
        theme = theme,
        clickable = true
    )
    // Art is added only when the item has a subtitle; that subtitle string serves as the art key,
    // and the art height is textWidth.
    item.subtitle?.let { subtitle ->
        group(name + "-art") {
            buildArt(
                artKey = subtitle,
                inset = padding,
                scale = scale,
                width = width,
                height = textWidth,
                style = style
            )
        }
    }
    // The name line starts at artTop, spans the card width minus both paddings, is 38 units high
    // and truncates overflow.
    addTextBlock(
        name + "-name",
        item.name,
        padding,
        artTop,
        width - (padding * 2),
        38,
        TextStyle.Button,
        theme.colors.textPrimary,
        style.copy(subtitle = null).withPathPrefix("name"),
        scale,
        13,
        textAlign = Alignment.Center,
        overflow = Overflow.Truncate,
        verticalAlignment = Alignment2.Center,
        lineHeight = 24f
    )
    // requireNotNull throws IllegalArgumentException when the item has no dropLabel, so every item
    // reaching here needs one. The button's x is the padding, and the value passed as height is
    // the inner card width.
    ButtonRenderer.renderButton(
        scope = this,
        name = name + "-action",
        label = requireNotNull(item.dropLabel),
        icon = item.trailingIcon,
        accentColor = if (item.trailingIcon == null && item.dragSource != null) {
            // An item with no trailing icon but with a drag source gets the dangerous colour.
            // Otherwise rarity-styled items get secondary and the rest primary, and the button
            // counts as active only when a trailing icon is present.
            palette.dangerous
        } else { if (rarityStyled) {
            palette.secondary
        } else {
            palette.primary
        } },
        style = style.copy(subtitle = null).withPathPrefix("action", ComponentKind.Button),
        x = padding,
        y = actionButtonWidth,
        height = width - (padding * 2),
        scale = scale,
        theme = theme,
        large = true,
        active = TextValue.literal(item.trailingIcon != null)
    )
}

/**
 * Configures the art element as an image sourced from artKey, inset on both sides, fitted with Contain
 * and 12 padding, and styled as a non-highlighted Card.
 */
private fun ComponentScope.buildArt(
    artKey: String,
    inset: Int,
    scale: Float,
    width: Int,
    height: Int,
    style: ComponentProps
) {
    source(TextValue.literal(artKey))
    bounds { applyArtInsets(inset, scale, width, height, it) }
    styled { applyContainFit(it) }
    card { applyArtCard(style, artKey, it) }
}

/**
 * The art key goes into the path prefix along with the Card kind, and highlighting is turned off
 * after the props are applied.
 */
private fun applyArtCard(style: ComponentProps, artKey: String, it: CardBuilder) {
    it.applyTo(style.copy(subtitle = null).withPathPrefix("art", ComponentKind.Card, artKey), ComponentKind.Card)
    it.highlighted(false)
}

/**
 * Dims the card whenever the item has no trailing icon, the same condition that makes the action
 * button inactive.
 */
private fun applyButtonState(style: ComponentProps, item: RowItem, card: CardBuilder) {
    card.applyTo(style.copy(subtitle = null), ComponentKind.MarketplaceItem)
    card.dimmed(item.trailingIcon == null)
}

private fun applyContainFit(style: StyleBuilder) {
    style.imageFit(ImageFit.Contain)
    style.padding(12)
}

/**
 * Background, foreground and border are all transparent with zero border width; the corner radius
 * scales, giving 12 at scale 1.0 and 18 at 1.5.
 */
private fun applyTransparentStyle(scale: Float, style: StyleBuilder) {
    val transparent = Color.transparent
    style.background(TextValue.literal(transparent))
    style.foreground(TextValue.literal(transparent))
    style.border(transparent, 0)
    style.cornerRadius(12f * scale)
    style.padding(11)
}

// The art sits 18 units from the top, inset on both sides.
private fun applyArtInsets(inset: Int, scale: Float, width: Int, height: Int, it: BoundsBuilder) {
    // Width subtracts the inset twice so that both side margins are equal: width 240 with inset 16
    // gives 208 before scaling.
    it.inset(dimension(inset, scale))
    it.top(dimension(18, scale))
    it.width(dimension(width - (inset * 2), scale))
    it.maxHeight(dimension(height, scale))
}

/**
 * Places the whole card at x, y with its full width and height, each passed through dimension with
 * the same scale.
 */
private fun applyInsets(x: Int, scale: Float, y: Int, width: Int, height: Int, it: BoundsBuilder) {
    it.inset(dimension(x, scale))
    it.top(dimension(y, scale))
    it.width(dimension(width, scale))
    it.maxHeight(dimension(height, scale))
}

/**
 * Scrolling is always enabled on the card node.
 */
private fun applyEnabled(it: ScrollBuilder) {
    it.enabled(true)
}
