/*
 * Builds a tooltip as one layer that contains optional shadow shapes, a bordered box, an optional
 * headline label and a body label. Text flows from resolveStyle into a TextMeasure2, then through
 * layoutText, which uses wrapLines, wrapParagraph and wrapWord, to get the box size. placementX
 * and placementY turn that size into a position next to the anchor bounds. All sizes are kept in
 * unscaled integer units and are multiplied by `scale` only when passed to `dimension`.
 * computePlacement is a separate integer helper that puts a box of a given width to the right of,
 * to the left of, or below a card.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Main builder that all tooltips go through. Child keys are made by adding suffixes to `key`, so
 * `key` must be unique within the scope.
 */
fun ComponentScope.build(
    key: String,
    value: TextValue<String>,
    headline: String? = null,
    copy: String,
    bounds: Bounds,
    placement: TooltipPlacement,
    position: Position = Position.Confirm,
    style: TextStyle3 = TextStyle3(),
    metrics: BoxMetrics = BoxMetrics(),
    props: ComponentProps = ComponentProps(widget =ComponentKind.Tooltip),
    scale: Float = 1f,
    theme: Theme = Theme.default,
    elevation: Int = 40,
    interactive: Boolean = false,
    spans: List<TextSpan>? = null,
    scaleValue: TextValue<Float>? = null,
    scaleFactor: Float? = null,
) {
    // Only a resolved, blank text with no usable headline produces nothing. A Fallback value is
    // always drawn, even when its fallback string is blank.
    if (
        value is TextValue.Resolved &&
        value.value.isBlank() &&
        headline.isNullOrBlank()
    ) {
        return
    }

    val resolvedStyle = resolveStyle(style, theme)
    // Zeroes radius, tabWidth and spacing and puts floors under the padding values. For example, a
    // `space` of 6 becomes 14 and a `gap` of 4 becomes 10.
    val tooltipMetrics = metrics.copy(
        radius = 0,
        space = maxOf(metrics.space, 14),
        gap = maxOf(metrics.gap, 10),
        width = maxOf(metrics.width, 8),
        tabWidth = 0,
        spacing = 0,
    )
    // A single measure is shared by layoutText and by the font sizes of both labels, so wrapping
    // and rendering use the same metrics.
    val measure = TextMeasure2.forTheme(true, resolvedStyle, tooltipMetrics, scale)
    // For an unresolved value, wrapping and box size follow its fallback string.
    val layout = layoutText(value.text(), headline, tooltipMetrics, measure)
    val x = placementX(bounds, placement, position, layout.width, tooltipMetrics)
    val y = placementY(bounds, position, layout.height, tooltipMetrics)
    // Because tooltipMetrics sets spacing to 0, the inset is 0 here and the shadow rectangle
    // matches the box.
    val shadowInset = tooltipMetrics.spacing.coerceAtLeast(0)
    val shadowX = x + tooltipMetrics.tabWidth - shadowInset
    val shadowY = y + tooltipMetrics.radius - shadowInset
    val shadowWidth = layout.width + shadowInset * 2
    val shadowHeight = layout.height + shadowInset * 2
    // The frame encloses both the tooltip box and its shadow.
    val frameX = minOf(x, shadowX)
    val frameY = minOf(y, shadowY)
    val frameWidth = maxOf(
        x + layout.width,
        shadowX + shadowWidth,
    ) - frameX
    val frameHeight = maxOf(
        y + layout.height,
        shadowY + shadowHeight,
    ) - frameY
    // Child shapes are placed relative to the frame origin, so this offset moves them back onto
    // the box.
    val textX = x - frameX
    val textY = y - frameY

    layer(key) {
        parent(copy)
        // Shown while the pointer is over the anchor.
        visible(hoverBinding(copy))

        // The scale is bound only when both the value and the factor are given.
        if (scaleValue != null && scaleFactor != null) {
            bindScale(scaleValue)
        }

        area {
            left(dimension(frameX.toFloat(), scale))
            top(dimension(frameY.toFloat(), scale))
            width(dimension(frameWidth.toFloat(), scale))
            height(dimension(frameHeight.toFloat(), scale))
        }

        style {
            background(TextValue.literal(Color.transparent))
            zIndex(elevation)
        }

        attributes {
            applyTo(props, ComponentKind.Tooltip)
            interactable(interactive)

            if (scaleValue != null) {
                transformScale(scaleFactor)
            }
        }

        // `ushr(24)` takes the alpha byte of the ARGB value, so shadows are drawn only when the
        // background is not fully transparent.
        if (resolvedStyle.backgroundColor.value.ushr(24) != 0L) {
            // Each step adds its own shape, larger by `spread` on every side and tinted with the
            // step's alpha.
            shadowSteps(shadowInset).forEach { step ->
                shape("$key-${step.name}") {
                    area {
                        left(dimension((textX + tooltipMetrics.tabWidth - step.spread).toFloat(), scale))
                        top(dimension((textY + tooltipMetrics.radius - step.spread).toFloat(), scale))
                        width(dimension(layout.width + step.spread * 2, scale))
                        height(dimension(layout.height + step.spread * 2, scale))
                    }

                    style {
                        background(TextValue.literal(scaleAlpha(resolvedStyle.backgroundColor, step.alpha)))
                        zIndex(elevation)
                    }
                }
            }
        }

        box("$key-box") {
            area {
                left(dimension(textX.toFloat(), scale))
                top(dimension(textY.toFloat(), scale))
                width(dimension(layout.width, scale))
                height(dimension(layout.height, scale))
            }

            style {
                background(TextValue.literal(resolvedStyle.secondaryColor))
                border(resolvedStyle.tertiaryColor, resolvedStyle.maxLines)
                radius(8f * scale)
                // Z-order: frame and shadows sit at `elevation`, the box at +1 and both labels at
                // +2, so text always draws above the box.
                zIndex(elevation + 1)
            }
        }

        // Present only when layoutText kept a headline that is not blank.
        layout.headline?.let { headline ->
            label("$key-headline") {
                content(TextValue.literal(headline))

                area {
                    // The headline is inset by the horizontal padding `space` and the top padding
                    // `gap`, the same insets the body uses.
                    left(dimension((textX + tooltipMetrics.space).toFloat(), scale))
                    top(dimension((textY + tooltipMetrics.gap).toFloat(), scale))
                    width(dimension(layout.innerWidth, scale))
                    height(dimension(layout.headlineHeight, scale))
                }

                style {
                    color(TextValue.literal(resolvedStyle.primaryColor))
                    zIndex(elevation + 2)
                }

                attributes {
                    applyTo(
                        props.withPathPrefix("headline"),
                        textStyle = resolvedStyle.labelType,
                    )

                    wrap(false)
                    textAlign(resolvedStyle.textAlign)
                    verticalAlign(Alignment2.Center)
                    overflow(Overflow.ShrinkToFit)
                    // The height is coerced to at least 1 unit before scaling, so the line height
                    // is never zero.
                    lineHeight(layout.headlineHeight.coerceAtLeast(1) * scale)
                    measure.secondarySize?.let { fontSize(it) }
                }
            }
        }

        label("$key-copy") {
            // A resolved value is replaced by the wrapped text, which contains the inserted line
            // breaks. Other values pass through unchanged, but their area is still sized from the
            // fallback.
            val copyValue =
                if (value is TextValue.Resolved) {
                    TextValue.literal(layout.text)
                } else {
                    value
                }

            content(copyValue)

            area {
                left(dimension((textX + tooltipMetrics.space).toFloat(), scale))
                // With no headline, `headlineSpan` is 0 and the body starts right at the top
                // padding.
                top(dimension((textY + tooltipMetrics.gap + layout.headlineSpan).toFloat(), scale))
                width(dimension(layout.innerWidth, scale))
                height(dimension(layout.lineHeight, scale))
            }

            style {
                color(TextValue.literal(resolvedStyle.primaryColor))
                zIndex(elevation + 2)
            }

            attributes {
                applyTo(
                    props.withPathPrefix("copy"),
                    textStyle = resolvedStyle.bodyType,
                )

                wrap(false)
                contentAlign(resolvedStyle.contentAlign)
                verticalAlign(resolvedStyle.verticalAlign)
                // ShrinkToFit replaces Default only for a single unwrapped line. layout.singleLine
                // is already false whenever a headline exists.
                overflow(
                    if (
                        resolvedStyle.overflow == Overflow.Default &&
                        layout.singleLine &&
                        !layout.text.contains('\n')
                    ) {
                        Overflow.ShrinkToFit
                    } else {
                        resolvedStyle.overflow
                    },
                )

                // Each body line gets the per-line metric, not `layout.lineHeight`, which is the
                // total for all lines.
                lineHeight(tooltipMetrics.lineHeight.coerceAtLeast(1) * scale)
                measure.primarySize?.let { fontSize(it) }
                textSpans(spans)
            }
        }
    }
}

