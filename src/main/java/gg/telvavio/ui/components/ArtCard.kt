/*
 * Builds card UI trees inside a ComponentScope, with every design-unit size multiplied by
 * scope.scale through toDimension(units). renderArtCard emits one of two panels. The art layout
 * fits a clamped region of the card artwork into the card, places text and an action graphic on a
 * 250 x 236 reference canvas inside that artwork, and sizes the copy with measureCardText. The
 * compact layout places a thumbnail, kicker, headline, body and tag at fixed padding.
 * renderCompactCard draws page dots. Every element takes its props from the effective scope,
 * copied with a role, and z-indexes rise from baseZ so later layers stack above earlier ones.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Fonts
import gg.telvavio.ui.ObjectFit as ImageFit
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import kotlin.math.max
import kotlin.math.min

// Only identifier-like values are passed on as style selectors.
private val SELECTOR_PATTERN = Regex("[A-Za-z][A-Za-z0-9_.-]*")
/**
 * The scope's theme's text colour, used for the art-layout headline, body and action label, so
 * they read on the card's surface in every theme.
 */
private val ComponentScope.defaultTextColor get() = theme.foreground

/**
 * Emits a single panel named name. The art layout is used only when useArtLayout is set and
 * artImage is non-null; otherwise the compact layout runs. content is invoked inside the panel's
 * bounds block after width and height are set, so it can override them.
 */
