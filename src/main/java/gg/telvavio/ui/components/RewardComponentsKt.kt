/*
 * Builds the reward visuals of the launcher UI and measures and wraps the text they show. The
 * visuals are per-kind colours and asset names, stacked card rows, gem or artwork tiles with halos
 * and float animations, pill badges, rows of value cells, and delayed particle bursts. Every
 * helper takes coordinates in unscaled units and converts them with dimension(scale), so one scale
 * factor sizes the whole tree. The layer argument sets the base zIndex, and helpers add fixed
 * offsets to it so their own children stack predictably. Text goes through wrapText, then
 * splitLines, then fitsWidth, then measureWrappedWidth, then measureSingleLine, and addTextLayout
 * and addTitleLine render the resulting TextLayout3.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Easing
import gg.telvavio.ui.HorizontalAlignment
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.PixelMap
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextEffect
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.VerticalAlignment
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

fun Theme.gemsIcon(): Color = gemAccent

fun Theme.cosmeticIcon(): Color = cosmeticAccent

fun Theme.customIcon(): Color = customAccent

fun Theme.defaultIcon(): Color = highlightAccent

/**
 * Fixed palette of six accents that sparkle particles cycle through by index modulo the list size.
 */
private fun Theme.allIcons(): List<Color> = listOf(
    gemAccent, cosmeticAccent, customAccent, highlightAccent, particleAccent, shimmerAccent,
)

/**
 * Maps each product kind to its theme accent; the `when` covers every kind, so adding a kind means
 * adding a branch here.
 */
fun ProductKind.iconFor(theme: Theme): Color = when (this) {
    ProductKind.Gems -> theme.gemsIcon()
    ProductKind.Cosmetic -> theme.cosmeticIcon()
    ProductKind.Custom -> theme.customIcon()
}

/**
 * Cosmetic and Custom share the same rewards asset; only Gems has a dedicated icon.
 */
fun ProductKind.iconAssetName(): String = when (this) {
    ProductKind.Gems -> "asset.launcher.gems.icon"
    ProductKind.Cosmetic -> "asset.launcher.nav.rewards"
    ProductKind.Custom -> "asset.launcher.nav.rewards"
}

/**
 * Gems gets no tint so the gem asset keeps its own colours; the other kinds get their accent
 * blended 35% toward white.
 */
fun ProductKind.tintedIconFor(theme: Theme): Color? = when (this) {
    ProductKind.Gems -> null
    else -> iconFor(theme).blend(Color.white, 0.35f)
}

/**
 * Tints only the generic fallback icon: it returns early for any explicit asset except the shared
 * rewards asset, and a null value is treated like that fallback.
 */
fun StyleBuilder.addRewardIcon(value: String?, rarity: ProductKind) {
    if (value != null && value != "asset.launcher.nav.rewards") return

    // Null for Gems, so gem rows never receive a foreground colour.
    val tint = rarity.tintedIconFor(theme)
    if (tint != null) {
        foreground(TextValue.literal(tint))
    }
}

/**
 * True only for the Gems kind when the asset is null or is the gems icon; a custom asset on a Gems
 * product is drawn as plain art.
 */
fun String?.isGemsAsset(rarity: ProductKind): Boolean {
    if (rarity != ProductKind.Gems) return false
    return this == null || this == "asset.launcher.gems.icon"
}

/**
 * Draws a stack of reward cards that grow leftward from the anchor, or downward when vertical.
 * Each card is a clipped rounded box with the artwork inset inside it.
 */
fun ComponentScope.addRewardRow(
    idPrefix: String,
    cards: List<Pair<String, ProductKind>>,
    anchorX: Int, anchorY: Int,
    size: Int,
    scale: Float,
    layer: Int,
    props: ComponentProps?,
    vertical: Boolean,
) {
    // The horizontal step is 72% of the card size, so neighbours overlap. With size 40 the step is
    // 29, giving card lefts at anchorX-40, anchorX-69 and anchorX-98; vertical cards use a full
    // size plus 6 gap instead.
    val step = if (vertical) size + 6 else (size * 0.72f).roundToInt()

    cards.forEachIndexed { index, (asset, rarity) ->
        val cardX = if (vertical) anchorX - size else anchorX - size - index * step
        val cardY = if (vertical) anchorY + index * step else anchorY
        box("$idPrefix-$index") {
            bounds {
                left(cardX.dimension(scale))
                top(cardY.dimension(scale))
                width(size.dimension(scale))
                height(size.dimension(scale))
            }
            scroll { clipChildren(true) }
            style {
                background(TextValue.literal(theme.surface))
                // The border mixes the kind accent halfway with the theme border colour, so it is
                // tinted without standing out.
                border(rarity.iconFor(theme).blend(theme.borderColor, 0.5f), 1.0f * scale)
                cornerRadius(size * 0.24f * scale)
                // Cards further back in the stack are drawn below the ones in front.
                zIndex(layer + (cards.size - index))
            }
            if (props != null) {
                // Each card gets its own props sub-path, so index-specific overrides can target
                // one card.
                card { addThumbnail(props, "thumb.$index") }
            }
            // The art sits 12% of the size in from every edge. For size 40 the inset is 5, leaving
            // a 30×30 image.
            val inset = (size * 0.12f).roundToInt()
            image("$idPrefix-$index-art") {
                source(TextValue.literal(asset))
                bounds {
                    left(inset.dimension(scale))
                    top(inset.dimension(scale))
                    width((size - inset * 2).dimension(scale))
                    height((size - inset * 2).dimension(scale))
                }
                style {
                    imageFit(ImageFit.Contain)
                    addRewardIcon(asset, rarity)
                    // Uses the same z as its card; it is a child of that box, so it still renders
                    // within it.
                    zIndex(layer + (cards.size - index))
                }
                // The art's thumbnail key extends the card's with ".art". The art is made
                // non-hit-testable so clicks land on the card box.
                card {
                    addThumbnail(props, "thumb.$index.art")
                    hitTestable(false)
                }
            }
        }
    }
}