/**
 * Convenience overload that wraps plain text as a literal. It passes no scaleValue, so no scale is
 * bound.
 */
fun ComponentScope.build(
    key: String,
    text: String,
    headline: String? = null,
    copy: String,
    bounds: Bounds,
    placement: TooltipPlacement,
    position: Position = Position.Confirm,
    style: TextStyle3 = TextStyle3(),
    metrics: BoxMetrics = BoxMetrics(),
    props: ComponentProps = ComponentProps(widget = ComponentKind.Tooltip),
    scale: Float = 1f,
    theme: Theme = Theme.default,
    elevation: Int = 40,
    interactive: Boolean = false,
    spans: List<TextSpan>? = null,
) {
    build(
        key = key,
        value = TextValue.literal(text),
        headline = headline,
        copy = copy,
        bounds = bounds,
        placement = placement,
        position = position,
        style = style,
        metrics = metrics,
        props = props,
        scale = scale,
        theme = theme,
        elevation = elevation,
        interactive = interactive,
        spans = spans,
    )
}

/**
 * [build] under the name the lock tooltips call it: a plain-text tooltip [key] for the node
 * [anchorId] lying at [anchorRect], [offset]'s height below it and from [offset]'s width across,
 * drawn at [layer].
 */
fun ComponentScope.render(
    key: String,
    text: String,
    anchorId: String,
    anchorRect: Rect,
    offset: Dimensions2,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
    layer: Int,
) = build(
    key = key,
    text = text,
    copy = anchorId,
    bounds = Bounds(anchorRect.x.toInt(), anchorRect.y.toInt(), anchorRect.width.toInt(), anchorRect.height.toInt()),
    placement = TooltipPlacement(offset.width, offset.maxWidth ?: Int.MAX_VALUE),
    metrics = BoxMetrics(width = offset.height),
    props = props,
    scale = scale,
    theme = theme,
    elevation = layer,
)