fun ComponentScope.renderArtCard(
    name: String,
    card: CardModel,
    scope: ComponentScope2,
    layer: String? = card.id,
    cardWidth: Int = 350,
    cardHeight: Int = 117,
    baseZ: Int = 8,
    content: BoundsBuilder.() -> Unit = {},
) {
    val units = scope.scale
    // A null layer leaves scope unchanged; the default layer is card.id.
    val effectiveScope = layer?.let(scope::withLayer) ?: scope

    if (card.useArtLayout && card.artImage != null) {
        val sideAction = card.panelKind == PanelKind.SideAction
        // In side-action mode an 8-unit inset is applied on each side, and the right part of the
        // card is kept free for the action graphic.
        val promoWidth = if (sideAction) 8 else 0

        // This is half the width left after both insets and a 16-unit gap, capped at 132. With the
        // default 350 width it is (350 - 16 - 16) / 2 = 159 in side-action mode and (350 - 16) / 2
        // = 167 otherwise, so the result is 132 in both cases.
        val payAreaWidth = min(
            132f,
            ((cardWidth - promoWidth * 2 - 16) / 2f).coerceAtLeast(1f),
        )
        // In side-action mode the artwork gets what the action area leaves: 350 - 16 - 16 - 132 =
        // 186. Otherwise it may span the full card width.
        val textAreaWidth = if (sideAction) {
            (cardWidth - promoWidth * 2 - 16 - payAreaWidth).coerceAtLeast(1f)
        } else {
            cardWidth.toFloat()
        }

        // The height is 117 - 16 = 101 in side-action mode and 117 otherwise. It is coerced to at
        // least 1 so the scale below stays finite.
        val availableGraphH = (cardHeight - promoWidth * 2).coerceAtLeast(1)
        val sourceWidth = card.artWidth.coerceAtLeast(1)
        val sourceHeight = card.artHeight.coerceAtLeast(1)
        // Clamping guarantees a region of at least 1 x 1 inside the image, so the divisions below
        // never divide by zero.
        val sourceRegion = fitArtBounds(card.artRegion, sourceWidth, sourceHeight)
        // A uniform scale fits the region inside both limits. A 250 x 236 region in side-action
        // mode gives min(186 / 250, 101 / 236) = min(0.744, 0.428) = 0.428, which yields about 107
        // x 101.
        val graphicScale = min(
            textAreaWidth / sourceRegion.width,
            availableGraphH.toFloat() / sourceRegion.height,
        )

        val scaledGraphW = sourceRegion.width * graphicScale
        val scaledGraphH = sourceRegion.height * graphicScale
        // The graphic is centred horizontally in the text area after the left inset, and
        // vertically in the whole card height. For the 107 x 101 example this gives x = 8 + (186 -
        // 107) / 2 = 47.5 and y = (117 - 101) / 2 = 8.
        val graphicsOriginX = promoWidth + (textAreaWidth - scaledGraphW) / 2f
        val graphicsOriginY = (cardHeight - scaledGraphH) / 2f

        // The artwork is designed on a 250 x 236 reference canvas.
        val fontScale = min(scaledGraphW / 250, scaledGraphH / 236)
        // The reference canvas is fitted and centred inside the scaled graphic. When the region
        // has the 250:236 aspect, it fills the graphic exactly and payX and payY equal the
        // graphics origin.
        val payGfxW = 250 * fontScale
        val payGfxH = 236 * fontScale
        val payX = graphicsOriginX + (scaledGraphW - payGfxW) / 2f
        val payY = graphicsOriginY + (scaledGraphH - payGfxH) / 2f
        // Copy text is laid out in reference-canvas coordinates. Multiplying by scaledUnits maps a
        // reference unit onto the scaled graphic and then into screen units.
        val scaledUnits = units * fontScale

        // The action graphic keeps a 132:45 aspect. logoUnits is chosen so that a 132 x 45 box
        // laid out with it exactly fills the logo. With payAreaWidth 132 in side-action mode, the
        // logo is 132 x 45 and logoUnits equals units.
        val logoWidth = if (sideAction) payAreaWidth else 132 * fontScale
        val logoHeight = logoWidth * 45 / 132
        val logoUnits = units * logoWidth / 132
        val logoX = if (sideAction) {
            // The logo is right-aligned inside the right inset and vertically centred: x = 350 - 8
            // - 132 = 210 and y = (117 - 45) / 2 = 36.
            cardWidth - promoWidth - logoWidth
        } else {
            // Otherwise the logo sits at reference point (59, 188) on the canvas. Because 59 + 132
            // = 191 and 188 + 45 = 233, it stays within 250 x 236.
            payX + 59 * fontScale
        }
        val logoY = if (sideAction) {
            (cardHeight - logoHeight) / 2f
        } else {
            payY + 188 * fontScale
        }

        panel(name) {
            action = card.action
            tooltip = card.tooltip?.let { TextValue.literal(it) }
            bounds {
                width = cardWidth.toDimension(units)
                height = cardHeight.toDimension(units)
                content()
            }
            style {
                // Only side-action cards draw a surface, border and rounded clip. Other art cards
                // leave the artwork as the visible shape.
                background = TextValue.literal(if (sideAction) theme.surface else Color.transparent)
                if (sideAction) {
                    border(theme.border, 1)
                    cornerRadius = 16f * units
                    clip(true)
                }
                zIndex = baseZ
            }
            props { applyProps(effectiveScope.copy(supportedKind = ComponentKind.Card), ComponentKind.Card) }

            // clipContent matters here because addArtImageLayer stretches the whole source image
            // beyond the frame. Only the selected region should show.
            frame("$name-art") {
                bounds {
                    x = graphicsOriginX.toDimension(units)
                    y = graphicsOriginY.toDimension(units)
                    width = scaledGraphW.toDimension(units)
                    height = scaledGraphH.toDimension(units)
                }
                scroll { clipContent = true }
                style {
                    background = TextValue.literal(Color.transparent)
                    zIndex = baseZ + 1
                }
                props {
                    applyProps(
                        effectiveScope.copy(
                            role = "art",
                            supportedKind = ComponentKind.Card,
                            selectorType = card.artImage?.takeIf { SELECTOR_PATTERN.matches(it) },
                        ),
                        ComponentKind.Card,
                    )
                }

                // This inner frame has the same size at the origin and repeats the clip, so the
                // offset image is also cut at this level.
                frame("$name-art-content") {
                    bounds {
                        x = 0.toDimension(units)
                        y = 0.toDimension(units)
                        width = scaledGraphW.toDimension(units)
                        height = scaledGraphH.toDimension(units)
                    }
                    scroll { clipContent = true }
                    style {
                        background = TextValue.literal(Color.transparent)
                        zIndex = baseZ + 1
                    }
                    addArtImageLayer(
                        name = "$name-art-image",
                        imagePath = card.artImage,
                        sourceWidth = sourceWidth,
                        sourceHeight = sourceHeight,
                        region = sourceRegion,
                        areaWidth = scaledGraphW,
                        areaHeight = scaledGraphH,
                        units = units,
                        z = baseZ + 1,
                        imageProps = effectiveScope.copy(
                            role = "art.image",
                            supportedKind = ComponentKind.Card,
                            selectorType = card.artImage?.takeIf { SELECTOR_PATTERN.matches(it) },
                        ),
                        defaultKind = ComponentKind.Card,
                    )
                }
            }

            if (card.showCopy) {
                frame("$name-copy") {
                    bounds {
                        x = payX.toDimension(units)
                        y = payY.toDimension(units)
                        width = payGfxW.toDimension(units)
                        height = payGfxH.toDimension(units)
                    }
                    style {
                        background = TextValue.literal(Color.transparent)
                        zIndex = baseZ + 2
                    }
                    props {
                        applyProps(
                            effectiveScope.copy(role = "copy", supportedKind = ComponentKind.Card),
                            ComponentKind.Card,
                        )
                    }

                    // Without an action graphic the copy may use the full 236-unit canvas height.
                    // Otherwise it stops at 188, the reference y where the non-side-action logo
                    // begins.
                    val measure = measureCardText(
                        headline = card.headline,
                        body = card.body,
                        units = units,
                        scale = scaledUnits,
                        availableHeight = if (card.actionArt == null && card.actionLabel == null) 236 else 188,
                    )
                    // The positions from measureCardText are in reference units. addTextBlock
                    // multiplies them by scaledUnits itself.
                    addTextBlock(
                        name = "$name-headline",
                        value = card.headline,
                        top = measure.headlineY,
                        boxHeight = measure.headlineHeight,
                        textSize = measure.headlineSize,
                        textStyle = TextStyle.Subtitle,
                        alignment = Alignment2.Center,
                        textProps = effectiveScope.copy("headline"),
                        scale = scaledUnits,
                        z = baseZ + 3,
                    )

                    // A null body emits no text node, though measureCardText still reserves its
                    // base size.
                    card.body?.let { body ->
                        addTextBlock(
                            name = "$name-body",
                            value = body,
                            top = measure.bodyY,
                            boxHeight = measure.bodyHeight,
                            textSize = measure.bodySize,
                            textStyle = TextStyle.Meta,
                            alignment = null,
                            textProps = effectiveScope.copy("body"),
                            scale = scaledUnits,
                            z = baseZ + 3,
                        )
                    }
                }

                // secondaryAction takes precedence over the card's action. When both are null, the
                // frame is still drawn but marked disabled.
                val clickAction = card.secondaryAction ?: card.action
                if (card.actionArt != null || card.actionLabel != null) {
                    frame("$name-action") {
                        action = clickAction
                        enabled = TextValue.literal(clickAction != null)
                        bounds {
                            x = logoX.toDimension(units)
                            y = logoY.toDimension(units)
                            width = logoWidth.toDimension(units)
                            height = logoHeight.toDimension(units)
                        }
                        scroll { clipContent = true }
                        style {
                            background = TextValue.literal(Color.transparent)
                            zIndex = baseZ + 3
                        }
                        props {
                            applyProps(
                                effectiveScope.copy(role = "action", supportedKind = ComponentKind.Button),
                                ComponentKind.Button,
                            )
                        }

                        card.actionArt?.let { art ->
                            val artWidth = card.actionArtWidth.coerceAtLeast(1)
                            val artHeight = card.actionArtHeight.coerceAtLeast(1)
                            // The action artwork is clamped against its own image size, then
                            // stretched to fill the logo box exactly.
                            val artRegion = fitArtBounds(card.actionArtRegion, artWidth, artHeight)
                            addArtImageLayer(
                                name = "$name-action-art",
                                imagePath = art,
                                sourceWidth = artWidth,
                                sourceHeight = artHeight,
                                region = artRegion,
                                areaWidth = logoWidth,
                                areaHeight = logoHeight,
                                units = units,
                                z = baseZ + 4,
                                imageProps = effectiveScope.copy(
                                    role = "action.artwork",
                                    supportedKind = ComponentKind.Button,
                                    selectorType = art.takeIf { SELECTOR_PATTERN.matches(it) },
                                ),
                                defaultKind = ComponentKind.Button,
                            )
                        }

                        // The label is laid out in the 132 x 45 reference box with logoUnits, so
                        // it scales with the logo in both modes.
                        card.actionLabel?.let { label ->
                            textBox(
                                "$name-action-label",
                                label,
                                0,
                                0,
                                132,
                                45,
                                TextStyle.Button,
                                defaultTextColor,
                                effectiveScope.copy("action.label"),
                                logoUnits,
                                baseZ + 5,
                                Alignment.Center,
                                Overflow.ShrinkToFit,
                                verticalAlign = Alignment2.Center,
                            )
                        }
                    }
                }
            }
        }
        // The early return keeps the compact layout below from running for art cards.
        return
    }

    // The thumbnail is a square whose side is the card height minus 16 units of padding above and
    // below, so 117 gives 85.
    val compactContentHeight = cardHeight - 32
    // This is the x where the text column starts: 16 + 85 + 16 = 117 with a thumbnail, or just the
    // 16-unit left padding without one.
    val cardContentWidth = if (card.artImage != null) {
        16 + compactContentHeight + 16
    } else {
        16
    }
    // The tag width is estimated at 7 units per character plus 16 of padding, with a minimum of
    // 72. "NEW" gives 37, which rises to 72; a ten-character label gives 86. With no label it is
    // 0.
    val tagWidth = card.actionLabel?.let { (it.length * 7 + 16).coerceAtLeast(72) } ?: 0
    // The text column runs from its start to 16 units short of the right edge: 350 - 117 - 16 =
    // 217.
    val textWidth = (cardWidth - cardContentWidth - 16).coerceAtLeast(1)
    // removeSuffix returns the headline unchanged when it does not end with highlight. For
    // headline "GAME NIGHT" and highlight "NIGHT", the prefix is "GAME ".
    val headline = card.headline.removeSuffix(card.highlight)
    // When the headline ends with the highlight, the highlight is drawn as a separate accent span.
    val displayHeadline = headline.takeIf { card.highlight.isNotBlank() && card.headline.endsWith(card.highlight) }

    panel(name) {
        action = card.action
        tooltip = card.tooltip?.let { TextValue.literal(it) }
        bounds {
            width = cardWidth.toDimension(units)
            height = cardHeight.toDimension(units)
            content()
        }
        style {
            background = TextValue.literal(theme.surface)
            border(theme.border, 1)
            shadow(theme.foreground, 0.05f, 0.1f)
            cornerRadius = 16f * units
            clip(true)
            zIndex = baseZ
        }
        props { applyProps(effectiveScope.copy(supportedKind = ComponentKind.Card), ComponentKind.Card) }

        card.artImage?.let { art ->
            image("$name-art") {
                source = TextValue.literal(art)
                bounds {
                    x = 16.toDimension(units)
                    y = 16.toDimension(units)
                    width = compactContentHeight.toDimension(units)
                    height = compactContentHeight.toDimension(units)
                }
                style {
                    fit = ImageFit.Cover
                    cornerRadius = 10f * units
                    clip(true)
                    zIndex = baseZ + 1
                }
                props {
                    applyProps(
                        effectiveScope.copy(
                            role = "art",
                            supportedKind = ComponentKind.Card,
                            selectorType = art.takeIf { SELECTOR_PATTERN.matches(it) },
                        ),
                        ComponentKind.Card,
                    )
                }
            }
        }

        // The kicker shares its row with the tag, so it gives up the tag width plus an 8-unit gap:
        // 217 - 86 - 8 = 123.
        val kickerWidth = (textWidth - tagWidth - if (tagWidth > 0) 8 else 0).coerceAtLeast(1)
        textBox(
            "$name-kicker",
            card.kicker.uppercase(),
            cardContentWidth,
            16,
            kickerWidth,
            16,
            TextStyle.Meta,
            theme.accent,
            effectiveScope.copy("kicker"),
            units,
            baseZ + 1,
            overflow = Overflow.Truncate,
            verticalAlign = Alignment2.Center,
        )

        // The headline row spans the full text width at y 36. When spans are built, the prefix and
        // the accented highlight are both uppercased to match the plain value.
        textBox(
            "$name-headline",
            card.headline.uppercase(),
            cardContentWidth,
            36,
            textWidth,
            36,
            TextStyle.Title,
            theme.foreground,
            effectiveScope.copy("headline"),
            units,
            baseZ + 1,
            overflow = Overflow.ShrinkToFit,
            verticalAlign = Alignment2.Center,
            spans = displayHeadline?.let { prefix ->
                listOf(
                    TextSpan(prefix.uppercase(), true),
                    TextSpan(card.highlight.uppercase(), true, color = theme.accent),
                )
            },
        )

        // The body row is 16 units high and sits 16 units above the bottom edge: y = 117 - 32 =
        // 85.
        card.body?.let { body ->
            textBox(
                "$name-body",
                body.uppercase(),
                cardContentWidth,
                cardHeight - 16 - 16,
                textWidth,
                16,
                TextStyle.Meta,
                theme.muted,
                effectiveScope.copy("body"),
                units,
                baseZ + 1,
                overflow = Overflow.Truncate,
                verticalAlign = Alignment2.Center,
            )
        }

        // The tag sits top-right on the kicker row. It uses only secondaryAction, with no fallback
        // to the card action, unlike the art layout.
        card.actionLabel?.let { tag ->
            frame("$name-tag") {
                action = card.secondaryAction
                bounds {
                    x = (cardWidth - 16 - tagWidth).toDimension(units)
                    y = 16.toDimension(units)
                    width = tagWidth.toDimension(units)
                    height = 20.toDimension(units)
                }
                style {
                    background = TextValue.literal(theme.accent)
                    cornerRadius = 6f * units
                    zIndex = baseZ + 1
                }
                props {
                    applyProps(
                        effectiveScope.copy(role = "tag", supportedKind = ComponentKind.Badge),
                        ComponentKind.Badge,
                    )
                }
                // The label fills the whole tag box and shrinks to fit when the estimated width is
                // too small.
                textBox(
                    "$name-tag-label",
                    tag.uppercase(),
                    0,
                    0,
                    tagWidth,
                    20,
                    TextStyle.Meta,
                    theme.onAccent,
                    effectiveScope.copy("tag.label"),
                    units,
                    baseZ + 2,
                    Alignment.Center,
                    Overflow.ShrinkToFit,
                    verticalAlign = Alignment2.Center,
                )
            }
        }
    }
}