/**
 * Applies props scoped under the given key, and does nothing when props is null, which lets
 * callers pass optional props unconditionally.
 */
fun CardBuilder.addThumbnail(props: ComponentProps?, key: String) {
    if (props != null) {
        applyProps(props.withPathPrefix(key))
    }
}

fun passThrough(spec: ElementSpec): ElementSpec = spec

/**
 * Emits one positioned box whose style is supplied by the caller. The zIndex is applied after the
 * caller's styling, so a zIndex set inside that styling is overwritten.
 */
fun ComponentScope.addLayeredCard(
    id: String,
    x: Int, y: Int,
    w: Int, h: Int,
    scale: Float,
    layer: Int,
    props: ComponentProps? = null,
    styling: StyleBuilder.(StyleBuilder) -> Unit,
) {
    box(id) {
        bounds {
            left(x.dimension(scale))
            top(y.dimension(scale))
            width(w.dimension(scale))
            height(h.dimension(scale))
        }

        style {
            styling(this)
            zIndex(layer)
        }

        if (props != null) {
            // The props key is the text after the last dash of the id, so "x-base" reads "base"
            // and "x-pixel-3" reads "3".
            card { addThumbnail(props, id.substringAfterLast('-')) }
        }
    }
}

/**
 * Layers a framed badge: a tinted gradient base, a floating radial light, optional pixel cells
 * from PixelMap, and a border outline on top.
 */
fun ComponentScope.addFramedBadge(
    id: String,
    label: String,
    w: Int, h: Int,
    radius: Float,
    scale: Float,
    layer: Int,
    intensity: Float = 1.0f,
    color: Color = theme.gemsIcon(),
    lightX: Float = 0.72f,
    lightY: Float = 0.5f,
    pixels: Boolean = true,
    props: ComponentProps? = null,
) {
    addLayeredCard("$id-base", 0, 0, w, h, scale, layer, props) {
        // The gradient start shifts 6% toward the accent per unit of intensity, so intensity 0
        // leaves the plain card gradient.
        linearGradient(theme.cardGradientStart.blend(color, 0.06f * intensity), theme.cardGradientEnd, Orientation.Vertical)
        cornerRadius(radius * scale)
    }
    box("$id-light") {
        bounds {
            width(w.dimension(scale))
            height(h.dimension(scale))
        }
        style {
            // Light alpha is 122 scaled by intensity and clamped to 0..255. Intensity 2.5 would
            // give 305 and is clamped to 255.
            radialGradient(
                color.withAlpha((122 * intensity).roundToInt().coerceIn(0, 255)),
                color.withAlpha(0),
                lightX, lightY, 0.42f, 0.78f,
            )
            cornerRadius(radius * scale)
            zIndex(layer)
        }
        card {
            addThumbnail(props, "light")
            // The light drifts vertically by 3% of the badge height over a 6.4 second cycle.
            animate(
                Animation(
                    id = "$id-light",
                    durationMs = 6400L,
                    autoReverse = false,
                    enabled = true,
                    floatAmplitude = h * 0.03f * scale,
                )
            )
        }
    }
    if (pixels) {
        // Pixel cells fill the half of the badge on the side of the light.
        val startX = if (lightX >= 0.5f) w / 2 else 0
        // Half is the larger half for odd widths. With w = 101 and the light on the right, startX
        // is 50 and half is 51, so the cells cover x from 50 to 101.
        val half = w - w / 2
        // PixelMap cell fields are percentages of the half width and of the full height.
        PixelMap.cells.forEachIndexed { index, cell ->
            val cellX = if (lightX >= 0.5f) {
                startX + half * cell.x / 100
            } else {
                // With the light on the left, cells are mirrored within the left half. A cell at x
                // 0 with width 10 on w = 100 lands at 45 instead of 50.
                half - half * (cell.x + cell.width) / 100
            }
            addLayeredCard("$id-pixel-$index",
                cellX,
                h * cell.y / 100, half * cell.width / 100, h * cell.height / 100,
                scale,
                layer,
                props,
            ) {
                background(TextValue.literal(cell.color(theme)))
            }
        }
    }
    // The outline sits 30 layers above the base so it frames the pixels and the light.
    addLayeredCard("$id-outline", 0, 0, w, h, scale, layer + 30, props) {
        background(TextValue.literal(Color.transparent))
        border(theme.borderColor, 1.0f * scale)
        cornerRadius(radius * scale)
    }
}

/**
 * Draws either a centred gem, optionally with an amount caption under it, or arbitrary artwork
 * with an optional glowing halo. Both float when animated.
 */
