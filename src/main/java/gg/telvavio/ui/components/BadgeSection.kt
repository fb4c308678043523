/*
 * Builds one UI section and, inside it, either an image badge or a text label, never both. The
 * section gets an icon, caller-supplied bounds, scrolling, a title style and card props. The
 * private helpers below each fill one builder (bounds, style or card) for those children, all from
 * the same outer size, inset and corner values. A caller-supplied content block runs last, after
 * the built-in children.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.math.min

/**
 * Defaults may refer to earlier parameters. With outerHeight 60 and outerWidth 100, the label sits
 * at x 4, y (60 - 22) / 2 = 19, width 92 and height 22, so it is centred vertically. imageSize
 * subtracts a fixed 22, not imageBox.
 */
internal fun ComponentScope.buildComponent(
    componentId: String,
    imageUrl: String?,
    text: String?,
    props: ComponentProps,
    outerWidth: Int,
    outerHeight: Int,
    inset: Float,
    theme: Theme,
    background: Color = if (context().isDark) context().darkBackground else theme.colors().background,
    tone: Color? = null,
    textColor: Color = context().textColor,
    border: BorderStyle? = null,
    fontScale: TextStyle = TextStyle.Subtitle,
    innerPadding: Int = 4,
    imageSize: Int = (outerHeight - 22) / 2,
    imageSlot: Int = outerWidth - 8,
    imageBox: Int = 22,
    backgroundTint: Color? = null,
    toneTextColor: Color? = null,
    padding: Int = 0,
    corner: Int = 6,
    tail: BorderStyle? = null,
    corners: Int = 12,
    mark: ImageFit = ImageFit.Contain,
    tint: Boolean = true,
    baseline: Float? = null,
    color: Icon2? = null,
    layout: (BoundsBuilder) -> Unit,
    content: (ComponentScope) -> Unit = {},
) {
    section(componentId) { inner ->
        inner.icon(color)
        inner.bounds(layout)
        inner.scroll { it.enabled(true) }
        inner.style { configureTitle(background, baseline, inset, tone, theme, corners, it) }
        inner.card { applyCardStyle(props, it) }
        // An image URL takes precedence: when it is present, text, backgroundTint and the label
        // are skipped entirely.
        if (imageUrl != null) {
            // Never let the inset exceed half of the smaller side
            val clampedPadding = corner.coerceAtLeast(0).coerceAtMost(min(outerWidth, outerHeight) / 2)
            // With corner 6 on a 40x30 section the limit is 15, so 6 is kept. A negative corner
            // becomes 0 and 20 becomes 15. This clamp reads corner, not padding.
            inner.image("$componentId-image") { imageScope ->
                buildImageSection(
                    imageUrl = imageUrl,
                    padding = clampedPadding,
                    inset = inset,
                    outerWidth = outerWidth,
                    outerHeight = outerHeight,
                    corners = corners,
                    mark = mark,
                    props = props,
                    tail = tail,
                    tint = tint,
                    scope = imageScope
                )
            }
        } else if (!text.isNullOrBlank()) {
            // The tone child is built only when there is non-blank text and a tint, and it is
            // added before the label block.
            if (backgroundTint != null) {
                // This is the same clamp as the image inset but applied to padding, so
                // applyToneBounds never gets a padding larger than half the smaller side.
                val clampedPadding = padding.coerceAtLeast(0).coerceAtMost(min(outerWidth, outerHeight) / 2)
                inner.child("$componentId-tone") { toneScope ->
                    buildToneSection(
                        backgroundTint = backgroundTint,
                        toneTextColor = toneTextColor,
                        padding = clampedPadding,
                        inset = inset,
                        outerWidth = outerWidth,
                        outerHeight = outerHeight,
                        corners = corners,
                        props = props,
                        scope = toneScope
                    )
                }
            }
            // The label's props are scoped under the "label" path prefix, and its radius is two
            // more than corners.
            inner.addTextBlock(
                textId = "$componentId-label",
                text = text,
                x = innerPadding,
                y = imageSize,
                width = imageSlot,
                height = imageBox,
                fontSize = fontScale,
                color = textColor,
                props = props.withPathPrefix("label"),
                verticalPadding = inset,
                radius = corners + 2,
                textAlignment = Alignment.Center,
                align = Alignment2.Center,
                frame = border
            )
        }
        // This runs in every branch, including when neither image nor text is given, so caller
        // content always comes after the built-in children.
        content(inner)
    }
}

