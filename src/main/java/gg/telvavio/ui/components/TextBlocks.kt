/*
 * Builds positioned text components inside a ComponentScope: a general text block, a labelled
 * variant whose right edge comes from an estimated text width, and a small neutral button that
 * contains a text child. Every edge goes through the dimension extension, so one scale factor
 * multiplies all coordinates, and font and caption sizes are scaled the same way. addLabelledText
 * works out its width and then delegates to addTextBlock, leaving the other block options at their
 * defaults.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.FillMode
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

/**
 * Converts any number to a float dimension multiplied by scale. For example, 10.dimension(1.5f)
 * gives 15f, and the default scale of 1 leaves the value unchanged.
 */
fun Number.dimension(scale: Float = 1.0f): Dimension = Dimension.Pixels(toFloat() * scale)

fun ComponentScope.addTextBlock(
    name: String,
    text: String,
    left: Int,
    top: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    color: Color,
    props: ComponentProps,
    scale: Float = 1.0f,
    zIndex: Int = 12,
    align: Alignment2? = null,
    overflow: Overflow = Overflow.Default,
    icon: Icon2? = null,
    columnWidth: Float = 1.0f,
    textAlign: Alignment? = null,
    spans: List<TextSpan>? = null,
    wrap: Boolean = false,
    caption: String? = null,
    captionSize: Float? = null,
    border: BorderStyle? = null,
    secondaryColor: Color? = null,
    hint: String? = null,
    hintScale: Float = 0f,
    bold: Boolean = false,
    fill: FillMode? = null,
    underline: Boolean = false,
    strike: Boolean = false,
    fontSize: Float? = null,
    italic: Boolean = false,
    lineHeight: Float? = null,
    verticalAlign: Alignment2? = null,
    verticalAlignment: Alignment2? = verticalAlign,
    // The case card's link blocks: a hyperlink is the block's click; iconColor, clipGroup and the
    // link's background are taken, not drawn.
    iconColor: Color? = null, clipGroup: String? = null, hyperlink: Icon2? = null, background: Color? = null,
) {
    // Everything is set inside a child built under the given name. Bounds are a left and top edge
    // with a width and height, and each is scaled separately.
    child(name) {
        setText(TextValue.literal(text))
        if (hyperlink != null) onClick(hyperlink)
        setIcon(icon)
        bounds {
            setLeft(left.dimension(scale))
            setTop(top.dimension(scale))
            setWidth(width.dimension(scale))
            setHeight(height.dimension(scale))
        }
        style {
            setColor(TextValue.literal(color))
            setSecondaryColor(secondaryColor?.let { TextValue.literal(it) })
            setWidth(TextValue.literal(columnWidth))
            zIndex(zIndex)
        }
        card {
            applyTo(props = props, textStyle = style)
            setItalic(italic)
            setAlignment(align ?: verticalAlignment)
            setOverflow(overflow)
            setTextAlignment(textAlign)
            setBorder(border)
            setFill(fill)
            setUnderline(underline)
            setStrikethrough(strike)
            // Font size is set only when one is given, and it is then scaled, so 16 at scale 2
            // becomes 32. When fontSize is null the setter is not called at all.
            if (fontSize != null) setFontSize(fontSize * scale)
            if (lineHeight != null) this.lineHeight(lineHeight * scale)
            setSpans(spans)
            setWrap(wrap)
            setCaption(caption)
            // Body text of project descriptions falls back to a caption size of 24
            setCaptionSize((captionSize ?: if (name.contains("-project-description-") && style == TextStyle.Body) 24f else null)?.times(scale))
            setHint(hint)
            setHintScale(hintScale)
            setBold(bold)
        }
    }
}

/**
 * addTextBlock under its callers' other argument names, mapped onto the one above: id, key or path
 * for name, value for text, x and y for left and top, textStyle for style, spec for props, layer,
 * z or depth for zIndex, alignment for align and textAlignment for textAlign. minTextSize, the
 * least size a tab description would shrink to, has no counterpart in the text block.
 */