fun ComponentScope.addGemOrArt(
    id: String,
    value: String?,
    rarity: ProductKind,
    x: Int, y: Int,
    size: Int,
    scale: Float,
    layer: Int,
    delayMs: Long = 0L,
    animated: Boolean = true,
    halo: Boolean = true,
    amount: String? = null,
    props: ComponentProps? = null,
) {
    val color = rarity.iconFor(theme)
    // In the gem branch the gem is redrawn through this same function with kind Custom. Custom
    // fails isGemsAsset, so the nested call takes the artwork path without a halo and cannot
    // recurse again.
    if (value.isGemsAsset(rarity)) {
        // The gem fills 50% of the tile when a caption is shown, 95% for small tiles up to 48, and
        // 62% otherwise.
        val ratio = if (amount != null) 0.5f else if (size <= 48) 0.95f else 0.62f
        // For size 64 without an amount, the gem size is 40; 64 - 40 = 24 is even, so the gem
        // centres exactly.
        val rawSize = (size * ratio).roundToInt()
        // Keep the gem centred on whole pixels.
        val gemSize = if ((size - rawSize) % 2 != 0) rawSize + 1 else rawSize
        // The caption is 20% of the tile height but at least 16. With size 64 and an amount, the
        // gem is 32 and the caption 16, so gemTop is y + (64 - 32 - 16) / 2 = y + 8.
        val amountHeight = if (amount != null) (size * 0.2f).roundToInt().coerceAtLeast(16) else 0
        val gemTop = y + (size - gemSize - amountHeight) / 2
        // Nudges shift the gem up-left by 8% and 4% of its size, for a 32 gem 3 and 1 units.
        val nudgeX = (gemSize * 0.08f).roundToInt()
        val nudgeY = (gemSize * 0.04f).roundToInt()

        addGemOrArt("$id-gem", "asset.launcher.gems.icon", ProductKind.Custom,
            x + (size - gemSize) / 2 - nudgeX,
            gemTop - nudgeY,
            gemSize, scale, layer, delayMs, animated, false, props = props,
        )
        if (amount != null) {
            // The caption spans the full tile width 2 units below the gem, and its font is 82% of
            // the caption height.
            applyTextStyle(
                "$id-amount", amount, x, gemTop + gemSize + 2, size, amountHeight,
                TextStyle.Title,
                theme.gemsIcon().blend(Color.white, 0.25f),
                props?.withPathPrefix("amount") ?: ComponentProps(),
                scale,
                layer + 2,
                HorizontalAlignment.Center,
                Overflow.ShrinkToFit,
                verticalAlignment = VerticalAlignment.Center,
                wrap = false,
                fontSize = amountHeight * 0.82f,
            )
        }
        // The gem branch is complete here, so the halo and art below are skipped.
        return
    }
    if (halo) {
        box("$id-halo") {
            bounds {
                // The halo extends a fifth of the size past each edge. For size 60 it starts 12
                // up-left and is 84 wide.
                left((x - size / 5).dimension(scale))
                top((y - size / 5).dimension(scale))
                width((size + size * 2 / 5).dimension(scale))
                height((size + size * 2 / 5).dimension(scale))
            }
            style {
                radialGradient(color.withAlpha(122), color.withAlpha(0), radiusX = 0.5f, radiusY = 0.5f)
                zIndex(layer)
            }
            card {
                addThumbnail(props, "halo")
                if (animated) {
                    // offsetMs lets callers stagger several tiles so they do not float in unison.
                    animate(
                        Animation(
                            id = "$id-halo",
                            durationMs = 8400L,
                            offsetMs = delayMs,
                            autoReverse = false,
                            enabled = true,
                            floatAmplitude = 3.0f * scale,
                        )
                    )
                }
            }
        }
    }
    image("$id-art") {
        // A null value falls back to the kind's default icon asset, which addRewardIcon then
        // tints.
        source(TextValue.literal(value ?: rarity.iconAssetName()))
        bounds {
            left(x.dimension(scale))
            top(y.dimension(scale))
            width(size.dimension(scale))
            height(size.dimension(scale))
        }
        style {
            imageFit(ImageFit.Contain)
            addRewardIcon(value, rarity)
            // One above the halo so the art always draws over its glow.
            zIndex(layer + 1)
        }
        card {
            addThumbnail(props, "art")
            hitTestable(false)
            if (animated) {
                // The float amplitude is 5% of the size clamped to 3..10 before scaling. Size 40
                // gives 3 and size 120 gives 6.
                val amplitude = (size * 0.05f).coerceIn(3.0f, 10.0f) * scale
                animate(
                    Animation(
                        id = "$id-art",
                        durationMs = 4200L,
                        offsetMs = delayMs,
                        autoReverse = false,
                        enabled = true,
                        floatAmplitude = amplitude,
                    )
                )
            }
        }
    }
}

/**
 * Draws a rounded pill badge with an uppercase label and, when selected, a pulsing dot. It returns
 * the unscaled width so callers can place the next badge after it.
 */