/**
 * [build] under the name the title bar calls it: a plain-text tooltip [key] for the node [anchorKey]
 * lying at [anchor], drawn at [zIndex].
 */
fun ComponentScope.renderTooltip(
    key: String,
    text: String,
    anchorKey: String,
    anchor: Rect,
    placement: TooltipPlacement,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
    zIndex: Int,
) = build(
    key = key,
    text = text,
    copy = anchorKey,
    bounds = Bounds(anchor.x.toInt(), anchor.y.toInt(), anchor.width.toInt(), anchor.height.toInt()),
    placement = placement,
    props = props,
    scale = scale,
    theme = theme,
    elevation = zIndex,
)

/**
 * [build] under the name the rail calls it: a tooltip [name] for the node [anchorName] lying at
 * [anchorBounds], at [placement] within [viewport], drawn at [depth].
 */
fun ComponentScope.addTooltip(
    name: String,
    label: TextValue<String>,
    anchorName: String,
    anchorBounds: Rect,
    viewport: TooltipPlacement,
    placement: Position,
    style: TextStyle3,
    metrics: BoxMetrics,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
    depth: Int,
) = build(
    key = name,
    value = label,
    copy = anchorName,
    bounds = Bounds(anchorBounds.x.toInt(), anchorBounds.y.toInt(), anchorBounds.width.toInt(), anchorBounds.height.toInt()),
    placement = viewport,
    position = placement,
    style = style,
    metrics = metrics,
    props = props,
    scale = scale,
    theme = theme,
    elevation = depth,
)