/**
 * Draws a column of page-indicator dots for card. Every dot is muted except the one at pageIndex,
 * which uses the accent; an out-of-range pageIndex leaves all dots muted.
 */
fun ComponentScope.renderCompactCard(
    name: String,
    card: CardModel,
    scope: ComponentScope2,
    layer: String? = "${card.id}.dots",
    baseZ: Int = 8,
    content: BoundsBuilder.() -> Unit = {},
) {
    val units = scope.scale
    val effectiveScope = layer?.let(scope::withLayer) ?: scope
    // Coercing to at least one keeps the height formula below from going negative for zero or
    // negative page counts.
    val count = card.pageCount.coerceAtLeast(1)

    frame(name) {
        // One 6-unit dot per page, stacked vertically with 11 units between dots.
        bounds {
            width = 6.toDimension(units)
            // Three pages give 3 * 6 + 2 * 11 = 40 units high. The last dot starts at 34 and ends
            // at 40.
            height = (count * 6 + (count - 1) * 11).toDimension(units)
            content()
        }
        style { zIndex = baseZ }
        props { applyProps(effectiveScope.copy(supportedKind = ComponentKind.Badge), ComponentKind.Badge) }

        repeat(count) { index ->
            box("$name-$index") {
                bounds {
                    x = 0.toDimension(units)
                    // The stride of 17 is the 6-unit dot plus the 11-unit gap, which matches the
                    // frame height above.
                    y = (index * 17).toDimension(units)
                    width = 6.toDimension(units)
                    height = 6.toDimension(units)
                }
                style {
                    background = TextValue.literal(if (index == card.pageIndex) theme.accent else theme.muted)
                    zIndex = baseZ + 1
                }
                props { applyProps(effectiveScope.copy(index.toString())) }
            }
        }
    }
}

