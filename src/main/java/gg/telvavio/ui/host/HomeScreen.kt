/*
 * The Home destination: the home stand-in's hero (CardLayouts' buildHeroCard) over its banners
 * (buildBannerCard, through ShellLayoutKt's HeroCard shell and its renderWorkspace), the promoted one
 * tall with its call to action when planLayout gives the promo its width, the others in the compact
 * row layout. A banner's click fires the action its data
 * names: a destination's rail action opens it, a store item's view action opens it in the Store.
 * Under the banners, the featured cards (LayeredCard's addCard over a DropdownField) in one row.
 * Beside the banners, the art cards (ArtCard's renderArtCard over a CardModel), one under the
 * other, with their page dots (renderCompactCard) where a card has more than one page; a card's
 * click, and its tag's or action graphic's, fire the actions its data names. Under the art cards, in
 * the same column, the promo cards (CardLayout's addCard over a HeaderConfig, laid out by
 * computeCardLayout): the button fires the card's action, the card its own (when its data names one);
 * the featured row then keeps out of that column.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.HomeStandIn
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.ArtImage
import gg.telvavio.ui.components.ArtStyle
import gg.telvavio.ui.components.BannerData
import gg.telvavio.ui.components.CardTheme
import gg.telvavio.ui.components.ComponentOptions
import gg.telvavio.ui.components.ComponentSize
import gg.telvavio.ui.components.HeaderConfig
import gg.telvavio.ui.components.ImageFit
import gg.telvavio.ui.components.LayoutVariant
import gg.telvavio.ui.components.PanelPlacement
import gg.telvavio.ui.components.Placement
import gg.telvavio.ui.components.ShapeStyle
import gg.telvavio.ui.components.TextAlignment
import gg.telvavio.ui.components.VerticalPlacement
import gg.telvavio.ui.theme.Border3
import gg.telvavio.ui.theme.BorderStyle
import gg.telvavio.ui.theme.Brush
import gg.telvavio.ui.theme.ContainerStyle
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.components.CardActions
import gg.telvavio.ui.components.CardModel
import gg.telvavio.ui.components.PanelKind
import gg.telvavio.ui.components.renderArtCard
import gg.telvavio.ui.components.renderCompactCard
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.DropdownField
import gg.telvavio.ui.components.DropdownOption
import gg.telvavio.ui.components.HeroCard
import gg.telvavio.ui.components.LabeledText
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.PromoCard
import gg.telvavio.ui.components.PromoCategory
import gg.telvavio.ui.components.ServerKind
import gg.telvavio.ui.components.addCard
import gg.telvavio.ui.components.Shelf
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.shell
import gg.telvavio.ui.components.buildHeroCard
import gg.telvavio.ui.components.planLayout
import gg.telvavio.ui.components.scl

/** The Home screen, over the shell's home stand-in. */
object HomeScreen : ShellScreen {
    override val section = NavSection.Home

    /** The node id of the hero card. */
    const val HERO = "home-hero"

    /** The node id of the banners' box. */
    private const val BANNERS = "home-banner"

    /** The node id of banner [index]. */
    fun bannerId(index: Int) = "$BANNERS-$index"

    /** The node id of featured card [index]. */
    fun cardId(index: Int) = "home-card-$index"

    /** A featured card's height. */
    private const val CARD_HEIGHT = 180

    /** The node id of art card [index]. */
    fun artCardId(index: Int) = "home-art-$index"

    /** The node id of promo card [index]. */
    fun promoCardId(index: Int) = "home-promo-$index"

