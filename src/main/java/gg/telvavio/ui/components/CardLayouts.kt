/*
 * Builds scaled card components for a hero and for banners, and plans how a row's width is split
 * among an image, a promo card and an action. planLayout runs first and is pure: it reads the
 * model and theme and returns a LayoutSpec2 of reserved widths plus the promo banner to show.
 * buildHeroCard and buildBannerCard then add children to a ComponentScope. Every position and size
 * they set is an unscaled design value passed through scaled with the same scale factor.
 * buildBannerCard uses logoSize, addLogoChip and wrapWords to place the logo and lay out its text.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.InteractionStyle
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Keeps a width in the range 1 to 120, so 0 gives 1, 80 stays 80 and 500 gives 120.
 */
private fun clampWidth(requestedWidth: Int): Int = min(120, requestedWidth.coerceAtLeast(1))

/**
 * Each reserved width is zero unless its condition holds, so the sum in reservedSlot counts only
 * the parts that will actually render.
 */
fun planLayout(model: HeroCard, layoutWidth: Int, theme: Theme): LayoutSpec2 {
    val promoBanner = model.promo
    val firstBanner = model.banners.firstOrNull()
    // Without a banner matching the promo, a featured promo falls back to the first banner if a shelf lists it.
    val promo = model.banners.firstOrNull { it.title == promoBanner?.title }
        ?: firstBanner.takeIf {
            promoBanner?.kind == PromoKind.Featured &&
                model.shelves.any { shelf -> firstBanner?.title in shelf.bannerTitles }
        }
    // The hero layout needs a resolved promo, a layout that is neither compact nor wide, no
    // ribbon, badge or footer, and a Ready state.
    val hasHeroLayout = promo != null && !model.isCompact(theme) && !model.isWide(theme) &&
        model.ribbon == null && model.badge == null && model.footer == null &&
        model.state == AuthState.Ready
    // The image also needs at least 360 units of layout width.
    val shouldRenderPromoImage = model.image != null && model.ribbon == null &&
        !model.isCompact(theme) && model.state == AuthState.Ready &&
        layoutWidth >= 360

    val reservedImage = if (shouldRenderPromoImage) 252 else 0
    // For example, a layout width of 500 with the image shown leaves 248 here, and without the
    // image it leaves 500.
    val availableCardWidth = layoutWidth - reservedImage
    // The promo gets a share only if at least 108 units remain, and never more than 120. With 248
    // available it reserves 120.
    val reservedPromo = if (hasHeroLayout && availableCardWidth >= 108) {
        clampWidth(availableCardWidth)
    } else {
        0
    }
    // The action is tied to the promo: it is only reserved when a promo width was reserved and at
    // least 204 units remain. With 248 available it adds 96.
    val reservedAction = if (model.action != null && reservedPromo > 0 && availableCardWidth >= 204) {
        96
    } else {
        0
    }
    val reservedSlot = reservedImage + reservedPromo + reservedAction
    // Continuing the 500-wide example with the image, the reserved slot is 252 + 120 + 96 = 468,
    // which leaves 32. The coercion keeps this at least 1 when the reservations exceed the layout
    // width.
    val reservedSlotWidth = (layoutWidth - reservedSlot).coerceAtLeast(1)
    // featured follows the model's promo kind even when no promo card is returned.
    val featured = promoBanner?.kind == PromoKind.Featured

    // The promo banner is returned only when it actually got width, so callers never receive a
    // promo they have no room for.
    return LayoutSpec2(
        if (reservedPromo > 0) promo else null,
        reservedSlot,
        reservedSlotWidth,
        featured,
        reservedAction,
        reservedImage,
    )
}

/**
 * Draws an 80-unit-tall hero card: translucent layers sit under left-half text, and a countdown
 * group fills the right half. For example, with a width of 300 the name and copy are 150 wide, and
 * the countdown starts at x 150 and is 130 wide.
 */