/**
 * Shows only region of the image by sizing the whole image so that the region exactly covers
 * areaWidth x areaHeight. The image is then shifted left and up by the region's scaled origin, so
 * an enclosing clipping frame hides the rest.
 */
private fun ComponentScope.addArtImageLayer(
    name: String,
    imagePath: String?,
    sourceWidth: Int,
    sourceHeight: Int,
    region: ArtRegion,
    areaWidth: Float,
    areaHeight: Float,
    units: Float,
    z: Int,
    imageProps: ComponentProps,
    defaultKind: ComponentKind,
) {
    val imageWidth = sourceWidth.coerceAtLeast(1)
    val imageHeight = sourceHeight.coerceAtLeast(1)
    // The region is clamped again here, so callers may pass regions that were not clamped against
    // these sizes.
    val clipped = fitArtBounds(region, imageWidth, imageHeight)
    // X and Y scale independently, so the region is stretched to the area. A 500 x 472 image with
    // region (100, 0, 250, 236) in a 107 x 101 area gives scaleX 0.428, an x offset of -42.8 and
    // an image width of 214.
    val scaleX = areaWidth / clipped.width
    val scaleY = areaHeight / clipped.height

    // The whole image is stretched and offset so that only the clipped region fills the area.
    image(name) {
        source = TextValue.literal(imagePath.orEmpty())
        bounds {
            x = (-clipped.x * scaleX).toDimension(units)
            y = (-clipped.y * scaleY).toDimension(units)
            width = (imageWidth * scaleX).toDimension(units)
            height = (imageHeight * scaleY).toDimension(units)
        }
        style {
            // Stretch is used because the bounds already carry the exact per-axis scale.
            fit = ImageFit.Stretch
            zIndex = z
        }
        props { applyProps(imageProps, defaultKind) }
    }
}

