/*
 * Measures tag widths from a BadgeStyle. A label width, either given or estimated from a derived
 * font size, is added to the scaled padding, subtitle and gap, and the total is floored at the
 * scaled minimum width. The font size comes from the style height minus its vertical insets. The
 * scale helpers round up, so any positive value stays at least one unit.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Typography
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Returns the lowest item edge from the layout, or 0 when the layout yields no items.
 */
fun maxLineBottom(group: TagGroup, width: Int): Int {
    return layoutItems(group, width).maxOfOrNull { item -> item.y + item.height } ?: 0
}

fun measureTagWidth(
    style: BadgeStyle,
    title: String,
    subtitle: String? = null,
    labelWidth: Int? = null
): Int {
    // A supplied labelWidth skips measuring the title; either way the width is scaled and kept at
    // least 1.
    val labelTextWidth =
        if (labelWidth != null) {
            scaleMinOne(style, labelWidth)
        } else {
            scaleMinOne(style, measureLabelWidth(style, title))
        }

    val paddingX = scaleNonNegative(style, style.paddingX)
    val subtitleWidth = if (subtitle != null) scaleNonNegative(style, style.subtitleWidth) else 0
    val subtitleGap = if (subtitleWidth > 0) scaleNonNegative(style, style.subtitleGap) else 0
    val minimumWidth = scaleNonNegative(style, style.minWidth)
    val innerWidth = (paddingX * 2) + subtitleWidth + subtitleGap + labelTextWidth

    return maxOf(minimumWidth, innerWidth)
}

fun measureLabelWidth(style: BadgeStyle, text: String): Int {
    val baseFontSize = computeBaseFontSize(style)
    val fontSize = baseFontSize * style.textScale
    val isButton = style.textStyle == TextStyle.Button

    // Measured text gets 10 percent slack plus 4, with a floor of 12.
    if (style.useMeasuredText && !isButton) {
        val rawWidth = TextMeasurer.measureMedium(text, fontSize)
        val padding = 4
        return (ceil((rawWidth * 1.1f)).toInt() + padding).coerceAtLeast(12)
    }

    // Estimate the width from per-character factors
    val rawWidth =
        if (isButton) {
            // Button text rounds each character up on its own, so "ab" at size 10 gives 9 + 9 =
            // 18, while the other branch sums 0.74 + 0.74 and rounds once to 15.
            text.sumOf { character ->
                ceil(charWidthFactor(character, style.textStyle) * fontSize).toInt()
            }
        } else {
            ceil(
                text.sumOf { character ->
                    charWidthFactor(character, style.textStyle).toDouble()
                } * fontSize
            ).toInt()
        }

    val padding = 2
    // Estimates get 2 of padding and never fall below 32.
    return (rawWidth + padding).coerceAtLeast(32)
}

fun scaleTextStyle(style: BadgeStyle, factor: Float): BadgeStyle {
    val baseFontSize = computeBaseFontSize(style)
    return style.copy(
        textScale = Typography.scaleFor(TextStyle.Label, factor, baseFontSize * style.scale)
    )
}

/**
 * Null means the default size applies, because textScale is 1 and measured text is off.
 */
fun resolveTextSize(style: BadgeStyle): Float? =
    if (style.textScale == 1.0f && !style.useMeasuredText) {
        null
    } else {
        computeBaseFontSize(style) * style.scale * style.textScale
    }

/**
 * Label height is the style height minus paddingY twice and contentOffsetY, and is at least 1. For
 * example, height 24 and paddingY 4 give 16, which in the default branch becomes 16/22*13 = 9.45,
 * rounded to 9.
 */
private fun computeBaseFontSize(style: BadgeStyle): Int {
    val insets = (style.paddingY + style.contentOffsetY).coerceAtLeast(0)
    val labelHeight = (style.height - insets - style.paddingY).coerceAtLeast(1)
    val scaled =
        when (style.textStyle) {
            TextStyle.Subtitle -> labelHeight / 28f * 20f
            TextStyle.Button -> labelHeight / 24f * 10f
            TextStyle.Body -> labelHeight / 24f * 14f
            else -> labelHeight / 22f * 13f
        }.roundToInt().coerceAtLeast(6)

    return if (style.textStyle == TextStyle.Button) {
        maxOf(scaled, snapToStep(scaled))
    } else {
        scaled
    }
}

/**
 * Rounds to the nearest multiple of step, lifts results below 10 to 10, and keeps the result only
 * if it is within 2 of the input. So 13 becomes 15, but 7 stays 7 because 10 is 3 away.
 */
private fun snapToStep(value: Int, step: Int = 5): Int {
    val lower = (value / step) * step
    val upper = lower + step
    val target = if (value - lower <= upper - value) lower else upper
    val clamped = if (target < 10) 10 else target
    val maxDelta = 2
    return if (abs(clamped - value) <= maxDelta) {
        clamped
    } else {
        value
    }
}

private fun charWidthFactor(character: Char, style: TextStyle): Float {
    return if (style == TextStyle.Button) {
        when (character) {
            ' ' -> 0.3f
            '.', ',', ':' -> 0.28f
            '-' -> 0.42f
            '1', 'I', 'l', '!', '|', 'i' -> 0.54f
            '_' -> 0.82f
            else -> 0.82f
        }
    } else {
        when {
            character == ' ' -> 0.3f
            character == '.' || character == ',' || character == ':' -> 0.3f
            character == '-' || character == '_' || character == '/' -> 0.42f
            character == '1' || character == 'I' || character == '!' || character == '|' || character == 'l' || character == 'i' -> 0.48f
            character == 'J' -> 0.48f
            character.isDigit() -> 0.62f
            character == 'W' || character == 'M' || character == '@' || character == '#' || character == '%' -> 0.98f
            else -> 0.74f
        }
    }
}

/**
 * For example, 3 at scale 0.5 gives ceil(1.5) = 2.
 */
fun scaleNonNegative(style: BadgeStyle, value: Int): Int {
    if (value <= 0) {
        return 0
    }

    return ceil(value * style.scale).toInt().coerceAtLeast(1)
}

fun scaleMinOne(style: BadgeStyle, value: Int): Int {
    return scaleNonNegative(style, value).coerceAtLeast(1)
}

/**
 * Keeps the sign and rounds the magnitude up, so -3 at scale 0.5 gives -2.
 */
fun scaleSigned(style: BadgeStyle, value: Int): Int {
    return if (value > 0) {
        ceil(value * style.scale).toInt().coerceAtLeast(1)
    } else if (value < 0) {
        -ceil((-value) * style.scale).toInt().coerceAtLeast(1)
    } else {
        0
    }
}

/** The helpers above in the receiver form TagLayout and StaffBadges call them in. */
@JvmName("scaleNonNegativeOf") fun BadgeStyle.scaleNonNegative(value: Int): Int = scaleNonNegative(this, value)

@JvmName("scaleMinOneOf") fun BadgeStyle.scaleMinOne(value: Int): Int = scaleMinOne(this, value)

@JvmName("scaleSignedOf") fun BadgeStyle.scaleSigned(value: Int): Int = scaleSigned(this, value)

@JvmName("measureLabelWidthOf") fun BadgeStyle.measureLabelWidth(text: String): Int = measureLabelWidth(this, text)

@JvmName("resolveTextSizeOf") fun BadgeStyle.resolveTextSize(): Float? = resolveTextSize(this)