fun ComponentScope.addNamedBadge(
    id: String,
    label: String,
    x: Int, y: Int,
    scale: Float,
    layer: Int,
    selected: Boolean,
    props: ComponentProps,
    h: Int,
    textSize: Float,
): Int {
    val dotSize = if (selected) 8 else 0
    // The width comes from badgeWidth, which measures the same uppercase text, so the label always
    // receives its measured width.
    val badgeW = badgeWidth(label, selected, textSize, scale)
    val color = if (selected) theme.defaultIcon() else theme.onAccent
    box(id) {
        bounds {
            left(x.dimension(scale))
            top(y.dimension(scale))
            width(badgeW.dimension(scale))
            height(h.dimension(scale))
        }
        style {
            // Selected badges get stronger fill and border alphas (38 and 153 instead of 31 and
            // 102).
            background(TextValue.literal(color.withAlpha(if (selected) 38 else 31)))
            border(color.withAlpha(if (selected) 153 else 102), 1.0f * scale)
            // A corner radius of half the height makes the ends fully round.
            cornerRadius(h / 2.0f * scale)
            zIndex(layer)
        }
        card { applyProps(props, ComponentKind.Badge) }
        if (selected) {
            // The dot sits 12 units in from the left and is vertically centred: with h = 24 it is
            // at y = 8.
            addGlowCard("$id-dot", 12, (h - dotSize) / 2, dotSize, scale, layer + 1)
        }
        // Selected labels start after the dot and a 6-unit gap, so at 26 instead of 12.
        val labelX = if (selected) 12 + dotSize + 6 else 12
        // The deductions mirror the padding added in badgeWidth. With a measured 50, a selected
        // badge is 88 wide with a 50-wide label at 26, and an unselected one is 74 wide with a
        // 50-wide label at 12.
        val labelW = badgeW - (if (selected) 18 + dotSize + 12 else 24)
        applyTextStyle(
            "$id-label", label.uppercase(Locale.ROOT), labelX, 0, labelW, h,
            TextStyle.Title,
            if (selected) theme.defaultIcon().blend(Color.white, 0.35f) else theme.secondaryText,
            props.withPathPrefix("label"),
            scale,
            layer + 2,
            HorizontalAlignment.Center,
            Overflow.ShrinkToFit,
            verticalAlignment = VerticalAlignment.Center,
            wrap = false,
            fontSize = textSize,
        )
    }
    return badgeW
}

/**
 * Measures the uppercase label in bold, then adds 24 for padding plus 14 for the dot when
 * selected.
 */
fun badgeWidth(label: String, selected: Boolean, textSize: Float, scale: Float): Int =
    measureWrappedWidth(label.uppercase(Locale.ROOT), textSize, FontWeight.Bold, scale) + 24 +
        (if (selected) 14 else 0)

/**
 * Draws a solid round dot with a pulsing glow twice its size centred behind it. The glow is a
 * sibling box at a lower z, not a child.
 */
fun ComponentScope.addGlowCard(
    id: String,
    x: Int, y: Int,
    size: Int,
    scale: Float,
    layer: Int,
    props: ComponentProps? = null,
) {
    box("$id-glow") {
        bounds {
            // The glow is offset by half the size, so a dot of 8 at x = 12 gets a 16-wide glow
            // starting at 8.
            left((x - size / 2).dimension(scale))
            top((y - size / 2).dimension(scale))
            width((size * 2).dimension(scale))
            height((size * 2).dimension(scale))
        }
        style {
            radialGradient(
                theme.defaultIcon().withAlpha(176), theme.defaultIcon().withAlpha(0),
                radiusX = 0.5f, radiusY = 0.5f,
            )
            zIndex(layer)
        }
        card {
            addThumbnail(props, "dot.glow")
            // The glow repeatedly pulses up from half scale on a 1.6 second cycle.
            animate(
                Animation(
                    id = "$id-glow",
                    durationMs = 1600L,
                    pulse = true,
                    autoReverse = false,
                    enabled = true,
                    scaleFrom = 0.5f,
                )
            )
        }
    }
    box(id) {
        bounds {
            left(x.dimension(scale))
            top(y.dimension(scale))
            width(size.dimension(scale))
            height(size.dimension(scale))
        }
        style {
            background(TextValue.literal(theme.defaultIcon()))
            cornerRadius(size / 2.0f * scale)
            zIndex(layer + 1)
        }
        if (props != null) {
            card { addThumbnail(props, "dot") }
        }
    }
}

/**
 * Lays out value cells left to right, each with a big value and an optional small label below it.
 * It returns the total unscaled row width.
 */