/**
 * Clamps the origin into [0, size - 1] and the extent into [1, space remaining], so the result
 * always lies inside the image and is never empty. For example, (480, 10, 100, 50) on a 500 x 472
 * image becomes width 20, because 500 - 480 = 20.
 */
private fun fitArtBounds(source: ArtRegion, width: Int, height: Int): ArtRegion {
    val safeWidth = width.coerceAtLeast(1)
    val safeHeight = height.coerceAtLeast(1)
    val x = source.x.coerceIn(0, safeWidth - 1)
    val y = source.y.coerceIn(0, safeHeight - 1)
    return source.copy(
        x = x,
        y = y,
        width = source.width.coerceAtLeast(1).coerceAtMost(safeWidth - x),
        height = source.height.coerceAtLeast(1).coerceAtMost(safeHeight - y),
    )
}

/**
 * Returns copy positions and heights in reference-canvas units, and font sizes in scaled units.
 * The 226-unit text width matches addTextBlock's 12-unit side margins on the 250-unit canvas.
 */
fun measureCardText(
    headline: String,
    body: String?,
    units: Float,
    scale: Float,
    availableHeight: Int,
): CopyLayout {
    // Line heights are divided by this value, so it is floored to avoid dividing by zero or near
    // zero.
    val measureScale = scale.coerceAtLeast(0.01f)
    val font = Fonts.metrics()
    val maxTextWidth = 226 * scale
    // The floor is 8 units, independent of scale, so text on a very small graphic stops shrinking
    // at that size.
    val minFontSize = 8.0f * units
    // Only the fitted size is taken. Whether the title fits on one line is not used.
    val (titleFontSize) = measureFitted(
        font = font,
        maxWidth = maxTextWidth,
        minFontSize = minFontSize,
        sample = headline,
        maxFontSize = max(16.0f * scale, 11.0f * units),
    )

    val bodyBaseSize = max(12.0f * scale, 10.0f * units)
    // With no body, the base size and a one-line flag are used, so only a single body line is
    // reserved.
    val bodyMeasure = body?.let {
        measureFitted(
            font = font,
            maxWidth = maxTextWidth,
            minFontSize = minFontSize,
            sample = it,
            maxFontSize = bodyBaseSize,
        )
    } ?: (bodyBaseSize to true)

    // Measured pixel heights are divided by the scale to return to reference units, with a 20-unit
    // minimum.
    val titleLineHeight = max(20.0f, lineHeightOf(font, measureScale, titleFontSize))
    // The title is centred on y 33 but never starts above 4. A 20-unit line gives 33 - 10 = 23.
    val titleY = max(4.0f, 33.0f - titleLineHeight / 2.0f)
    // The body starts at 49 or directly below the title, whichever is lower. In the example, 23 +
    // 20 = 43, so the body starts at 49.
    val bodyY = max(49.0f, titleY + titleLineHeight)
    val bodyLimit = max(16.0f, lineHeightOf(font, measureScale, bodyMeasure.first))
    // This is the room left for body lines above a 4-unit bottom margin. With 188 available and
    // the body at 49, it is 135.
    val bodySpace = availableHeight - 4 - bodyY
    // Body text that had to fall back to the minimum size gets a second line if it fits.
    val bodyLineHeight = if (bodyMeasure.second) {
        bodyLimit
    } else {
        // The second line adds the block height, which omits the 1.2 line multiplier. If both
        // lines do not fit in bodySpace, the body keeps a single line.
        val full = bodyLimit + blockHeightOf(font, measureScale, bodyMeasure.first)
        if (full <= bodySpace) full else bodyLimit
    }

    // Arguments are positional: headline y, height and size, then body y, height and size.
    return CopyLayout(
        titleY,
        titleLineHeight,
        titleFontSize,
        bodyY,
        bodyLineHeight,
        bodyMeasure.first,
    )
}

