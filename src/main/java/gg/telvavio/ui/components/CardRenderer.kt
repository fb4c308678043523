/*
 * Builds a marketplace item card inside a ComponentScope: a transparent, scrollable group that
 * holds a background, an optional art image, a rarity tag, a title, a subtitle line and an action
 * button. renderCard is the public entry point and passes everything unchanged to the private
 * body. Every child is placed by pixel offsets from the card's own width and height, and each
 * offset goes through dimension with the same scale. The title, subtitle and action rows are
 * anchored to the bottom edge, so a shorter card shrinks the art area first. resolveSubtitle
 * supplies the subtitle text, and renderShimmerLabel reuses the same text-block builder for a
 * standalone label.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.FillMode
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

fun renderCard(
    scope: ComponentScope,
    id: String,
    item: MarketplaceItem,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
) {
    renderCardBody(scope, id, item, props, x, y, width, height, scale, theme)
}

private fun renderCardBody(
    scope: ComponentScope,
    id: String,
    item: MarketplaceItem,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
) {
    val palette = theme.palette()
    val pad = 16

    // Reserves 166 px below the art for the title, subtitle and action rows, with a floor of 64.
    // For example, height 300 gives 134 and height 200 gives 64 after the clamp.
    val artHeight = maxOf(height - 166, 64)
    // The rows stack with no gap: the subtitle starts at titleTop + 30 and is 18 tall, so it ends
    // at height - 112 + 48 = height - 64, which is exactly actionTop.
    val actionTop = height - 64
    val titleTop = height - 112

    // This blended colour is also the action button's background and the base for the subtitle's
    // contrast check, so changing it affects all three.
    val artPanel = blend(item.accent(), palette.cardBackground(), 0.62f)
    // Takes the wider of the plain and spaced heading measurements at size 16, adds 28 px of
    // padding and caps the result at the inner width. With width 200, a measurement of 50 gives
    // 78, while 200 caps at 168.
    val rarityWidth = minOf(
        maxOf(TextMeasurer.measureHeading(item.rarity(), 16f),
              TextMeasurer.measureHeadingSpaced(item.rarity(), 16f)) + 28,
        width - pad * 2,
    )

    scope.group(id) {
        setText(TextValue.literal(""))
        setStyleNeutral(ButtonStyle2.Neutral)
        setHoverStyle(ButtonStyle2.Neutral)
        setPressedStyle(ButtonStyle2.Neutral)
        setIcon(item.icon())
        bounds {
            // Here and in every bounds block in this file, the size is given as width and height
            // (the extent) rather than as an edge coordinate.
            left(dimension(x, scale))
            top(dimension(y, scale))
            width(dimension(width, scale))
            height(dimension(height, scale))
        }
        scroll { enabled(true) }
        style {
            background(TextValue.literal(Color.ColorPalette.transparent))
            border(TextValue.literal(Color.ColorPalette.transparent))
            outline(Color.ColorPalette.transparent, 0)
            radius(12f * scale)
            zIndex(11)
        }
        card {
            applyTo(props.copy(key = null), ComponentKind.MarketplaceItem)
        }

        // The background is drawn before the children, and the z-indices rise from 11 (group) to
        // 12 (art) to 14 (rarity tag).
        renderCardBackground(id, width, height, artHeight, artPanel, scale, theme, true)

        // When there is no image URL, no art node is created and the art area shows only the
        // background.
        item.imageUrl()?.let { imageUrl ->
            image("$id-art") {
                setSource(TextValue.literal(imageUrl))
                bounds {
                    left(dimension(pad, scale))
                    top(dimension(18, scale))
                    width(dimension(width - pad * 2, scale))
                    height(dimension(artHeight, scale))
                }
                style {
                    fit(ImageFit.Contain)
                    zIndex(12)
                }
                card {
                    applyTo(props.copyNamed("art", ComponentKind.Card, imageUrl), ComponentKind.Card)
                    visible = false
                }
            }
        }

        val tagBackground = blend(item.rarityColor(), palette.cardBackground(), 0.86f)
        // The tag text keeps the rarity hue but is adjusted for contrast against the lighter tag
        // background.
        val tagText = uiContext().ensureContrast(item.rarityColor(), tagBackground)
        panel("$id-rarity-tag") {
            bounds {
                // Right-aligns the tag pad px from the card edge. With width 200 and rarityWidth
                // 78, left is 106 and the tag ends at 184.
                left(dimension(width - pad - rarityWidth, scale))
                top(dimension(14, scale))
                width(dimension(rarityWidth, scale))
                height(dimension(32, scale))
            }
            style {
                background(TextValue.literal(tagBackground))
                outline(blend(item.rarityColor(), Color.ColorPalette.white, 0.18f), 1)
                radius(8f * scale)
                zIndex(14)
            }
            card {
                applyTo(props.copyNamed("rarityTag", ComponentKind.Badge), ComponentKind.Badge)
            }

            // Animated gradient only for highlighted items
            val fill = if ((item.highlight() ?: 0L) > 0L) FillMode.GradientShift else null
            // The text is inset 12 px on each side of the tag, so a 78 px tag leaves 54 px for the
            // label before truncation.
            buildTextBlockContent(
                id = "$id-rarity",
                text = item.rarity(),
                x = 12,
                y = 4,
                width = rarityWidth - 24,
                height = 24,
                textStyle = TextStyle.Button,
                color = tagText,
                style = props.copyNamed("rarity"),
                scale = scale,
                fontSize = 15,
                alignment = Alignment.Center,
                overflow = Overflow.Truncate,
                textAlign = Alignment2.Center,
                lineHeight = 24f,
                background = BorderStyle(
                    uiContext().ensureContrast(uiContext().surfaceColor(), tagBackground),
                    tagText,
                ),
                fill = fill,
                glow = true,
                filled = false,
            )
        }

        buildTextBlockContent(
            id = "$id-title",
            text = item.title(),
            x = pad,
            y = titleTop,
            width = width - pad * 2,
            height = 34,
            textStyle = TextStyle.Button,
            color = palette.textPrimary(),
            style = props.copyNamed("name"),
            scale = scale,
            fontSize = 13,
            alignment = Alignment.Center,
            overflow = Overflow.Truncate,
            textAlign = Alignment2.Center,
            lineHeight = 24f,
            filled = false,
        )

        // The subtitle colour is contrast-checked against artPanel, not the card background.
        buildTextBlockContent(
            id = "$id-owners",
            text = resolveSubtitle(item),
            x = pad,
            y = titleTop + 30,
            width = width - pad * 2,
            height = 18,
            textStyle = TextStyle.Meta,
            color = uiContext().ensureContrast(theme.base().mutedText(), artPanel),
            style = props.copyNamed("owners"),
            scale = scale,
            fontSize = 13,
            alignment = Alignment.Center,
            overflow = Overflow.Truncate,
            textAlign = Alignment2.Center,
            lineHeight = 14f,
            filled = false,
        )

        // A blank action text falls back to the title, so the button always carries a label when
        // the title is set.
        val content = item.actionText().ifBlank { item.title() }
        renderButtonAction(
            "$id-action",
            content,
            item.icon(),
            artPanel,
            props.copy(key = null).copyNamed("action", ComponentKind.Button),
            pad,
            actionTop,
            width - pad * 2,
            scale,
            theme,
            true,
            TextValue.literal(item.icon() != null),
        )
    }
}

// Subtitle text, else the primary owner, else the secondary owner unless it is the placeholder dash.
fun resolveSubtitle(item: MarketplaceItem): String =
    item.subtitleText().ifBlank {
        // A blank primary owner is skipped, but the secondary owner is only compared with the
        // dash. For example, subtitle "", primary " " and secondary "—" resolve to "".
        item.primaryOwner()?.takeIf { it.isNotBlank() }
            ?: item.secondaryOwner()?.takeIf { it != "—" }
            ?: ""
    }

// Button-styled label that shifts its gradient when highlight is positive.
fun ComponentScope.renderShimmerLabel(
    id: String,
    text: String,
    color: Color,
    highlight: Long?,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int = 34,
    scale: Float = 1f,
    fontSize: Int = 12,
    alignment: Alignment? = null,
    overflow: Overflow = Overflow.Truncate,
) {
    // Applies the same highlight rule as the rarity tag: the gradient is used only for a positive
    // highlight, and null or zero give no fill. The 30 px line height fits within the default 34
    // px height.
    buildTextBlockContent(
        id = id,
        text = text,
        x = x,
        y = y,
        width = width,
        height = height,
        textStyle = TextStyle.Button,
        color = color,
        style = props,
        scale = scale,
        fontSize = fontSize,
        alignment = alignment,
        overflow = overflow,
        lineHeight = 30f,
        background = BorderStyle(uiContext().surfaceColor(), color, emphasized = true),
        fill = if (highlight != null && highlight > 0L) FillMode.GradientShift else null,
        glow = true,
        filled = false,
    )
}