fun ComponentScope.addUnitRow(
    id: String,
    units: List<BoundText>,
    x: Int, y: Int,
    cellWidth: Int,
    scale: Float,
    layer: Int,
    props: ComponentProps,
    showLabels: Boolean = true,
    cellHeight: Int = cellWidth,
): Int {
    // Count is at least 1, so an empty list still returns one cell width even though nothing is
    // drawn.
    val count = units.size.coerceAtLeast(1)
    // The gap between cells is labelHeight of the cell width; for cellWidth 56 that is 8.
    val gap = labelHeight(cellWidth)
    units.forEachIndexed { index, unit ->
        val cellX = x + index * (cellWidth + gap)
        // The corner radius is 16% of the width clamped to 6..12; 56 gives 8.96.
        val radius = (cellWidth * 0.16f).coerceIn(6.0f, 12.0f)
        box("$id-unit-${unit.id}") {
            bounds {
                left(cellX.dimension(scale))
                top(y.dimension(scale))
                width(cellWidth.dimension(scale))
                height(cellHeight.dimension(scale))
            }
            style {
                background(TextValue.literal(theme.surface.withAlpha(230)))
                border(theme.borderColor, 1.0f * scale)
                cornerRadius(radius * scale)
                zIndex(layer)
            }
            card {
                // The props sub-path uses the unit's id rather than its index, so ids must be
                // unique within one row to keep element ids distinct.
                applyProps(props.withPathPrefix("unit.${unit.id}", ComponentKind.Badge), ComponentKind.Badge)
            }
            text("$id-unit-${unit.id}-value") {
                content(unit.value)
                bounds {
                    left(0.dimension(scale))
                    // With labels, the value takes the top 62% starting 6% down; without them it
                    // fills the whole cell.
                    top((if (showLabels) (cellHeight * 0.06f).roundToInt() else 0).dimension(scale))
                    width(cellWidth.dimension(scale))
                    height((cellHeight * (if (showLabels) 0.62f else 1.0f)).roundToInt().dimension(scale))
                }
                style {
                    foreground(TextValue.literal(theme.primaryText))
                    zIndex(layer + 1)
                }
                card {
                    applyProps(props.withPathPrefix("unit.${unit.id}.value"), textStyle = TextStyle.Title)
                    textAlign(HorizontalAlignment.Center)
                    verticalAlign(VerticalAlignment.Center)
                    overflow(Overflow.ShrinkToFit)
                    wrap(false)
                    // The font is the smaller of half the width and 44% of the height, or 56%
                    // without labels. A 56×56 cell with labels gets 24.64.
                    fontSize(minOf(cellWidth * 0.5f, cellHeight * (if (showLabels) 0.44f else 0.56f)) * scale)
                }
            }
            if (showLabels) {
                // The label occupies 66% to 92% of the height with a 3-unit side margin, and its
                // font is 15% of the height clamped to 10..14.
                applyTextStyle(
                    "$id-unit-${unit.id}-label", unit.label,
                    3, (cellHeight * 0.66f).roundToInt(), cellWidth - 6, (cellHeight * 0.26f).roundToInt(),
                    TextStyle.Meta,
                    theme.onAccent,
                    props.withPathPrefix("unit.${unit.id}.label"),
                    scale,
                    layer + 1,
                    HorizontalAlignment.Center,
                    Overflow.ShrinkToFit,
                    verticalAlignment = VerticalAlignment.Center,
                    wrap = false,
                    fontSize = (cellHeight * 0.15f).coerceIn(10.0f, 14.0f),
                )
            }
        }
    }
    // For three 56-wide cells with gap 8 this is 168 + 16 = 184.
    return count * cellWidth + (count - 1) * gap
}

/**
 * 14% of the size rounded and clamped to 6..14.
 */
fun labelHeight(size: Int): Int = (size * 0.14f).roundToInt().coerceIn(6, 14)

/**
 * Draws a single-line text element that shrinks to fit, is vertically centred, and is placed with
 * absolute unscaled bounds.
 */
fun ComponentScope.addTextBlock(
    id: String,
    value: TextValue<String>,
    x: Int, y: Int,
    w: Int, h: Int,
    color: Color,
    props: ComponentProps,
    scale: Float,
    textSize: Float,
    layer: Int,
    textStyle: TextStyle = TextStyle.Title,
    align: HorizontalAlignment = HorizontalAlignment.Start,
) {
    text(id) {
        content(value)
        bounds {
            left(x.dimension(scale))
            top(y.dimension(scale))
            width(w.dimension(scale))
            height(h.dimension(scale))
        }
        style {
            foreground(TextValue.literal(color))
            zIndex(layer)
        }
        card {
            applyProps(props, textStyle = textStyle)
            textAlign(align)
            verticalAlign(VerticalAlignment.Center)
            overflow(Overflow.ShrinkToFit)
            wrap(false)
            fontSize(textSize * scale)
        }
    }
}

/**
 * Draws a square surface box with an icon centred in it one layer above.
 */
fun ComponentScope.addIconWithBox(
    id: String,
    icon: String,
    x: Int, y: Int,
    boxSize: Int,
    iconSize: Int,
    color: Color,
    scale: Float,
    layer: Int,
) {
    addLayeredCard("$id-icon-box", x, y, boxSize, boxSize, scale, layer) {
        background(TextValue.literal(theme.surface))
        // The radius is 8 for a 40-unit box and scales in proportion, so a 60 box gets 12.
        cornerRadius(8.0f * boxSize / 40 * scale)
    }
    addImageSlot("$id-icon", icon,
        x + (boxSize - iconSize) / 2,
        y + (boxSize - iconSize) / 2,
        iconSize, color, scale, layer + 1,
    )
}

fun ComponentScope.addImageSlot(
    id: String,
    icon: String,
    x: Int, y: Int,
    size: Int,
    color: Color,
    scale: Float,
    layer: Int,
    props: ComponentProps? = null,
) {
    // The colour is applied as foreground, so the icon is tinted with it. The image is not
    // hit-testable, so it passes clicks to what lies beneath.
    image(id) {
        source(TextValue.literal(icon))
        bounds {
            left(x.dimension(scale))
            top(y.dimension(scale))
            width(size.dimension(scale))
            height(size.dimension(scale))
        }
        style {
            imageFit(ImageFit.Contain)
            foreground(TextValue.literal(color))
            zIndex(layer)
        }
        card {
            addThumbnail(props, "glyph")
            hitTestable(false)
        }
    }
}