/**
 * Places one centred text line on the reference canvas. x and width are 12 and 226 units, and
 * every coordinate is multiplied by scale and passed to toDimension() with no units, because the
 * caller's scale already includes them. alignment controls only the vertical position.
 */
private fun ComponentScope.addTextBlock(
    name: String,
    value: String,
    top: Float,
    boxHeight: Float,
    textSize: Float,
    textStyle: TextStyle,
    alignment: Alignment2?,
    textProps: ComponentProps,
    scale: Float,
    z: Int,
) {
    text(name) {
        this.value = TextValue.literal(value)
        bounds {
            x = (12 * scale).toDimension()
            y = (top * scale).toDimension()
            width = (226 * scale).toDimension()
            height = (boxHeight * scale).toDimension()
        }
        style {
            color = TextValue.literal(defaultTextColor)
            zIndex = z
        }
        props {
            applyProps(textProps, textStyle = textStyle)
            align(Alignment.Center)
            verticalAlign = alignment
            overflow = Overflow.Default
            fontSize = textSize
        }
    }
}

// Returns the font size to use and whether the text fits on one line at that size.
private fun measureFitted(
    font: FontMetrics,
    maxWidth: Float,
    minFontSize: Float,
    sample: String,
    maxFontSize: Float,
): Pair<Float, Boolean> {
    // The width is measured once, at the largest allowed size.
    val width = TextMeasurer.measureWidthOf(sample, font.pixelSize(maxFontSize))
    if (width <= maxWidth) return maxFontSize to true
    // The size is scaled down by the overflow ratio, on the assumption that width grows linearly
    // with size. Text 300 wide at size 16 against a 226 limit gives 16 * 226 / 300 ≈ 12.05.
    val fitted = maxFontSize * maxWidth / width
    // If the proportional size would drop below the minimum, the minimum is returned with false,
    // which signals that the text is still too wide.
    return if (fitted >= minFontSize) fitted to true else minFontSize to false
}

/**
 * Pads the pixel font size, applies the 1.2 line multiplier, and divides by the scale to return
 * reference units.
 */
private fun lineHeightOf(font: FontMetrics, pixelScale: Float, fontSize: Float): Float {
    return font.pixelSize(fontSize).let { size ->
        (size + EDGE_FALLOFF_PIXELS) * LINE_HEIGHT_MULTIPLIER / pixelScale
    }
}

/**
 * Uses the same padding and scale as lineHeightOf but omits the multiplier. measureCardText uses
 * it for the extra body line.
 */
private fun blockHeightOf(font: FontMetrics, pixelScale: Float, fontSize: Float): Float {
    return font.pixelSize(fontSize).let { size ->
        (size + EDGE_FALLOFF_PIXELS) / pixelScale
    }
}

/**
 * The padding is added in pixels before the division by scale, so its share of the height in
 * reference units grows as the scale shrinks.
 */
private const val EDGE_FALLOFF_PIXELS = 4f
private const val LINE_HEIGHT_MULTIPLIER = 1.2f