fun ComponentScope.addTextBlock(
    id: String? = null, key: String? = id, path: String? = key, name: String = path.orEmpty(),
    value: String? = null, text: String = value.orEmpty(),
    x: Int = 0, y: Int = 0, left: Int = x, top: Int = y, width: Int, height: Int,
    textStyle: TextStyle = TextStyle.Body, style: TextStyle = textStyle, color: Color,
    spec: ComponentProps = ComponentProps(), props: ComponentProps = spec, scale: Float = 1.0f,
    layer: Int = 12, z: Int = layer, depth: Int = z, zIndex: Int = depth,
    alignment: Alignment2? = null, align: Alignment2? = alignment, overflow: Overflow = Overflow.Default,
    icon: Icon2? = null, columnWidth: Float = 1.0f, textAlignment: Alignment? = null, textAlign: Alignment? = textAlignment,
    spans: List<TextSpan>? = null, wrap: Boolean = false, caption: String? = null, captionSize: Float? = null,
    border: BorderStyle? = null, secondaryColor: Color? = null, hint: String? = null, hintScale: Float = 0f,
    bold: Boolean = false, fill: FillMode? = null, underline: Boolean = false, strike: Boolean = false,
    fontSize: Float? = null, italic: Boolean = false, lineHeight: Float? = null,
    verticalAlign: Alignment2? = null, verticalAlignment: Alignment2? = verticalAlign,
    minTextSize: Float? = null,
) = addTextBlock(
    name, text, left, top, width, height, style, color, props, scale, zIndex, align, overflow, icon, columnWidth,
    textAlign, spans, wrap, caption, captionSize, border, secondaryColor, hint, hintScale, bold, fill, underline,
    strike, fontSize, italic, lineHeight, verticalAlign, verticalAlignment,
)

fun ComponentScope.addLabelledText(
    name: String,
    label: String,
    left: Int,
    top: Int,
    maxWidth: Int,
    bottom: Int,
    style: TextStyle,
    color: Color,
    props: ComponentProps,
    scale: Float = 1.0f,
    lineSpacing: Int = 12,
    icon: Icon2? = null,
    secondaryColor: Color? = null,
    wrap: Boolean = false,
    caption: String? = null,
) {
    // Width follows the estimated text width, capped at maxWidth and never below 1
    val width = textWidth(label, style).coerceAtMost(maxWidth).coerceAtLeast(1)
    // The computed width is passed as the block's width. Options not listed here, such as align,
    // border, fill and fontSize, take addTextBlock's defaults.
    addTextBlock(
        name = name,
        text = label,
        left = left,
        top = top,
        width = width,
        height = bottom,
        style = style,
        color = color,
        props = props,
        scale = scale,
        zIndex = lineSpacing,
        icon = icon,
        wrap = wrap,
        caption = caption,
        secondaryColor = secondaryColor,
    )
}

// Estimates the rendered width of the text from a per-character width for the style
private fun textWidth(text: String, style: TextStyle): Int {
    // The when covers every TextStyle, so a new style needs a new branch here. For example, a
    // five-character Title label gives 5 * 18 = 90 before adjustment.
    val raw = when (style) {
        TextStyle.Display -> text.length * 22
        TextStyle.Title -> text.length * 18
        TextStyle.Subtitle -> text.length * 14
        TextStyle.Button -> text.length * 12
        TextStyle.Label -> text.length * 10
        TextStyle.Body -> text.length * 9
        TextStyle.Meta -> text.length * 8
        TextStyle.Pixel -> text.length * 8
    }
    // TextMeasurer adjusts the raw estimate for this text and style, and 8 is then added to the
    // result. An empty label starts from a raw value of 0.
    val scaled = TextMeasurer.scaleToStyle(text, style, raw)
    return scaled + 8
}

fun ComponentScope.addNeutralSmall(
    name: String,
    label: String,
    secondaryColor: Color,
    props: ComponentProps,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    color: Color = theme().badgeColor(),
    scale: Float = 1.0f,
    lineSpacing: Int = 12,
    overflow: Overflow = Overflow.Default,
) {
    // The button carries the label and badge styling itself, and it also nests a text child named
    // with a "-text" suffix.
    button(name) {
        setText(TextValue.literal(label))
        setButtonStyle(ButtonStyle2.NeutralSmall)
        bounds {
            setLeft(left.dimension(scale))
            setTop(top.dimension(scale))
            setRight(right.dimension(scale))
            setBottom(bottom.dimension(scale))
        }
        style {
            setText(TextValue.literal(color))
            setColor(TextValue.literal(secondaryColor))
            setLineSpacing(lineSpacing)
        }
        card {
            // Card props are always applied as the Badge kind with the Label text style, whatever
            // the caller passes.
            applyTo(props = props, defaultContentSize = ComponentKind.Badge, textStyle = TextStyle.Label)
            setOverflow(overflow)
        }
        // The child sits at 0,0 relative to the button and reuses the button's right and bottom.
        // It has a width of 0 and line spacing one more than the button's. Its props get a "text"
        // path prefix, which keeps them separate from the button's props.
        child("$name-text") {
            setText(TextValue.literal(label))
            bounds {
                setLeft(0.dimension(scale))
                setTop(0.dimension(scale))
                setRight(right.dimension(scale))
                setBottom(bottom.dimension(scale))
            }
            style {
                setColor(TextValue.literal(secondaryColor))
                setWidth(TextValue.literal(0f))
                setLineSpacing(lineSpacing+1)
            }
            card {
                applyTo(props = props.withPathPrefix("text"), textStyle = TextStyle.Label)
                setOverflow(overflow)
            }
        }
    }
}