/**
 * Spawns a sparkle burst at (x, y), delayed when delayMs is positive.
 */
fun ComponentScope.addGatedBadge(
    id: String,
    x: Int, y: Int,
    count: Int,
    distance: Float,
    scale: Float,
    layer: Int,
    delayMs: Long,
    asset: String?,
) {
    if (delayMs > 0L) {
        // The burst is nested in a 1×1 gate placed at (x, y), so the particles use origin 0,0
        // relative to it. The same delay is also handed to the particles.
        addGate("$id-gate", delayMs, x, y, 1, 1, scale, layer) {
            addSparkleField(id, 0, 0, count, distance, scale, layer, delayMs, asset)
        }
    } else {
        addSparkleField(id, x, y, count, distance, scale, layer, 0L, asset)
    }
}

/**
 * Wraps children in a transparent box that stays hidden for delayMs and then appears. With no
 * delay it is just a positioned container.
 */
fun ComponentScope.addGate(
    id: String,
    delayMs: Long,
    x: Int, y: Int,
    w: Int, h: Int,
    scale: Float,
    layer: Int,
    block: ComponentScope.() -> Unit,
) {
    box(id) {
        bounds {
            left(x.dimension(scale))
            top(y.dimension(scale))
            width(w.dimension(scale))
            height(h.dimension(scale))
        }
        style {
            background(TextValue.literal(Color.transparent))
            zIndex(layer)
        }

        if (delayMs > 0L) {
            // Keeps the children hidden until the delay has passed.
            card {
                // A 1 ms non-repeating animation with hideUntilStart acts as a timed reveal:
                // nothing moves, but the subtree becomes visible once the start delay passes.
                animate(
                    Animation(
                        id = id,
                        durationMs = 1L,
                        repeat = false,
                        autoReverse = false,
                        enabled = true,
                        hideUntilStart = true,
                        startDelayMs = delayMs,
                    )
                )
            }
        }

        // block runs inside the box, so everything it emits becomes a child of the gate and
        // inherits its hidden state.
        block()
    }
}

private fun ComponentScope.addSparkleField(
    id: String,
    x: Int, y: Int,
    count: Int,
    distance: Float,
    scale: Float,
    layer: Int,
    delayMs: Long,
    asset: String?,
) {
    // With count 5, particle 0 points at -15 + 0 - 6 = -21° and particle 4 at -15 + 210 - 1 =
    // 194°. A single particle points at 90 - 6 = 84°.
    for (index in 0 until count) {
        // Particles fan out over a 210° arc starting at -15°, with a small per-index jitter.
        val angle = (-15.0 + (if (count <= 1) 0.5 else index.toDouble() / (count - 1)) * 210.0 +
            (index * 37 % 13 - 6)) * Math.PI / 180.0
        // Reach is 55% of the distance plus ((index*53)%9)/12. Index 1 gives 0.55 + 8/12, about
        // 1.22 × distance.
        val reach = distance * (0.55f + index * 53 % 9 / 12.0f)
        val dx = (cos(angle) * reach).toFloat()
        // Sine is negated because screen y grows downward, so positive angles travel upward.
        val dy = (-sin(angle) * reach).toFloat()
        val particleId = "$id-p-$index"

        // Cycling index % 7 selects the shape: 0 is a large gem image, 1 and 4 are sparkle
        // sprites, and the rest are coloured dashes.
        val shape = index % 7
        val particleSize = when (shape) {
            // Gem particles are 22, 26 or 30 depending on index % 3.
            0 -> 22 + index % 3 * 4
            1, 4 -> 10
            else -> 8 + index % 3 * 2
        }

        // Durations vary by 90 ms steps and start delays by 25 ms steps on top of delayMs. The
        // gravity pull grows with the distance, and rotation alternates direction with a magnitude
        // of 220 to 500 degrees.
        val animation = Animation(
            id = particleId,
            durationMs = 1500L + index % 5 * 90L,
            repeat = false,
            translateX = dx * scale,
            translateY = dy * scale,
            autoReverse = false,
            enabled = true,
            startDelayMs = delayMs + index % 4 * 25L,
            gravity = (distance * 1.3f + index % 3 * 40.0f) * scale,
            scaleIn = true,
            rotationDegrees = (if (index % 2 == 0) 1.0f else -1.0f) * (220.0f + index * 29 % 5 * 70.0f),
        )

        // Subtracting half the size centres each particle on the burst origin before it translates
        // outward.
        val particleX = x - particleSize / 2
        val particleY = y - particleSize / 2
        when (shape) {
            0 -> image(particleId) {
                // The custom asset replaces the gem only when index % 14 is 0 (index 0, 14 and so
                // on), which always falls on shape 0, and only when an asset is given.
                source(TextValue.literal(if (index % 14 == 0 && asset != null) asset else "asset.launcher.gems.icon"))
                bounds {
                    left(particleX.dimension(scale))
                    top(particleY.dimension(scale))
                    width(particleSize.dimension(scale))
                    height(particleSize.dimension(scale))
                }
                style {
                    imageFit(ImageFit.Contain)
                    zIndex(layer)
                }
                card {
                    hitTestable(false)
                    animate(animation)
                }
            }

            1, 4 -> image(particleId) {
                source(TextValue.literal("asset.launcher.sprite.sparkle-solid"))
                bounds {
                    left(particleX.dimension(scale))
                    top(particleY.dimension(scale))
                    width(particleSize.dimension(scale))
                    height(particleSize.dimension(scale))
                }
                style {
                    imageFit(ImageFit.Contain)
                    // The accent is chosen by index modulo the six-colour palette.
                    foreground(TextValue.literal(theme.allIcons()[index % theme.allIcons().size]))
                    zIndex(layer)
                }
                card {
                    hitTestable(false)
                    animate(animation)
                }
            }

            else -> box(particleId) {
                // Even-index dashes are 45% as tall as they are wide, at least 3, and odd ones are
                // square. With size 8 an even dash is 8×4.
                val dashHeight = (particleSize * (if (index % 2 == 0) 0.45f else 1.0f)).roundToInt().coerceAtLeast(3)
                bounds {
                    left(particleX.dimension(scale))
                    top(particleY.dimension(scale))
                    width(particleSize.dimension(scale))
                    height(dashHeight.dimension(scale))
                }
                style {
                    background(TextValue.literal(theme.allIcons()[index % theme.allIcons().size]))
                    // A radius of half the shorter side turns each dash into a pill or circle.
                    cornerRadius(minOf(particleSize, dashHeight) / 2.0f * scale)
                    zIndex(layer)
                }
                card {
                    animate(animation)
                }
            }
        }
    }
}