@Suppress("LongParameterList")
fun buildHeroCard(
    scope: ComponentScope,
    id: String,
    hero: LabeledText,
    props: ComponentProps,
    cardWidth: Int,
    scale: Float,
    theme: Theme,
    top: Int,
) {
    val cardHeight = 80
    scope.child(id) {
        bounds {
            x = scaled(16, scale)
            y = scaled(top, scale)
            width = scaled(cardWidth, scale)
            height = scaled(cardHeight, scale)
        }
        scroll { autoSize = true }
        style {
            fill = TextValue.literal(theme.palette.primary)
            border(hero.highlightColor.withAlpha(128), 1)
            radius = 12f * scale
            padding(12)
        }
        // The card's click props are the caller's props with the kind switched to Card.
        card { click(props.copy(kind = ComponentKind.Card)) }
        // When hero.tooltip is present, it becomes the source of a background image layer at 40
        // percent opacity covering the whole card.
        hero.tooltip?.let { imageUrl ->
            layer("$id-hero") {
                source = TextValue.literal(imageUrl)
                bounds {
                    width = scaled(cardWidth, scale)
                    height = scaled(cardHeight, scale)
                }
                style {
                    fit(ImageFit.Cover)
                    opacity = TextValue.literal(0.4f)
                    padding(13)
                }
                card { visible = false }
            }
        }

        // A horizontal gradient fades the highlight color from alpha 85 to 0 across the card.
        child("$id-wash") {
            bounds {
                width = scaled(cardWidth, scale)
                height = scaled(cardHeight, scale)
            }
            style {
                gradient(hero.highlightColor.withAlpha(85), hero.highlightColor.withAlpha(0), Orientation.Horizontal)
                padding(14)
            }
        }

        // The kicker spans the card minus 40 units of horizontal inset, and its color is the
        // highlight blended 35 percent toward white.
        text(
            "$id-kicker", hero.name.uppercase(), 20, 12, cardWidth - 40, 16, TextStyle.Meta,
            blend(hero.highlightColor, Color.white, 0.35f), props.base("kicker"), scale, 15,
            overflow = Overflow.Truncate,
        )

        text(
            "$id-name", hero.label, 20, 28, cardWidth / 2, 30, TextStyle.Title,
            colors.primary, props.base("name"), scale, 15,
            overflow = Overflow.Truncate,
            maxSize = 26f,
        )
        text(
            "$id-copy", hero.hint, 20, 58, cardWidth / 2, 16, TextStyle.Body,
            colors.secondary, props.base("copy"), scale, 15,
            overflow = Overflow.Truncate,
            maxSize = 14f,
        )

        // The countdown group is positioned in the card's right half and aligned to its end, so
        // its content sits against the right edge and shrinks to fit.
        group("$id-countdown") {
            content = hero.content
            bounds {
                x = scaled(cardWidth / 2, scale)
                y = scaled(0, scale)
                width = scaled(cardWidth / 2 - 20, scale)
                height = scaled(cardHeight, scale)
            }
            style {
                color = TextValue.literal(themeColors.primary)
                padding(15)
            }
            card {
                click(props.base("countdown"), textStyle = TextStyle.Button)
                horizontalAlignment = Alignment.End
                verticalAlignment = Alignment2.Center
                overflow = Overflow.ShrinkToFit
                height = 22f * scale
            }
        }
    }
}

/**
 * Builds a pressable banner card with one of two layouts: a compact row when cardHeight is below
 * 160, otherwise a tall column of logo, title, description and optional call to action.
 */