    /** An art card's size (renderArtCard's default, addCard's too) and the gap beside and between them. */
    private const val ART_WIDTH = 350
    private const val ART_HEIGHT = 117
    private const val GAP = 16

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val home = shell.launcher.home
        val cardWidth = width.toInt() - 32
        val artCards = home.artCards
        // The art and promo cards take a column beside the banners.
        val artColumn = if (artCards.isEmpty() && home.promoCards.isEmpty()) 0 else ART_WIDTH + GAP
        home.hero?.let { hero ->
            buildHeroCard(
                scope, HERO,
                LabeledText(hero.kicker, hero.title, TextValue.literal(hero.countdown), hero.copy, Color(hero.highlight), hero.image),
                ComponentProps(widget = ComponentKind.Card, id = "home.hero"), cardWidth, 1f, shell.theme, 16,
            )
        }
        val banners = home.banners.map(::bannerData)
        val hero = heroCard(home, banners)
        val plan = planLayout(hero, cardWidth - artColumn, shell.theme)
        // The banner planLayout gave the promo's width is shown tall with its call to action.
        val bannersHeight = banners.sumOf { (if (plan.origin?.title == it.title) 200 else 100) + 16 }
        shell(scope, BANNERS, hero, ComponentScope2(id = "home.banner", theme = shell.theme), cardWidth - artColumn, bannersHeight) {
            x(0.scl(1f)); y(112.scl(1f)); width((width.toInt() - artColumn).scl(1f)); height(bannersHeight.scl(1f))
        }
        for ((index, card) in artCards.withIndex()) {
            val model = artCard(card)
            val left = 16 + cardWidth - ART_WIDTH
            val top = 112 + index * (ART_HEIGHT + GAP)
            val cardScope = ComponentScope2(id = "home.art", theme = shell.theme)
            scope.renderArtCard(artCardId(index), model, cardScope) { x(left.scl(1f)); y(top.scl(1f)) }
            if (card.pageCount > 1) {
                scope.renderCompactCard("${artCardId(index)}-dots", model, cardScope) {
                    x((left + ART_WIDTH - 10).scl(1f)); y((top + ART_HEIGHT / 2 - (card.pageCount * 17 - 11) / 2).scl(1f))
                }
            }
        }
        // The promo cards continue the art column under the art cards.
        val promoCards = home.promoCards
        for ((index, card) in promoCards.withIndex()) {
            val left = 16 + cardWidth - ART_WIDTH
            val top = 112 + (artCards.size + index) * (ART_HEIGHT + GAP)
            val cardScope = ComponentScope2(id = "home.promo", theme = shell.theme)
            scope.addCard(promoCardId(index), headerConfig(card, shell.theme), cardScope) { x(left.scl(1f)); y(top.scl(1f)) }
        }
        val top = 112 + bannersHeight
        val cards = home.cards
        if (cards.isNotEmpty()) {
            val rowWidth = if (promoCards.isEmpty()) cardWidth else cardWidth - artColumn
            val w = (rowWidth - 16 * (cards.size - 1)) / cards.size
            for ((index, card) in cards.withIndex()) {
                scope.addCard(cardId(index), cardField(card), ComponentProps(widget = ComponentKind.Card, id = "home.card.$index"), w, CARD_HEIGHT) {
                    x((16 + index * (w + 16)).scl(1f))
                    y(top.scl(1f))
                }
            }
        }
    }

    /** A featured card's field: its name, title, art (and fallback art), chips and meta line. */
    private fun cardField(c: HomeStandIn.Card) = DropdownField(
        name = c.name,
        value = c.title,
        icon = null,
        placeholder = c.image?.ifEmpty { null },
        options = c.chips.map { (label, kind) -> DropdownOption(label, ServerKind.entries.firstOrNull { it.name == kind } ?: ServerKind.New) },
        tooltip = c.meta,
        suffix = c.fallback?.ifEmpty { null },
    )

    /**
     * An art card's model: the kicker as its caption, the headline and its highlighted tail, the body
     * as its detail, the label and actions as its actions (none without an action), the artwork.
     */
    private fun artCard(c: HomeStandIn.ArtCard) = CardModel(
        key = c.key, title = c.headline, subtitle = "", footer = null, tags = emptyList(), items = emptyList(),
        links = emptyList(),
        actions = c.action?.let { CardActions(c.label.orEmpty(), "", Icon2(it), c.secondaryAction?.let(::Icon2)) },
        highlighted = false, icon = null, caption = c.kicker, tooltip = null, labels = emptyMap(), headline = c.headline,
        detail = c.body, style = null, layout = null, highlight = c.highlight, artImage = c.art, artWidth = c.artWidth,
        artHeight = c.artHeight, useArtLayout = c.artLayout,
        panelKind = PanelKind.entries.firstOrNull { it.name == c.panel } ?: PanelKind.Overlay,
        pageIndex = c.pageIndex, pageCount = c.pageCount,
    )

    /**
     * A promo card's header: its texts (the kicker as the eyebrow, the highlighted words' count as its
     * level), the button's label and action (leading icon), the card's action (trailing icon), its
     * tooltip (footnote), its artwork at its natural size and its theme.
     */
    private fun headerConfig(c: HomeStandIn.PromoCard, theme: Theme2) = HeaderConfig(
        title = c.title, subtitle = c.subtitle, description = c.description, level = c.highlightWords, eyebrow = c.kicker,
        breadcrumb = "", testTag = c.button,
        primaryAction = c.art?.let { ArtImage(it, c.artWidth, c.artHeight) }, secondaryAction = null, tertiaryAction = null,
        headerStyle = cardTheme(c, theme), leadingIcon = c.action?.let(::Icon2), trailingIcon = c.cardAction?.let(::Icon2),
        footnote = c.tooltip, showDivider = c.roomy,
    )

    /**
     * A promo card's theme from its data (layout variant, art placement and fraction, text anchor, scrim
     * opacity, accent) over the shell's colours: the surface with its divider as the card's box, the
     * text, muted text and accent as its text options (the kicker upper-cased), a solid accent button
     * labelled in the text-on-accent colour, the art covering its region.
     */
    private fun cardTheme(c: HomeStandIn.PromoCard, theme: Theme2): CardTheme {
        val accent = Color(c.accent)
        fun box(fill: Color, border: Color?) = ContainerStyle(
            Brush.SolidBrush(fill), Border3(if (border != null) 1f else 0f, Brush.SolidBrush(border ?: fill), BorderStyle.Solid),
            12f, emptyList(), null, null, null, 1f, null,
        )
        return CardTheme(
            textStyle = LayoutVariant.entries.firstOrNull { it.name == c.variant } ?: LayoutVariant.Overlay,
            iconStyle = PanelPlacement.entries.firstOrNull { it.name == c.anchor } ?: PanelPlacement.Bottom,
            layout = Placement.entries.firstOrNull { it.name == c.placement } ?: Placement.Right,
            width = c.artFraction, height = c.scrim, minWidth = null, maxWidth = null, minHeight = null, maxHeight = null,
            colorFilter = theme.surfaceRaised, spacing = 12f, fillBrush = box(theme.surface, theme.divider), ringBrush = null,
            normalImage = ArtStyle(contentScale = ImageFit.Cover), hoverImage = ArtStyle(contentScale = ImageFit.Cover),
            normalShadow = ComponentOptions(theme.text), hoverShadow = ComponentOptions(theme.textMuted),
            pressedShadow = ComponentOptions(accent, uppercase = true), focusShadow = ComponentOptions(accent),
            disabledShadow = ComponentOptions(theme.textMuted),
            border = ShapeStyle(
                box(accent, null), box(accent, null), ComponentOptions(theme.textOnAccent), ComponentSize.Medium, fullWidth = false,
                pill = false, elevated = false, textAlignment = TextAlignment.Auto, verticalPlacement = VerticalPlacement.Auto,
                offsetX = 0f, offsetY = 0f,
            ),
        )
    }

    /** The hero row's model: the promo, the banners and the shelves, signed in. */
    private fun heroCard(home: HomeStandIn, banners: List<BannerData>) = HeroCard(
        promo = home.promo?.let { p ->
            PromoCard(p.title, "", Icon2(""), category = PromoCategory.entries.firstOrNull { it.name == p.kind } ?: PromoCategory.Standard)
        },
        banners = banners,
        shelves = home.shelves.map { Shelf(it.title, it.banners) },
    )

    /** A banner's data: its logo, its message, its call-to-action label and the action it fires. */
    private fun bannerData(b: HomeStandIn.Banner) = BannerData(
        title = b.title,
        message = b.message,
        subtitle = b.subtitle,
        caption = b.cta,
        icon = Icon2(b.image),
        label = b.logo,
        action = b.action,
        lines = emptyList(),
        style = Color(b.accent),
        spacing = b.logoRatio,
    )
}
