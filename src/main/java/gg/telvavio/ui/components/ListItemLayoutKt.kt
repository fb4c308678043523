/*
 * Lays out one list row as a rounded, optionally clickable pill holding a text label with an
 * optional emoji and rank badge after it, and can float a context menu above an anchor point.
 * `rowWidth` and `renderRow` both use `contentWidth`, so a row sized by one leaves the label the
 * same space in the other. Inside `renderRow`, `cursorX` starts at the label's right edge and
 * moves right as each badge is placed. While pending, the row draws only a placeholder.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.ClickAction
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.VerticalAlignment
import gg.telvavio.ui.components.AnchorSnippet as Snippet
import kotlin.math.ceil
import kotlin.math.roundToInt

/** Rounds [size] to whole device pixels at [scale], never below one pixel. */
fun snapToPixels(size: Float, scale: Float): Float {
    // Clamping the scale keeps zero or negative scales from dividing by zero; for example, size
    // 10.3 at scale 2 gives 20.6, which rounds to 21 device pixels and returns 10.5.
    val effectiveScale = scale.coerceAtLeast(0.01f)
    return (size * effectiveScale).roundToInt().coerceAtLeast(1) / effectiveScale
}

/**
 * Adds two device pixels of slack, converted back to layout units and rounded up: 1 at scale 2, 4
 * at scale 0.5.
 */
fun measureLabelWidth(text: String, size: Float, scale: Float): Int =
    TextMeasurer.width(text, snapToPixels(size, scale)) + ceil(2f / scale.coerceAtLeast(0.01f)).toInt()

/**
 * Adds the 6-unit left inset and the trailing badge width to the text width; for example, text 100
 * with only an emoji at gap 4 gives 100+6+22=128; maxWidth must be at least 1 or coerceIn throws.
 */
fun rowWidth(textWidth: Int, data: ListItemData = ListItemData(), maxWidth: Int, emojiGap: Int = 4): Int =
    (textWidth + 6 + data.contentWidth(emojiGap)).coerceIn(1, maxWidth)

fun ComponentScope.renderRow(
    id: String,
    key: String,
    text: String,
    data: ListItemData,
    onClick: ClickAction?,
    layout: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    layer: Int,
    textColor: Color = palette().textColor(),
    backgroundColor: Color = palette().backgroundColor(),
    textStyle: TextStyle = TextStyle.Body,
    overflow: Overflow = Overflow.Truncate,
    defaultFontSize: Float = 24f,
    verticalAlign: VerticalAlignment = VerticalAlignment.Center,
    placeholderWidth: Float? = null,
    pending: Boolean = false,
    emojiGapFallback: Int = 4
) {
    // Reverses `rowWidth`: from 128 it takes off 6 for the inset and 22 for the emoji, leaving 100
    // for the label, and never less than 1.
    val resolvedWidth = (width - 3 * 2 - data.contentWidth(emojiGapFallback)).coerceAtLeast(1)
    // Horizontal position of the next trailing badge; advanced as emoji and rank are laid out.
    var cursorX = 6 + resolvedWidth
    child(id) {
        val effectiveWidth = resolvedWidth
        action(onClick)
        includeInput(onClick)
        bounds {
            // The frame starts 6 to the left of x and is 6 wider, so content at relative x 6 lands
            // on x and the right edge stays at x+width.
            x(pixels(x - 6, scale))
            y(pixels(y, scale))
            width(pixels(width + 6, scale))
            height(pixels(height, scale))
        }
        style {
            backgroundColor(TextValue.literal(Color.transparent))
            // A radius of half the height gives fully round pill ends.
            cornersRadius(height / 2f * scale)
            onHoverBackground(onClick != null)
            hoverBackground(TextValue.literal(backgroundColor))
            layer(layer)
        }
        apply(applyContainerStyle@{
            applyTo(
                props = layout,
                fallbackKind = if (onClick != null) ComponentKind.Button else ComponentKind.Card
            )
            // The reveal animation is keyed to the same id the placeholder uses.
            if (!pending) {
                animateOnStateChange(revealAnimationFor("$key-pending"))
            }
        })
        if (pending) {
            drawNamePlaceholder(
                s = this,
                id = "$key-pending",
                info = layout,
                left = 6,
                top = 0,
                right = effectiveWidth,
                rowHeight = height,
                fontSize = placeholderWidth ?: 14f,
                scale = scale,
                z = layer + 1
            )
            // While pending, the row returns here, so no label or badges are drawn.
            return@child
        }
        addTextBlock(
            id = key,
            text = text,
            relativeX = 6,
            relativeY = 0,
            availableWidth = effectiveWidth,
            availableHeight = height,
            textStyle = textStyle,
            color = textColor,
            layout = layout.withPathPrefix("label"),
            scale = scale,
            layer = layer + 1,
            align = Alignment.Start,
            overflow = overflow,
            verticalAlign = verticalAlign,
            fontSize = defaultFontSize,
            borderStyle = data.style,
            backgroundColor = backgroundColor,
            fillMode = data.variant,
            hasCustomStyle = data.style != null,
            isBusy = false,
            width = placeholderWidth
        )
        val emoji = data.emoji
        if (emoji != null) {
            // The emoji is 18 square and centred by integer division; at height 30 its top is at
            // 6.
            cursorX += emojiGapFallback
            image("$key-emoji") {
                icon(TextValue.literal(emoji))
                bounds {
                    x(pixels(cursorX, scale))
                    y(pixels((height - 18) / 2, scale))
                    width(pixels(18, scale))
                    height(pixels(18, scale))
                }
                style {
                    imageFit(ImageFit.Contain)
                    layer(layer + 2)
                }
                apply(applyPillStyle@{
                    applyTo(
                        props = layout.withPathPrefix("emoji", ComponentKind.Card, emoji),
                        fallbackKind = ComponentKind.Card
                    )
                    hoverable(false)
                    inputGroup(key)
                    offset(emojiGapFallback * scale)
                })
            }
            // Moving past the emoji puts the rank after it.
            cursorX += 18
        }
        val rank = data.rank
        if (rank != null) {
            // The 8 gap, the 12 height and `rankWidth(12)` must match `contentWidth`, or the
            // badges overflow or leave gaps.
            cursorX += 8
            image("$key-rank") {
                icon(TextValue.literal(rank))
                bounds {
                    x(pixels(cursorX, scale))
                    y(pixels((height - 12) / 2, scale))
                    width(pixels(data.rankWidth(12), scale))
                    height(pixels(12, scale))
                }
                style {
                    imageFit(ImageFit.Contain)
                    layer(layer + 2)
                }
                apply(applyRankBadgeStyle@{
                    applyTo(
                        props = layout.withPathPrefix("rank", ComponentKind.Badge, rank),
                        fallbackKind = ComponentKind.Badge
                    )
                    if (data.rankTooltip.isNotBlank()) {
                        tooltipText(data.rankTooltip)
                    }
                    hoverable(false)
                    inputGroup(key)
                    // Works out the distance from the label's end again rather than reading
                    // `cursorX`: 8, plus 22 when an emoji comes first.
                    offset((8 + (if (data.emoji != null) emojiGapFallback + 18 else 0)) * scale)
                })
            }
        }
    }
}