/**
 * Keeps the custom body and label types only when `selectable` is set and uses the defaults
 * otherwise. `italic` decides whether the palette adapts the given primary color or the theme
 * foreground is used. The shell and outline colors come from palette roles with ARGB fallbacks,
 * and the background is always transparent.
 */
private fun resolveStyle(
    style: TextStyle3,
    theme: Theme,
): TextStyle3 =
    style.copy(
        bodyType =
            if (style.selectable) {
                style.bodyType
            } else {
                TextStyle.Body
            },
        labelType =
            if (style.selectable) {
                style.labelType
            } else {
                TextStyle.Label
            },
        primaryColor =
            if (style.italic) {
                theme.adjustContrast(style.primaryColor, theme.background)
            } else {
                theme.colors.foreground
            },
        secondaryColor = theme.color(ColorRole2.Shell, 0xff303030L),
        tertiaryColor = theme.color(ColorRole2.TagOutline, 0xff686868L),
        backgroundColor = Color.transparent,
        textAlign = style.textAlign,
    )

/**
 * Gives the string used for measuring: the resolved value, or the fallback while unresolved.
 */
private fun TextValue<String>.text(): String =
    when (this) {
        is TextValue.Resolved -> value
        is TextValue.Fallback -> fallback
    }

/**
 * Dismiss and Confirm center the box horizontally on the bounds, and Offset uses its own x. The
 * result is then clamped to [start + inset, min(limit, maxLimit) - inset - width]. Example: start
 * 0, inset 8, limit 300, width 200 gives [8, 92], and bounds x 250 width 40 centers at 170, which
 * is clamped to 92. The outer maxOf raises the upper bound to the lower one when the box is too
 * wide, so coerceIn never gets an inverted range.
 */
private fun placementX(
    bounds: Bounds,
    placement: TooltipPlacement,
    position: Position,
    width: Int,
    metrics: BoxMetrics,
): Float =
    when (position) {
        Position.Dismiss,
        Position.Confirm
        ->
            bounds.x +
                (
                    bounds.width -
                        width
                ) / 2f
        is Position.Offset -> position.x.toFloat()
    }.coerceIn(
        (placement.start + placement.inset).toFloat(),
        maxOf(
            placement.start + placement.inset,
            minOf(
                placement.limit,
                placement.maxLimit ?: placement.limit,
            ) -
                placement.inset -
                width,
        ).toFloat(),
    )

/**
 * Tries one side of the card first: right when `preferFlipped`, left otherwise. It then tries the
 * other side, and only if neither fits does it center below the card. A side position keeps the
 * card's top y. Example: card x 100 width 50, padding 10, width 80 gives rightX 160, which fits
 * when 240 <= maxX.
 */
fun computePlacement(
    cardBounds: Bounds,
    placement: TooltipPlacement,
    width: Int,
    preferredWidth: Int,
    padding: Int,
    preferFlipped: Boolean,
): Point {
    val minX = placement.start + placement.inset
    val maxX = placement.limit.coerceAtMost(placement.maxLimit ?: placement.limit) - placement.inset

    val rightX = cardBounds.x + cardBounds.width + padding
    val leftX = cardBounds.x - padding - width
    val rightFits = rightX + width <= maxX
    val leftFits = leftX >= minX

    val sideX = when {
        preferFlipped && rightFits -> rightX
        !preferFlipped && leftFits -> leftX
        rightFits -> rightX
        leftFits -> leftX
        else -> null
    }

    if (sideX != null) {
        return Point(x = sideX, y = cardBounds.y)
    }

    // Neither side fits: center below the card, clamped to the available range.
    val centered = cardBounds.x + (cardBounds.width - width) / 2
    // When the usable range is narrower than `width`, the box is pinned to minX. Otherwise the
    // centered x, computed with integer division, is clamped so the whole box stays inside.
    val resolvedX = if (maxX - width < minX) minX else centered.coerceIn(minX, maxX - width)

    return Point(
        x = resolvedX,
        y = cardBounds.y + cardBounds.height + padding,
    )
}