@Suppress("LongParameterList")
fun buildBannerCard(
    scope: ComponentScope,
    id: String,
    banner: BannerData,
    props: ComponentProps,
    cardWidth: Int,
    cardHeight: Int,
    scale: Float,
    theme: Theme,
    showCta: Boolean,
    top: Int,
) {
    scope.pressable(id) {
        caption = TextValue.literal("")
        interaction = InteractionStyle.Default
        action = banner.action
        bounds {
            x = scaled(16, scale)
            y = scaled(top, scale)
            width = scaled(cardWidth, scale)
            height = scaled(cardHeight, scale)
        }
        style {
            fill = TextValue.literal(theme.palette.primary)
            radius = 12f * scale
            clipContent = true
        }
        card { click(props.copy(kind = ComponentKind.Card)) }
        banner.backgroundImage?.let { imageUrl ->
            layer("$id-background") {
                source = TextValue.literal(imageUrl)
                bounds {
                    width = scaled(cardWidth, scale)
                    height = scaled(cardHeight, scale)
                }
                style {
                    fit(ImageFit.Cover)
                    opacity = TextValue.literal(0.35f)
                }
                card { visible = false }
            }
        }

        // lightWidth is the text column width, 57 percent of the card but at least 240. A 600-wide
        // card gives 342, while a 300-wide card gives 240 instead of 171.
        val lightWidth = (cardWidth * 0.57f).toInt().coerceAtLeast(240)
        child("$id-light") {
            bounds {
                width = scaled(cardWidth, scale)
                height = scaled(cardHeight, scale)
            }
            style {
                val surface = themeColors.background
                val hasAccent = theme.accent != null
                // The background stays opaque behind the text column and fades into the accent color.
                val fadeStart = if (hasAccent) {
                    (lightWidth.toFloat() / cardWidth.coerceAtLeast(1)).coerceIn(0.62f, 1.0f)
                } else {
                    0.28f
                }
                val fadeEnd = if (hasAccent) max(0.86f, fadeStart) else 0.72f
                gradient(
                    surface,
                    banner.accentColor.withAlpha(24),
                    Orientation.Horizontal,
                    listOf(
                        0.0f to surface,
                        fadeStart to surface,
                        fadeEnd to surface.withAlpha(30),
                        1.0f to banner.accentColor.withAlpha(24),
                    ),
                )
            }
        }
        // The outline is a transparent, rounded, bordered overlay that is dim at rest and brighter
        // when active.
        child("$id-outline") {
            bounds {
                width = scaled(cardWidth, scale)
                height = scaled(cardHeight, scale)
            }
            style {
                fill = TextValue.literal(Color.transparent)
                border(banner.accentColor, 1.0f * scale)
                radius = 12f * scale
                opacity = TextValue.literal(0.35f)
                activeOpacity = TextValue.literal(0.9f)
            }
        }
        // A 4-unit strip of the accent color runs down the card's left edge.
        child("$id-accent") {
            bounds {
                width = scaled(4, scale)
                height = scaled(cardHeight, scale)
            }
            style { fill = TextValue.literal(banner.accentColor) }
        }

        if (cardHeight < 160) {
            val logoWidth = logoSize(banner, 28, 100)
            // The title starts after the logo with 16 units of gap. A 56-wide logo puts it at x
            // 96.
            val titleX = 24 + logoWidth + 16
            val hasDescription = banner.description.isNotBlank()
            // With a description, the logo and title sit at the top so the description fits below.
            // Without one, they are centered vertically: a height of 100 gives a logo y of 36 and
            // a title y of 32.
            val logoY = if (hasDescription) 16 else ((cardHeight - 28) / 2).coerceAtLeast(0)
            val titleY = if (hasDescription) 12 else ((cardHeight - 36) / 2).coerceAtLeast(0)
            // The chip is added before the logo layer so that the plate is drawn beneath it.
            addLogoChip(this, "$id-logo-chip", banner, theme, 24, logoY, logoWidth, 28, scale)
            layer("$id-logo") {
                source = TextValue.literal(banner.label)
                bounds {
                    x = scaled(24, scale)
                    y = scaled(logoY, scale)
                    width = scaled(logoWidth, scale)
                    height = scaled(28, scale)
                }
                style { fit(ImageFit.Contain) }
                card { visible = false }
            }
            textBlock(
                "$id-title", banner.headline, titleX, titleY, (cardWidth - titleX - 24).coerceAtLeast(1), 36,
                TextStyle.Title, colors.heading, props.base("title"), scale, 14,
                overflow = Overflow.ShrinkToFit,
                verticalAlignment = Alignment2.Center,
                maxSize = 26f,
            )
            // The plate behind the description is added only for accent themes, matching when the
            // logo chip appears.
            if (hasDescription && theme.accent != null) {
                child("$id-description-plate") {
                    bounds {
                        x = scaled(16, scale)
                        y = scaled(50, scale)
                        width = scaled((cardWidth - 32).coerceAtLeast(1), scale)
                        height = scaled(44, scale)
                    }
                    style {
                        fill = TextValue.literal(themeColors.background.withAlpha(235))
                        radius = 8f * scale
                    }
                }
            }
            if (hasDescription) {
                textBlock(
                    "$id-description", banner.description, 24, 52, (cardWidth - 48).coerceAtLeast(1), 40,
                    TextStyle.Body, colors.secondary, props.base("description"), scale, 14,
                    overflow = Overflow.ShrinkToFit,
                    verticalAlignment = Alignment2.Top,
                    maxSize = 20f,
                )
            }
            // Leaves the builder lambda, so the tall layout below is not added to compact cards.
            return@pressable
        }

        val inset = 32
        // Centers a content block 166 units tall with the CTA or 138 without. A height of 200 with
        // the CTA gives a top of 17. The logo, title, description and CTA are then stacked at
        // offsets 0, 42, 82 and 146.
        val contentTop = (cardHeight - (if (showCta) 166 else 138)) / 2
        layer("$id-logo") {
            source = TextValue.literal(banner.label)
            bounds {
                x = scaled(inset + 4, scale)
                y = scaled(contentTop, scale)
                width = scaled(logoSize(banner, 34, 124), scale)
                height = scaled(34, scale)
            }
            style { fit(ImageFit.Contain) }
            card { visible = false }
        }
        textBlock(
            "$id-title", banner.headline, inset, contentTop + 42, lightWidth - inset, 32,
            TextStyle.Title, colors.heading, props.base("title"), scale, 14,
            overflow = Overflow.ShrinkToFit,
            verticalAlignment = Alignment2.Top,
            maxSize = 30f,
        )
        // The description is pre-wrapped at roughly one character per 11 units of column width, at
        // least 32 characters. A lightWidth of 342 gives 310 / 11 = 28, which is raised to 32.
        textBlock(
            "$id-description", wrapWords(banner.description, ((lightWidth - inset) / 11).coerceAtLeast(32)),
            inset, contentTop + 82, lightWidth - inset, 56,
            TextStyle.Body, colors.secondary, props.base("description"), scale, 14,
            verticalAlignment = Alignment2.Top,
            maxSize = 26f,
        )
        if (showCta) {
            textBlock(
                "$id-cta", "${banner.ctaLabel}  \u2192", inset, contentTop + 146, lightWidth - inset, 20,
                TextStyle.Body, banner.accentColor, props.base("cta"), scale, 14,
                overflow = Overflow.ShrinkToFit,
                verticalAlignment = Alignment2.Top,
                maxSize = 20f,
            )
        }
    }
}