/**
 * Configures the image child: its text is the URL itself, its bounds are inset by padding on all
 * sides, and its badge card props are scoped to "image" with the URL as source path.
 */
private fun buildImageSection(
    imageUrl: String,
    padding: Int,
    inset: Float,
    outerWidth: Int,
    outerHeight: Int,
    corners: Int,
    mark: ImageFit,
    props: ComponentProps,
    tail: BorderStyle?,
    tint: Boolean,
    scope: ComponentScope
) {
    scope.text(TextValue.literal(imageUrl))
    scope.bounds { applyBounds(padding, inset, outerWidth, outerHeight, it) }
    scope.style { configureBadge(corners, mark, it) }
    scope.card { applyImageBadge(props, imageUrl, mark, tail, tint, it) }
}

private fun buildToneSection(
    backgroundTint: Color,
    toneTextColor: Color?,
    padding: Int,
    inset: Float,
    outerWidth: Int,
    outerHeight: Int,
    corners: Int,
    props: ComponentProps,
    scope: ComponentScope
) {
    scope.bounds { applyToneBounds(padding, inset, outerWidth, outerHeight, it) }
    scope.style { configureToneText(backgroundTint, toneTextColor, corners, it) }
    scope.card { applyToneBadge(props, it) }
}

/**
 * Insets a box by padding on each side. For 40x30 with padding 6 it gives left 6, top 6, width 28
 * and height 18. Padding is clamped to at most half the smaller side beforehand, so width and
 * height do not go below zero.
 */
private fun applyBounds(
    padding: Int,
    inset: Float,
    outerWidth: Int,
    outerHeight: Int,
    builder: BoundsBuilder
) {
    builder.left(dimension(padding, inset))
    builder.top(dimension(padding, inset))
    builder.width(dimension(outerWidth - padding * 2, inset))
    builder.height(dimension(outerHeight - padding * 2, inset))
}

/**
 * Image padding is one more than corners, and mark sets the fit here as well as on the card.
 */
private fun configureBadge(
    corners: Int,
    mark: ImageFit,
    builder: StyleBuilder
) {
    builder.padding(corners + 1)
    builder.fit(mark)
}

private fun applyCardStyle(props: ComponentProps, builder: CardBuilder) {
    builder.applyTo(props, ComponentKind.Card)
}

private fun applyImageBadge(
    props: ComponentProps,
    imageUrl: String,
    mark: ImageFit,
    tail: BorderStyle?,
    tint: Boolean,
    builder: CardBuilder
) {
    builder.applyTo(props.withPathPrefix("image", sourcePath = imageUrl), ComponentKind.Badge)
    builder.fit(mark)
    builder.border(tail)
    // The tint flag is passed to clipped, not to any colour setting.
    builder.clipped(tint)
}

/**
 * Title colour priority: an explicit tone wins. Otherwise the theme primary is used only when the
 * theme has no background, and in that case no colour is set.
 */
private fun configureTitle(
    background: Color,
    baseline: Float?,
    inset: Float,
    tone: Color?,
    theme: Theme,
    corners: Int,
    builder: StyleBuilder
) {
    builder.text(TextValue.literal(background))
    // The font size is baseline scaled by inset, or null when no baseline is given.
    builder.fontSize(baseline?.times(inset))
    if (tone != null) {
        builder.color(tone, 1f)
    } else if (!theme.hasBackground()) {
        builder.color(theme.palette().primary, 1f)
    }
    builder.padding(corners)
}

/**
 * Unlike configureTitle, no fallback colour is applied when toneTextColor is null.
 */
private fun configureToneText(
    backgroundTint: Color,
    toneTextColor: Color?,
    corners: Int,
    builder: StyleBuilder
) {
    builder.text(TextValue.literal(backgroundTint))
    if (toneTextColor != null) {
        builder.color(toneTextColor, 1f)
    }
    builder.padding(corners + 1)
}

private fun applyToneBadge(props: ComponentProps, builder: CardBuilder) {
    builder.applyTo(props.withPathPrefix("tone"), ComponentKind.Badge)
}

/**
 * Uses the same arithmetic as applyBounds, applied to the tone child.
 */
private fun applyToneBounds(
    padding: Int,
    inset: Float,
    outerWidth: Int,
    outerHeight: Int,
    builder: BoundsBuilder
) {
    builder.left(dimension(padding, inset))
    builder.top(dimension(padding, inset))
    builder.width(dimension(outerWidth - padding * 2, inset))
    builder.height(dimension(outerHeight - padding * 2, inset))
}
