/*
 * Builds one prize card from a CardData inside a ComponentScope. Every position is an unscaled
 * pixel value, and scale is passed to each helper. Geometry is worked out first from width, height
 * and a fixed 16 padding: a square main prize on the left, up to three smaller extra thumbnails,
 * and a text column to their right. A child keyed by key then receives, in order, a framed badge,
 * the prize art, a text column that depends on status, an optional button and a sheen. Every
 * sub-child key starts with key, and most sub-children get a spec from layout.createSpec narrowed
 * with withPathPrefix.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.math.min
import kotlin.math.roundToInt

/** Renders a [CardData] as a card component. */
object CardRenderer {
    /**
     * Draws the card sized width by height, with corners based on radius; styleBody runs last
     * inside bounds, so it can override the width and height set there.
     */
    fun renderPrizeCard(
        scope: ComponentScope,
        key: String,
        data: CardData,
        layout: ComponentScope2,
        width: Int,
        height: Int,
        radius: Int = 9,
        styleBody: BoundsBuilder.() -> Unit = {}
    ) {
        val scale: Float = layout.scale
        // The resolved theme is used only by the call-to-action button.
        val mergedSettings: Theme = layout.settings.resolveTheme()
        val spec: ComponentProps = layout.createSpec(data.key, ComponentKind.Card)
        val live: Boolean = data.status == EventStatus.Live
        val pad: Int = 16
        // Only the first prize is drawn large; when prizes is empty, mainSize, extraPrizes and
        // every width derived from them fall to zero.
        val mainPrize: Pair<String, ProductKind?>? = data.prizes.firstOrNull()
        // The main prize is square: the smaller of the inner height and 36% of width, but never
        // below 48. For example, width 360 and height 140 give min(108, 130) = 108.
        val mainSize: Int = mainPrize
            ?.let { min(height - pad * 2, (width * 0.36f).roundToInt()).coerceAtLeast(48) }
            ?: 0
        // Extras are the second to fourth prizes, at most three, and they exist only alongside a
        // main prize.
        val extraPrizes: List<Pair<String, ProductKind?>> = mainPrize?.let { data.prizes.drop(1).take(3) } ?: emptyList()
        // A third of the main size less spacing, clamped to 22..36; a main size of 108 gives (108
        // - 12) / 3 = 32.
        val extraThumb: Int = if (extraPrizes.isEmpty()) 0 else ((mainSize - 12) / 3).coerceIn(22, 36)
        val extraWidth: Int = if (extraThumb == 0) 0 else extraThumb + 8
        // Live cards use the default icon colour; otherwise the accent comes from the main prize's
        // kind, falling back to the gems icon when the kind or its icon is null.
        val accent: Color = if (live) {
            scope.colorScheme.defaultIcon()
        } else {
            mainPrize?.second?.let { it.iconFor(scope.colorScheme) ?: scope.colorScheme.gemsIcon() } ?: scope.colorScheme.gemsIcon()
        }
        scope.child(key) {
            setAction(data.action)
            bounds {
                width(width.styledDimension(scale))
                height(height.styledDimension(scale))
                styleBody()
            }
            scroll {
                enabled = true
            }
            style {
                text = TextValue.literal(colorScheme.labelText)
                fontSize = 12f * scale
                bold = true
                this.radius = radius
            }
            card {
                applySpec(spec, ComponentKind.Card)
                title = data.title
                highlighted = true
                // Particles are built from the same key and scale as the card itself.
                particles = StoreRotationLayout.createParticleConfig(key, scale, 3f, 4f)
            }
            // With a main prize, the badge centre sits at the middle of the prize square as a
            // fraction of width: (16 + 54) / 360 ≈ 0.19 in the example; without one it sits at
            // 0.8.
            addFramedBadge(
                key = "$key-stage",
                slug = data.key,
                width = width,
                height = height,
                anchorX = 12f,
                scale = scale,
                radius = radius,
                textColor = 0.85f,
                tint = accent,
                centerX = if (mainPrize != null) (pad + mainSize / 2f) / width else 0.8f,
                centerY = 0.55f,
                clampCenter = mainPrize != null,
                layout = spec,
            )
            // The prize square is centred vertically: (140 - 108) / 2 = 16.
            mainPrize?.let { prize ->
                addGemOrArt(
                    key = "$key-prize-0",
                    name = prize.first,
                    kind = prize.second,
                    x = pad,
                    y = (height - mainSize) / 2,
                    size = mainSize,
                    scale = scale,
                    radius = radius + 4,
                    clampCenter = false,
                    footnote = data.footnote,
                    layout = spec,
                )
                if (extraPrizes.isNotEmpty()) {
                    // Thumbnails stack with 6 px gaps, so three at 32 give 3 * 32 + 2 * 6 = 108,
                    // centred at y = (140 - 108) / 2 = 16.
                    val stackHeight: Int = extraPrizes.size * extraThumb + (extraPrizes.size - 1) * 6
                    addRewardRow(
                        key = "$key-more",
                        items = extraPrizes,
                        x = pad + mainSize + extraWidth,
                        y = (height - stackHeight) / 2,
                        size = extraThumb,
                        scale = scale,
                        radius = radius + 10,
                        layout = spec,
                        fadeMissing = true,
                    )
                }
            }
            // The text column starts after the prize square, the extra column and a 16 px gap: 16
            // + 108 + 40 + 16 = 180 in the example. Without prizes it starts just inside the
            // padding.
            val typeX: Int = if (mainPrize == null) pad + 4 else pad + mainSize + extraWidth + 16
            // The column width is floored at 1, so a narrow card never yields a zero or negative
            // width: 360 - 180 - 16 = 164.
            val typeW: Int = (width - typeX - pad).coerceAtLeast(1)
            val dotSize: Int = 8
            val titleY: Int = pad
            val ctaH: Int = 36
            val ctaGap: Int = 8
            // The button is pinned to the bottom padding: 140 - 16 - 36 = 88. The rows above it
            // are sized to end before it.
            val ctaY: Int = height - pad - ctaH
            // tagY is the running top of the next row under the title; each branch advances it as
            // it adds rows.
            var tagY: Int
            if (live) {
                // The live dot is centred in the 24 px title row: 16 + (24 - 8) / 2 = 24. The
                // title is shifted right by the dot plus 10 px.
                addGlowCard(
                    key = "$key-live-dot",
                    x = typeX + 2,
                    y = titleY + (24 - dotSize) / 2,
                    size = dotSize,
                    scale = scale,
                    radius = radius + 8,
                    layout = spec,
                )
                addTextLayout(
                    key = "$key-title",
                    text = data.title,
                    x = typeX + dotSize + 10,
                    y = titleY,
                    width = typeW - dotSize - 10,
                    height = 24,
                    style = TextStyle.Title,
                    color = colorScheme.titleColor,
                    layout = spec.withPathPrefix("title"),
                    scale = scale,
                    baseFontSize = 18f,
                    maxLines = 1,
                    minimumFontSize = 13f,
                    radius = radius + 8,
                )
                tagY = titleY + 28
                // Space left between the tag row and the button, floored at 40. In the example 88
                // - 8 - 44 = 36 becomes 40.
                val ctaCap: Int = (ctaY - ctaGap - tagY).coerceAtLeast(40)
                // The elapsed row height subtracts the 20 px entrants row and a 2 px gap, clamped
                // to 26..44: 40 - 22 = 18 becomes 26.
                val statH: Int = (ctaCap - 20 - 2).coerceIn(26, 44)
                data.elapsedLabel?.let { elapsed ->
                    addImageSlot(
                        key = "$key-elapsed-icon",
                        slug = "asset.launcher.ui.history",
                        x = typeX,
                        y = tagY + (statH - 20) / 2,
                        size = 20,
                        tint = colorScheme.iconColor,
                        scale = scale,
                        radius = radius + 8,
                        layout = spec,
                    )
                    // Its font follows the row height, 78% capped at 34: a 26 px row gives about
                    // 20.3.
                    addTextBlock(
                        key = "$key-elapsed",
                        value = elapsed,
                        x = typeX + 28,
                        y = tagY,
                        width = typeW - 28,
                        height = statH,
                        color = colorScheme.titleColor,
                        layout = spec.withPathPrefix("elapsed"),
                        scale = scale,
                        baseFontSize = (statH * 0.78f).coerceAtMost(34f),
                        radius = radius + 8,
                    )
                }
                // The entrants row starts below the elapsed row's height whether or not an elapsed
                // label was drawn.
                tagY += statH + 2
                data.entrantsText?.let { entrants ->
                    addImageSlot(
                        key = "$key-entrants-icon",
                        slug = "asset.launcher.sprite.users-solid",
                        x = typeX + 2,
                        y = tagY + 2,
                        size = 16,
                        tint = colorScheme.iconColor,
                        scale = scale,
                        radius = radius + 8,
                        layout = spec,
                    )
                    addTextLayout(
                        key = "$key-entrants",
                        text = entrants,
                        x = typeX + 28,
                        y = tagY,
                        width = typeW - 28,
                        height = 20,
                        style = TextStyle.Body,
                        color = colorScheme.bodyColor,
                        layout = spec.withPathPrefix("entrants"),
                        scale = scale,
                        baseFontSize = 14f,
                        maxLines = 1,
                        minimumFontSize = 11f,
                        radius = radius + 8,
                    )
                }
            } else {
                addTextLayout(
                    key = "$key-title",
                    text = data.title,
                    x = typeX,
                    y = titleY,
                    width = typeW,
                    height = 24,
                    style = TextStyle.Title,
                    color = colorScheme.titleColor,
                    layout = spec.withPathPrefix("title"),
                    scale = scale,
                    baseFontSize = 18f,
                    maxLines = 1,
                    minimumFontSize = 13f,
                    radius = radius + 8,
                )
                // Without the dot, the next row starts directly under the 24 px title.
                tagY = titleY + 24
                // The primary prize name wins; the fallback is shown only when it is null. When
                // both are null, no row is added and tagY stays put.
                val prizeName: String? = data.primaryPrizeName ?: data.fallbackPrizeName
                if (prizeName != null) {
                    addTextLayout(
                        key = "$key-prize-name",
                        text = prizeName,
                        x = typeX,
                        y = tagY,
                        width = typeW,
                        height = 20,
                        style = TextStyle.Body,
                        color = colorScheme.bodyColor,
                        layout = spec.withPathPrefix("prize.name"),
                        scale = scale,
                        baseFontSize = 14f,
                        maxLines = 1,
                        minimumFontSize = 11f,
                        radius = radius + 8,
                    )
                    tagY += 20
                }
                // Clocks appear only for scheduled events. The non-empty check also keeps the
                // division by data.clocks.size below from ever dividing by zero.
                if (data.status == EventStatus.Scheduled && data.clocks.isNotEmpty()) {
                    val clockY: Int = tagY + 6
                    // The clock height is the gap above the button clamped to 28..58. In the
                    // example, 88 - 8 - 66 = 14 becomes 28, and labels are shown only from 44 up.
                    val clockHeight: Int = (ctaY - ctaGap - clockY).coerceAtLeast(28).coerceAtMost(58)
                    // Each unit gets an equal share of the column after the gaps between units,
                    // sized by labelHeight, and is clamped to 30..64.
                    val unitWidth: Int = ((typeW - (data.clocks.size - 1) * labelHeight(clockHeight)) / data.clocks.size).coerceIn(30, 64)
                    addUnitRow(
                        key = "$key-clock",
                        units = data.clocks,
                        x = typeX,
                        y = clockY,
                        size = unitWidth,
                        scale = scale,
                        radius = radius + 8,
                        layout = spec.withPathPrefix("clock"),
                        showLabels = clockHeight >= 44,
                        height = clockHeight,
                    )
                }
            }
            // The button spans the text column at ctaY. Live cards fill it with the hover colour.
            data.ctaText?.let { ctaText ->
                ButtonRenderer.renderButton(
                    scope = this,
                    key = "$key-cta",
                    text = ctaText,
                    action = data.action,
                    fill = if (live) colorScheme.ctaHoverColor else colorScheme.ctaColor,
                    layout = spec.withPathPrefix("cta"),
                    x = typeX,
                    y = ctaY,
                    width = typeW,
                    scale = scale,
                    mergedSettings = mergedSettings,
                    baseFontSize = 15f,
                    height = ctaH,
                )
            }
            // The sheen is added after every other child, with a corner radius 20 above the
            // card's.
            StoreRotationLayout.renderSheen(
                this,
                key,
                width,
                height,
                scale,
                radius + 20,
                spec.withPathPrefix("sheen"),
            )
        }
    }
}