/**
 * Draws a rounded plate 4 units larger on every side than the logo box. A logo at 24,16 sized 56
 * by 28 gets a plate at 20,12 sized 64 by 36.
 */
@Suppress("LongParameterList")
private fun addLogoChip(
    scope: ComponentScope,
    id: String,
    banner: BannerData,
    theme: Theme,
    chipX: Int,
    chipY: Int,
    chipWidth: Int,
    chipHeight: Int,
    scale: Float,
) {
    // Dark logos get a light plate behind them when the theme has an accent.
    if (theme.accent != null && !banner.label.contains("-white")) {
        val chipPadding = 4
        scope.child(id) {
            bounds {
                x = scaled(chipX - chipPadding, scale)
                y = scaled(chipY - chipPadding, scale)
                width = scaled(chipWidth + chipPadding * 2, scale)
                height = scaled(chipHeight + chipPadding * 2, scale)
            }
            style {
                fill = TextValue.literal(Color(0xFFF5F5F7))
                radius = 8f * scale
            }
        }
    }
}

/**
 * The logo width is the given height times banner.spacing, rounded and kept within 1 to maxWidth.
 * Values at or above the threshold return maxWidth directly. A spacing of 2.0 at height 28 gives
 * 56.
 */
private fun logoSize(banner: BannerData, height: Int, maxWidth: Int): Int =
    banner.spacing.let { if (it >= 3.5714285f) maxWidth else (height * it).roundToInt().coerceIn(1, maxWidth) }

// Greedy word wrap: starts a new line once adding the next word would exceed maxLineLength.
private fun wrapWords(text: String, maxLineLength: Int): String {
    // The list starts with one empty line, so the first word is always placed on it.
    val lines = mutableListOf("")
    for (word in text.split(" ")) {
        val current = lines.last()
        // A word goes on a line by itself when the line is empty, even if the word is longer than
        // the limit. With a limit of 10, "aaa bbbb cc" becomes "aaa bbbb" and then "cc", since 8 +
        // 2 + 1 = 11 exceeds 10.
        if (current.isEmpty() || current.length + word.length + 1 <= maxLineLength) {
            lines[lines.lastIndex] = if (current.isEmpty()) word else "$current $word"
        } else {
            lines += word
        }
    }
    return lines.joinToString("\n")
}