/**
 * Draws one radial flash that scales up from 20% with an ease-out over 900 ms after delayMs and
 * does not repeat.
 */
fun ComponentScope.addPulse(
    id: String,
    x: Int, y: Int,
    size: Int,
    scale: Float,
    layer: Int,
    delayMs: Long,
    color: Color,
) {
    box(id) {
        bounds {
            left(x.dimension(scale))
            top(y.dimension(scale))
            width(size.dimension(scale))
            height(size.dimension(scale))
        }
        style {
            radialGradient(color.withAlpha(208), color.withAlpha(0), radiusX = 0.5f, radiusY = 0.5f)
            zIndex(layer)
        }
        card {
            animate(
                Animation(
                    id = id,
                    durationMs = 900L,
                    repeat = false,
                    autoReverse = false,
                    enabled = true,
                    startDelayMs = delayMs,
                    scaleIn = true,
                    scaleFrom = 0.2f,
                    easing = Easing.EaseOutCubic,
                )
            )
        }
    }
}

/**
 * Renders a title on a single line, shrinking its font down to 75% of textSize before it gives up.
 * The element is sized to the fitted text instead of the full maxWidth.
 */
fun ComponentScope.addTitleLine(
    id: String,
    title: String,
    x: Int, y: Int,
    maxWidth: Int,
    scale: Float,
    props: ComponentProps,
    layer: Int = 12,
    textSize: Float = 20.0f,
) {
    val fitted = wrapText(title, maxWidth, textSize, FontWeight.Bold, 1, textSize * 0.75f, scale)
    // The measured width is at least 1 and at most maxWidth, and the height is fixed at 32.
    val titleWidth = maxOf(
        measureWrappedWidth(fitted.text, fitted.fontSize, FontWeight.Bold, scale), 1)
        .coerceAtMost(maxWidth)
    applyTextStyle(
        id,
        fitted.text,
        x, y,
        titleWidth,
        32,
        TextStyle.Title,
        theme.primaryText,
        props,
        scale,
        layer,
        overflow = Overflow.ShrinkToFit,
        verticalAlignment = VerticalAlignment.Center,
        wrap = false,
        fontSize = fitted.fontSize,
    )
}

/**
 * Emphasis (an active text effect, in addTextLayout) always wins with Chrome. Otherwise the style
 * maps to Bold, SemiBold, Medium or Regular.
 */
fun TextStyle.textStyleFontWeight(styleEmphasis: Boolean): FontWeight {
    if (styleEmphasis) return FontWeight.Chrome
    return when {
        this == TextStyle.Title || this == TextStyle.Display -> FontWeight.Bold
        this == TextStyle.Subtitle -> FontWeight.SemiBold
        this == TextStyle.Meta || this == TextStyle.Label -> FontWeight.Medium
        else -> FontWeight.Regular
    }
}

/**
 * Adds 2 to the bold single-line width, passes it through clampWidth with the padding, minimum and
 * 6, then adds extra (6 by default).
 */
fun measureTextAt(
    text: String,
    size: Float,
    padding: PaddingSpec,
    minWidth: Int,
    scale: Float,
    extra: Int = 6,
): Int {
    return clampWidth(
        measureSingleLine(text, size, FontWeight.Bold, scale) + 2,
        padding, minWidth, 6,
    ) + extra
}

/**
 * Wraps text into at most maxLines lines, shrinking the font in 1-unit steps toward minPx.
 * lineCount is reported so callers can size multi-line blocks.
 */