/**
 * Dismiss puts the box above the bounds and Confirm puts it below, each with a gap of
 * `metrics.width`. Offset uses its y as given. Unlike x, y is not clamped.
 */
private fun placementY(
    bounds: Bounds,
    position: Position,
    height: Int,
    metrics: BoxMetrics,
): Float =
    when (position) {
        Position.Dismiss ->
            bounds.y -
                metrics.width -
                height.toFloat()
        Position.Confirm ->
            bounds.y +
                bounds.height +
                metrics.width.toFloat()
        is Position.Offset -> position.y.toFloat()
    }

/**
 * The inner width comes from the widest wrapped line or the headline, whichever is wider. The
 * outer width is that plus padding, clamped to [tabHeight, panelWidth]. The height adds up the
 * body lines, the headline span and the vertical padding.
 */
private fun layoutText(
    text: String,
    headline: String?,
    metrics: BoxMetrics,
    measure: TextMeasure2,
): TooltipTextLayout {
    val minWidth = metrics.tabHeight.coerceAtLeast(1)
    val maxWidth = metrics.panelWidth.coerceAtLeast(minWidth)
    val horizontalPadding = metrics.space.coerceAtLeast(0) * 2
    val verticalPadding = metrics.gap.coerceAtLeast(0) * 2
    val innerLimit = (maxWidth - horizontalPadding).coerceAtLeast(1)
    val lines = wrapLines(text, measure, innerLimit)
    val measuredInner = lines.maxOf(measure::primaryLines)
    val headlineText = headline?.takeIf { it.isNotBlank() }
    val measuredHeadline = headlineText?.let(measure::secondaryLines) ?: 0
    val measuredText = maxOf(measuredInner, measuredHeadline)
    // A single line is a text that did not wrap and fits the inner limit.
    val singleLine = lines.size == 1 && measuredText <= innerLimit

    // Example: multi-line text measuring 200, with no primary size and no line breaks, becomes
    // ceil(224.0) = 224 when the inner limit is 300, and 300 when the limit is 260.
    val innerTarget =
        if (singleLine) {
            measuredText
        } else if (!measure.hasPrimarySize() && !text.contains('\n')) {
            // Without an explicit primary size, leave 12% headroom on the measured width.
            minOf(ceil(measuredText * 1.12f).toInt(), innerLimit)
        } else {
            minOf(measuredText, innerLimit)
        }

    val width = (innerTarget + horizontalPadding).coerceIn(minWidth, maxWidth)
    val innerWidth = (width - horizontalPadding).coerceAtLeast(1)
    // Total body height is the per-line height times the line count, with both floored at 1.
    val lineHeight = (metrics.lineHeight.coerceAtLeast(1) * lines.size.coerceAtLeast(1)).coerceAtLeast(1)
    val headlineHeight = if (headlineText == null) 0 else metrics.headlineHeight.coerceAtLeast(1)
    // The gap below the headline counts only when a headline exists.
    val headlineSpan = headlineHeight + if (headlineText == null) 0 else metrics.headlineGap.coerceAtLeast(0)
    val height = lineHeight + headlineSpan + verticalPadding

    return TooltipTextLayout(
        width = width,
        height = height,
        innerWidth = innerWidth,
        lineHeight = lineHeight,
        text = lines.joinToString("\n"),
        singleLine = singleLine && headlineText == null,
        headline = headlineText,
        headlineHeight = headlineHeight,
        headlineSpan = headlineSpan,
    )
}

private fun wrapLines(
    text: String,
    measure: TextMeasure2,
    width: Int,
): List<String> {
    // Explicit line breaks are kept as paragraph boundaries, and each paragraph wraps on its own.
    val result = text.split('\n').flatMap { wrapParagraph(it, measure, width) }

    // layoutText calls maxOf on the lines, which throws on an empty list, so at least one line is
    // guaranteed here.
    return result.ifEmpty { listOf("") }
}