fun ComponentScope.renderAnchor(
    key: String,
    snippet: Snippet?,
    context: ComponentLayoutContext,
    anchorX: Int,
    anchorY: Int,
    anchorHeight: Int,
    containerWidth: Int,
    scale: Float,
    settings: Theme,
    layer: Int = 170
) {
    // Without a snippet, nothing is drawn.
    if (snippet == null) return
    // For example, a 40 header with three items at 30 per row gives 40+60+34+16=150.
    val menuWidth = 244
    // Header plus one row height per item after the first, plus the menu's fixed chrome.
    val menuHeight = snippet.menu().headerHeight() +
        (snippet.menu().items().size - 1).coerceAtLeast(0) * snippet.menu().rowHeight() + 34 + 16
    overlay("$key-anchor") {
        bounds {
            // Clamping keeps the 244-wide menu inside the container; a narrower container pins it
            // to 0.
            x(pixels(anchorX.coerceIn(0, (containerWidth - menuWidth).coerceAtLeast(0)), scale))
            // The overlay sits anchorHeight+6 above anchorY, and the menu is placed at that same
            // offset inside it, so the menu's top lines up with anchorY.
            y(pixels(anchorY - anchorHeight - 6, scale))
            width(pixels(menuWidth, scale))
            height(pixels(anchorHeight, scale))
        }
        style {
            backgroundColor(TextValue.literal(Color.transparent))
            layer(layer)
            // The menu hangs below this box, so the box must not clip its content (nodes clip by
            // default here), or the menu is never drawn.
            clip(false)
        }
        apply(applyAnchorStyle@{
            applyTo(
                props = context.propsFor("author.context.anchor", ComponentKind.Shell),
                fallbackKind = ComponentKind.Shell
            )
        })
        renderContextMenu(
            key,
            snippet.menu(),
            snippet.source(),
            context.propsFor("author.context", ComponentKind.ContextMenu),
            menuWidth,
            menuHeight,
            scale,
            settings,
            layer
        ) {
            x(pixels(0, scale))
            y(pixels(anchorHeight + 6, scale))
            width(pixels(menuWidth, scale))
            height(pixels(menuHeight, scale))
        }
    }
}

/**
 * Returns zero with no emoji and no rank; each term must follow the `cursorX` steps in
 * `renderRow`.
 */
fun ListItemData.contentWidth(
    emojiGapFallback: Int = 4
): Int {
    var value = 0
    if (emoji != null) value += emojiGapFallback + 18
    if (rank != null) value += 8 + rankWidth(12)
    return value
}