fun wrapText(
    text: String,
    w: Int,
    s: Float,
    font: FontWeight,
    maxLines: Int,
    minPx: Float,
    pad: Float,
): TextLayout3 {
    val normalized = text.trim()
    // Blank input returns an empty layout that still reports one line at the requested size.
    if (normalized.isEmpty()) return TextLayout3("", s, 1)

    // Shrink the font one step at a time until the text fits the line limit or the minimum size is reached.
    var fontSize = s
    while (true) {
        // Breaking inside words is allowed only once the font has reached minPx, so larger sizes
        // try word wrapping alone first.
        val lines = splitLines(normalized, w, fontSize, font, pad, fontSize <= minPx)
        // At minPx the result is returned even if it exceeds maxLines. With s = 20, minPx = 15 and
        // maxLines = 1, the sizes 20 down to 15 are tried, and size 15 is returned whatever its
        // line count.
        if (lines.size <= maxLines || fontSize <= minPx) {
            return TextLayout3(lines.joinToString("\n"), fontSize, lines.size)
        }
        // Clamping to minPx guarantees the loop ends even when s - minPx is not a whole number.
        fontSize = (fontSize - 1f).coerceAtLeast(minPx)
    }
}

/**
 * Greedy packing: each word joins the current line while the line fits, otherwise the line is
 * flushed and the word starts a new one.
 */
private fun splitLines(
    text: String,
    maxWidth: Int,
    s: Float,
    font: FontWeight,
    pad: Float,
    allowCharBreak: Boolean,
): List<String> {
    val sublist = mutableListOf<String>()

    var line = ""
    // Splitting on single spaces and dropping empty tokens collapses repeated spaces; other
    // whitespace stays inside words.
    val word = text.split(' ').filter { it.isNotEmpty() }

    for (token in word) {
        val candidate = if (line.isEmpty()) token else "$line $token"

        if (fitsWidth(s, font, pad, maxWidth, candidate)) {
            line = candidate
            continue
        }

        // Skipping an empty line avoids emitting a blank line when the first word alone is too
        // wide.
        if (line.isNotEmpty()) {
            sublist += line
        }
        line = token

        // An over-wide word is cut into the longest prefixes that fit. If three characters fit,
        // "ABCDEFG" becomes "ABC", "DEF" and a current line of "G".
        if (allowCharBreak && !fitsWidth(s, font, pad, maxWidth, line)) {
            var remained = line
            // The length > 1 guard ends the loop: a single character that still does not fit stays
            // as the remainder.
            while (!fitsWidth(s, font, pad, maxWidth, remained) && remained.length > 1) {
                var mid = remained.length - 1
                // The prefix shrinks one character at a time but never below 1, so each pass
                // removes at least one character.
                while (mid > 1 && !fitsWidth(s, font, pad, maxWidth, remained.take(mid))) {
                    mid--
                }
                sublist += remained.take(mid)
                remained = remained.drop(mid)
            }
            // The leftover piece becomes the current line, so the next word may still join it.
            line = remained
        }
    }

    if (line.isNotEmpty()) {
        sublist += line
    }
    return sublist
}

/**
 * Renders text wrapped by wrapText and returns the layout used, so callers can feed it to
 * blockHeight. A layout computed earlier can be passed in to avoid wrapping twice.
 */
fun ComponentScope.addTextLayout(
    id: String,
    label: String,
    x: Int, y: Int,
    w: Int, h: Int,
    textStyle: TextStyle,
    color: Color,
    props: ComponentProps,
    scale: Float,
    textSize: Float,
    layer: Int,
    maxLines: Int = 2,
    minTextSize: Float = textSize * 0.72f,
    align: HorizontalAlignment? = null,
    effect: TextEffect? = null,
    shadow: Boolean = false,
    textLayout: TextLayout3 = wrapText(
        label, w, textSize, textStyle.textStyleFontWeight(effect != null), maxLines, minTextSize, scale,
    ),
): TextLayout3 {
    // Multi-line layouts keep default overflow with an explicit line height so the lines stay
    // apart. Single lines shrink to fit instead.
    applyTextStyle(
        id,
        textLayout.text,
        x, y,
        w, h,
        textStyle,
        color,
        props,
        scale,
        layer,
        align,
        if (textLayout.lineCount > 1) Overflow.Default else Overflow.ShrinkToFit,
        verticalAlignment = VerticalAlignment.Center,
        lineHeight = if (textLayout.lineCount > 1) lineHeight(textLayout.fontSize).toFloat() else null,
        effect = effect,
        shadow = shadow,
        wrap = false,
        fontSize = textLayout.fontSize,
    )
    return textLayout
}

/**
 * 1.22 times the font size, rounded; 16 gives 20.
 */
private fun lineHeight(s: Float): Int = (s * 1.22f).roundToInt()

/**
 * Total height of the wrapped lines plus 4. Two lines at 16 give 20 × 2 + 4 = 44.
 */
fun blockHeight(text: TextLayout3): Int = lineHeight(text.fontSize) * text.lineCount + 4

/**
 * Compares the measureWrappedWidth estimate, including its per-character allowance, against
 * maxWidth. The scale parameter receives the pad value that wrapText passes down.
 */
private fun fitsWidth(size: Float, font: FontWeight, scale: Float, maxWidth: Int, text: String): Boolean =
    measureWrappedWidth(text, size, font, scale) <= maxWidth
