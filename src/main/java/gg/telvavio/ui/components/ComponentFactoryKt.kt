/*
 * Builds and places tag sections. The size helpers scale body and title text, and createColorSet
 * derives one tag's colors from a base color and a palette. createSection wraps tags with a scaled
 * badge style. drawSection measures a group through maxExtent, caps it at maxWidth and lays it out
 * so that it ends at left, then returns its new start so the caller can place the next section
 * further left.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Typography
import gg.telvavio.ui.ColorMath
import java.util.Locale

fun scaledBodySize(scale: Float): Float =
    Typography.scaleFloat(TextStyle.Body, 16f, scale)

fun scaleBodyInt(value: Int, scale: Float): Int =
    Typography.scaleInt(TextStyle.Body, value, scale)

fun scaledTitleSize(scale: Float): Float =
    Typography.scaleTitleFloat(TextStyle.Body, 18f, scale)

fun createColorSet(title: String, label: String, base: Color, colors: List<Color>, subtitle: String? = null): Tag2 {
    val bg = base.withAlpha(51)
    // each color is forced fully opaque before being mixed over the background
    val swatch = colors.map { ColorMath.mix(bg, Color(it.argb or 0xFF000000L)) }
    // The accent comes from bestContrast over the base and the mixed swatches with a 4.5
    // threshold, and it is used for both the text and the icon.
    val accent = ColorMath.bestContrast(base, swatch, 4.5)
    return Tag2(title, label, subtitle, foreground = accent, background = bg, border = base, iconColor = accent)
}

fun createSection(label: String, items: List<Tag2>, scale: Float): TagGroup {
    val config = scaleTextStyle(
        BadgeStyle(
            textStyle = TextStyle.Body,
            overflow = Overflow.Default,
            height = 30,
            paddingX = 12,
            paddingY = 3,
            gapX = 8,
            maxLength = 16,
            bold = false,
            cornerRadius = 10f
        ),
        scale
    )
    return TagGroup(label, items, config)
}

/**
 * Returns the rightmost item edge measured against a 4096 limit, or 0 when the layout is empty.
 */
fun maxExtent(group: TagGroup): Int {
    val layout = measureItems(group, 4096)
    return layout.maxOfOrNull { it.start + it.width } ?: 0
}

fun drawSection(scope: ComponentScope, label: String, group: TagGroup, spec: ComponentScope2, left: Int, top: Int, maxWidth: Int, drawSeparator: Int): Int {
    if (group.tags.isEmpty() || maxWidth <= 0) return left
    val width = maxExtent(group).coerceAtMost(maxWidth)
    // Right-aligns the section at left: with left 300 and width 120 the start is 180, and a width
    // greater than left clamps the start to 0.
    val start = (left - width).coerceAtLeast(0)
    val scale = spec.scale
    scope.layoutTags(
        label,
        group,
        spec,
        maxWidth = width,
        maxHeight = 30,
        zIndex = drawSeparator
    ) {
        it.setLeft(dimension(start, scale))
        // Top is shifted up by 15, half of the 30 height, so the box is centered on top.
        it.setTop(dimension(top - 15, scale))
        it.setRight(dimension(width, scale))
        it.setHeight(dimension(30, scale))
    }
    return start
}

fun takeInitial(value: String): String {
    val trimmed = value.trim()
    if (trimmed.isEmpty()) return ""
    // A leading surrogate pair is kept whole and not uppercased; any other first character is
    // uppercased, so "  anna " gives "A".
    return if (trimmed[0].isHighSurrogate() && trimmed.length > 1) {
        trimmed.take(2)
    } else {
        trimmed.take(1).uppercase(Locale.ROOT)
    }
}