private fun wrapParagraph(
    text: String,
    measure: TextMeasure2,
    width: Int,
): List<String> {
    // Blank paragraphs are returned unchanged, which keeps empty lines between paragraphs.
    if (text.isBlank()) {
        return listOf(text)
    }

    // With no primary size, lines are wrapped against width / 1.12, which matches the 12% headroom
    // layoutText adds. Example: 224 becomes 200.
    val scanLimit =
        if (measure.hasPrimarySize()) {
            width
        } else {
            (width / 1.12f).roundToInt().coerceAtLeast(1)
        }

    val firstLimit = scanLimit
    // Bullet paragraphs indent their continuation lines.
    val continuationIndent = if (text.trimStart().startsWith("• ")) "   " else ""
    val indentWidth = if (continuationIndent.isEmpty()) {
        0
    } else {
        measure.primaryLines(continuationIndent)
    }

    // Words are broken against the limit minus the indent, so an indented chunk on a continuation
    // line still fits.
    val wrapLimit = (firstLimit - indentWidth).coerceAtLeast(1)
    val words = text.trim().split(Regex("""\s+""")).flatMap { wrapWord(it, measure, wrapLimit) }

    val result = ArrayList<String>()
    var line = ""

    words.forEach { word ->
        val nextLine = if (line.isEmpty()) word else "$line $word"
        val maxWidth = firstLimit

        // An empty line always takes the next word, so a word wider than the limit gets a line of
        // its own instead of looping.
        if (measure.primaryLines(nextLine) <= maxWidth || line.isEmpty()) {
            line = nextLine
        } else {
            result += line
            line = continuationIndent + word
        }
    }

    if (line.isNotEmpty()) {
        result += line
    }

    return result
}

/**
 * Splits a word greedily by characters into chunks no wider than `width`. The first character of
 * each chunk is always accepted, so no chunk is empty even when a single character is too wide.
 */
private fun wrapWord(
    word: String,
    measure: TextMeasure2,
    width: Int,
): List<String> {
    if (measure.primaryLines(word) <= width) {
        return listOf(word)
    }

    // Break an over-long word into chunks that fit the width.
    val chunks = ArrayList<String>()
    var current = ""

    word.forEach { character ->
        val next = current + character

        if (current.isEmpty() || measure.primaryLines(next) <= width) {
            current = next
        } else {
            chunks += current
            current = character.toString()
        }
    }

    if (current.isNotEmpty()) {
        chunks += current
    }

    // `chunks` is empty only for an empty word.
    return if (chunks.isEmpty()) listOf(word) else chunks
}

/**
 * A spread of 0 gives one step named "shadow" with spread 0 and alpha 0.28. Because the `when`
 * checks index 0 first, it beats count - 1. Otherwise there are ten steps, running from full
 * spread at alpha 0.08 down to 0 spread at alpha 0.28. Example with spread 9: step 5
 * ("shadow-mid") has a fraction of 5/9, spread round(4.0) = 4 and alpha 0.08 + 0.20 * 0.556 ≈
 * 0.191.
 */
private fun shadowSteps(elevation: Int): List<ShadowStep> {
    val spread = elevation.coerceAtLeast(0)
    val count = if (spread == 0) 1 else 10
    val middle = count / 2

    return (0 until count).map { index ->
        val fraction =
            if (count == 1) {
                1f
            } else {
                index.toFloat() / (count - 1)
            }

        ShadowStep(
            name =
                when (index) {
                    0 -> "shadow"
                    count - 1 -> "shadow-core"
                    middle -> "shadow-mid"
                    else -> "shadow-step-$index"
                },
            spread = (spread * (1f - fraction)).roundToInt(),
            alpha = if (count <= 1) 0.28f else 0.08f + 0.20f * (index.toFloat() / (count - 1)),
        )
    }
}

/**
 * Scales only the alpha byte and keeps the RGB bits. Example: alpha 0xff with a factor of 0.28
 * gives round(71.4) = 71. The result is clamped to 0..255 so it stays within one byte.
 */
private fun scaleAlpha(
    color: Color,
    alphaFactor: Float,
): Color {
    val alpha = (color.value.ushr(24) * alphaFactor).roundToLong().coerceIn(0, 0xff)

    return Color(
        color.value.and(0x00ffffffL) or
            (alpha shl 24),
    )
}
