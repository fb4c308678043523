/*
 * Builds styled text components and a layered box outline on a ComponentScope. addStyledText opens
 * a child under the given id, and configureStyledText fills that child in a fixed order: the text,
 * then the bounds, then the style, then the card settings. Each of those steps is handed to one
 * small helper that writes into a single builder. addTitleText and addDisplayText fix the
 * position, size and style for two text roles and forward the rest. addBorderLayers draws an
 * outline from twelve strips in three rings of four, and their z-order stacks a transparent shadow
 * ring below, a colored outer ring at the given zIndex and a transparent inner ring above.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.FillMode
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextDirection
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.UiScale

/**
 * Read once when the file's top-level values are initialized. The shadow strips use this cached
 * value, while the inner strips read Color.palette.transparent again on every call.
 */
private val transparent = Color.palette.transparent

/**
 * Adds one styled text child keyed by id. Here text only builds the default textValue, a literal,
 * so a caller can pass any other TextValue<String> instead. All nullable options default to null
 * and are forwarded as null.
 */
fun ComponentScope.addStyledText(id: String,
                                 text: String,
                                 left: Number,
                                 top: Int,
                                 width: Number,
                                 height: Int,
                                 textStyle: TextStyle,
                                 textColor: Color,
                                 props: ComponentProps,
                                 padding: Float,
                                 zIndex: Int,
                                 textValue: TextValue<String> = TextValue.literal(text),
                                 overflow: Overflow = Overflow.Default,
                                 alignment: Alignment? = null,
                                 alignment2: Alignment2? = null,
                                 borderStyle: BorderStyle? = null,
                                 fontSize: Float? = null,
                                 opacity: Float = 1f,
                                 lineHeight: Float? = null,
                                 shadowColor: Color? = null,
                                 outlineColor: Color? = null,
                                 wrap: Boolean = false,
                                 label: String? = null,
                                 fillMode: FillMode? = null,
                                 bold: Boolean = false,
                                 letterSpacingMultiplier: Float? = null,
) {
    // The lambda receiver is the new child scope. It is passed on as the last argument, so every
    // setting lands on the child and not on the outer scope.
    this.child(id) {
        configureStyledText(textValue, left, padding, top, width, height, textColor, shadowColor, outlineColor, opacity, lineHeight, zIndex, props, textStyle, overflow, alignment, alignment2, borderStyle, fillMode, bold, fontSize, letterSpacingMultiplier, wrap, label, this)
    }
}

/**
 * The calls run in a fixed order: text first, then bounds, style and card. padding is used twice:
 * it is the second argument to dimension for every bound, and it scales the letter spacing inside
 * applyTextStyle.
 */
private fun configureStyledText(textValue: TextValue<String>,
                                left: Number,
                                padding: Float,
                                top: Int,
                                width: Number,
                                height: Int,
                                textColor: Color,
                                shadowColor: Color?,
                                outlineColor: Color?,
                                opacity: Float,
                                lineHeight: Float?,
                                zIndex: Int,
                                props: ComponentProps,
                                textStyle: TextStyle,
                                overflow: Overflow,
                                alignment: Alignment?,
                                alignment2: Alignment2?,
                                borderStyle: BorderStyle?,
                                fillMode: FillMode?,
                                bold: Boolean,
                                fontSize: Float?,
                                letterSpacingMultiplier: Float?,
                                wrap: Boolean,
                                label: String?,
                                scope: ComponentScope) {
    scope.text(textValue)
    scope.bounds {
        // left and width accept any Number, while top and height must be Int. None of them is set
        // raw; each goes through dimension together with padding.
        setTextInsets(left, padding, top, width, height, this)
    }
    scope.style {
        setTextAttributes(textColor, shadowColor, outlineColor, opacity, lineHeight, zIndex, this)
    }
    scope.card {
        applyTextStyle(props, textStyle, overflow, alignment, alignment2, borderStyle, fillMode, bold, fontSize, letterSpacingMultiplier, padding, wrap, label, this)
    }
}

private fun setTextInsets(left: Number,
                          padding: Float,
                          top: Int,
                          width: Number,
                          height: Int,
                          b: BoundsBuilder) {
    b.left(dimension(left, padding))
    b.top(dimension(top, padding))
    b.width(dimension(width, padding))
    b.height(dimension(height, padding))
}

/**
 * Colors, opacity and line height are wrapped as literal TextValues. The nullable ones become null
 * through the safe call instead of a literal, so a missing shadowColor, outlineColor or lineHeight
 * reaches the builder as null.
 */
private fun setTextAttributes(textColor: Color,
                              shadowColor: Color?,
                              outlineColor: Color?,
                              opacity: Float,
                              lineHeight: Float?,
                              zIndex: Int,
                              b: StyleBuilder) {
    b.textColor(TextValue.literal(textColor))
    b.shadowColor(shadowColor?.let { TextValue.literal(it) })
    b.outlineColor(outlineColor?.let { TextValue.literal(it) })
    b.opacity(TextValue.literal(opacity))
    b.lineHeight(lineHeight?.let { TextValue.literal(it) })
    // zIndex goes in as a plain Int, unlike the other attributes here.
    b.zIndex(zIndex)
}

/**
 * Writes all card-level settings onto c, starting with the shared props and the text style,
 * followed by one explicit setter for each option.
 */
private fun applyTextStyle(props: ComponentProps,
                           textStyle: TextStyle,
                           overflow: Overflow,
                           alignment: Alignment?,
                           alignment2: Alignment2?,
                           borderStyle: BorderStyle?,
                           fillMode: FillMode?,
                           bold: Boolean,
                           fontSize: Float?,
                           letterSpacingMultiplier: Float?,
                           padding: Float,
                           wrap: Boolean,
                           label: String?,
                           c: CardBuilder) {
    // props are applied first, together with the text style. Every explicit setter below runs
    // after it, null arguments included.
    c.applyTo(props, textStyle = textStyle)
    c.overflow(overflow)
    c.alignment(alignment)
    c.alignment2(alignment2)
    c.borderStyle(borderStyle)
    c.fillMode(fillMode)
    c.bold(bold)
    // The font size is multiplied by the current UiScale factor, so 16f at factor 1.5 becomes 24f,
    // and null stays null. Letter spacing below is the multiplier times padding, so 0.5 with
    // padding 4f gives 2f.
    c.fontSize(fontSize?.let { it * UiScale.factor() })
    // Letter spacing is only set when one is given.
    letterSpacingMultiplier?.let { c.letterSpacing(it * padding) }
    c.wrap(wrap)
    // The label is forwarded as given, null included, after wrap.
    c.label(label)
}

// Start alignment for right-to-left text, none otherwise.
fun startAlignmentFor(props: ComponentProps): Alignment? =
    if (props.textDirection() == TextDirection.RightToLeft) Alignment.Start else null

/**
 * Passes a title line at x = xOffset and y = 12, 48 tall, at zIndex 9, in the theme's textPrimary
 * color. It uses truncating overflow, a centered alignment2 and a 32f line height. The scope
 * arrives as the parameter scope rather than as a receiver.
 */
fun addTitleText(scope: ComponentScope,
                 id: String, text: String,
                 props: ComponentProps, padding: Float,
                 width: Int = 560, xOffset: Int = 0) {
    scope.addStyledText(
        id, text,
        xOffset, 12,
        width.coerceAtLeast(1), 48,
        TextStyle.Title,
        scope.theme().textPrimary,
        props, padding, 9,
        overflow = Overflow.Truncate,
        alignment2 = Alignment2.Center,
        lineHeight = 32f,
    )
}

/**
 * Adds a display-style text line at zIndex 9 in the theme's textPrimary color, always 560 wide,
 * with truncating overflow. Only the position, the height and borderStyle can be changed by the
 * caller.
 */
fun addDisplayText(scope: ComponentScope,
                   id: String, text: String,
                   props: ComponentProps, padding: Float,
                   xOffset: Int = 0, yOffset: Int = 12, height: Int = 48,
                   borderStyle: BorderStyle? = null,
                   limitCharacters: Boolean = true) {
    // When limitCharacters is true, which is the default, the text is uppercased. The local val
    // shadows the parameter, so every line below sees the converted text.
    val text = if (limitCharacters) text.uppercase() else text
    // Alignment, wrap, font size and the other options keep addStyledText's defaults here; only
    // borderStyle is forwarded from the caller.
    scope.addStyledText(
        id, text,
        xOffset, yOffset,
        560, height,
        TextStyle.Display,
        scope.theme().textPrimary,
        props, padding, 9,
        overflow = Overflow.Truncate,
        borderStyle = borderStyle,
    )
}

// Shadow, outer and inner frame layers around a box of the given size.
fun ComponentScope.addBorderLayers(id: String,
                                   width: Int,
                                   height: Int,
                                   zIndex: Int,
                                   padding: Float,
                                   borderColor: Color) {
    // Shadow ring: four strips 2 thick, lying just outside the box. With width 100 and height 40,
    // the top strip spans left -2, top -2, width 104, height 2, and the right strip spans left
    // 100, top -2, width 2, height 44.
    layer("$id-shadow-top") { styleShadowTop(padding, width, zIndex, this) }
    layer("$id-shadow-left") { styleShadowLeft(padding, height, zIndex, this) }
    layer("$id-shadow-right") { styleShadowRight(width, padding, height, zIndex, this) }
    layer("$id-shadow-bottom") { styleShadowBottom(padding, height, width, zIndex, this) }

    // Outer ring: strips 2 thick along the box's own edges, in borderColor. With width 100, the
    // right strip starts at left 98 and fills x 98 to 100.
    layer("$id-outer-top") { styleOuterTop(padding, width, borderColor, zIndex, this) }
    layer("$id-outer-left") { styleOuterLeft(padding, height, borderColor, zIndex, this) }
    layer("$id-outer-right") { styleOuterRight(width, padding, height, borderColor, zIndex, this) }
    layer("$id-outer-bottom") { styleOuterBottom(padding, height, width, borderColor, zIndex, this) }

    // Inner ring: strips 2 thick, inset by 2 from each edge. With width 100 and height 40, the
    // bottom strip sits at left 2, top 36, width 96, so it ends at 38, exactly where the outer
    // bottom strip begins. Inner lengths are width - 4 and height - 4, so they stay non-negative
    // only when both sides are at least 4.
    layer("$id-inner-top") { styleInnerTop(padding, width, zIndex, this) }
    layer("$id-inner-left") { styleInnerLeft(padding, height, zIndex, this) }
    layer("$id-inner-right") { styleInnerRight(width, padding, height, zIndex, this) }
    layer("$id-inner-bottom") { styleInnerBottom(padding, height, width, zIndex, this) }
}

/**
 * Each style* helper pairs one size* function for the bounds with one style function for the color
 * and z-order. Both write into the layer scope that is passed in as scope.
 */
private fun styleInnerBottom(padding: Float,
                             height: Int,
                             width: Int,
                             zIndex: Int,
                             scope: ComponentScope) {
    scope.bounds {
        sizeInnerBottom(padding, height, width, this)
    }
    scope.style {
        transparentInnerBottom(zIndex, this)
    }
}

/**
 * Same pattern as the other inner helpers: the right inner strip's geometry goes into bounds, and
 * its transparent color and zIndex + 1 go into style.
 */
private fun styleInnerRight(width: Int,
                            padding: Float,
                            height: Int,
                            zIndex: Int,
                            scope: ComponentScope) {
    scope.bounds {
        sizeInnerRight(width, padding, height, this)
    }
    scope.style {
        transparentInnerRight(zIndex, this)
    }
}

private fun styleInnerLeft(padding: Float,
                           height: Int,
                           zIndex: Int,
                           scope: ComponentScope) {
    scope.bounds {
        sizeInnerLeft(padding, height, this)
    }
    scope.style {
        transparentInnerLeft(zIndex, this)
    }
}

private fun styleInnerTop(padding: Float,
                          width: Int,
                          zIndex: Int,
                          scope: ComponentScope) {
    scope.bounds {
        sizeInnerTop(padding, width, this)
    }
    scope.style {
        transparentInnerTop(zIndex, this)
    }
}

/**
 * Outer helpers also forward borderColor, which only the outer ring uses.
 */
private fun styleOuterBottom(padding: Float,
                             height: Int,
                             width: Int,
                             borderColor: Color,
                             zIndex: Int,
                             scope: ComponentScope) {
    scope.bounds {
        sizeOuterBottom(padding, height, width, this)
    }
    scope.style {
        colorOuterBottom(borderColor, zIndex, this)
    }
}

private fun styleOuterRight(width: Int,
                            padding: Float,
                            height: Int,
                            borderColor: Color,
                            zIndex: Int,
                            scope: ComponentScope) {
    scope.bounds {
        sizeOuterRight(width, padding, height, this)
    }
    scope.style {
        colorOuterRight(borderColor, zIndex, this)
    }
}

private fun styleOuterLeft(padding: Float,
                           height: Int,
                           borderColor: Color,
                           zIndex: Int,
                           scope: ComponentScope) {
    scope.bounds {
        sizeOuterLeft(padding, height, this)
    }
    scope.style {
        colorOuterLeft(borderColor, zIndex, this)
    }
}

private fun styleOuterTop(padding: Float,
                          width: Int,
                          borderColor: Color,
                          zIndex: Int,
                          scope: ComponentScope) {
    scope.bounds {
        sizeOuterTop(padding, width, this)
    }
    scope.style {
        colorOuterTop(borderColor, zIndex, this)
    }
}

/**
 * Shadow helpers pass only zIndex to the style step; their color is always the cached transparent
 * value.
 */
private fun styleShadowBottom(padding: Float,
                              height: Int,
                              width: Int,
                              zIndex: Int,
                              scope: ComponentScope) {
    scope.bounds {
        sizeShadowBottom(padding, height, width, this)
    }
    scope.style {
        labelShadowBottom(zIndex, this)
    }
}

private fun styleShadowRight(width: Int,
                             padding: Float,
                             height: Int,
                             zIndex: Int,
                             scope: ComponentScope) {
    scope.bounds {
        sizeShadowRight(width, padding, height, this)
    }
    scope.style {
        labelShadowRight(zIndex, this)
    }
}

private fun styleShadowLeft(padding: Float,
                            height: Int,
                            zIndex: Int,
                            scope: ComponentScope) {
    scope.bounds {
        sizeShadowLeft(padding, height, this)
    }
    scope.style {
        labelShadowLeft(zIndex, this)
    }
}

private fun styleShadowTop(padding: Float,
                           width: Int,
                           zIndex: Int,
                           scope: ComponentScope) {
    scope.bounds {
        sizeShadowTop(padding, width, this)
    }
    scope.style {
        labelShadowTop(zIndex, this)
    }
}

/**
 * All four shadow strips share one color and sit one step below the given zIndex, so they stack
 * beneath the outer ring.
 */
private fun labelShadowBottom(zIndex: Int, s: StyleBuilder) {
    s.color(TextValue.literal(transparent))
    s.zIndex(zIndex - 1)
}

private fun labelShadowRight(zIndex: Int, s: StyleBuilder) {
    s.color(TextValue.literal(transparent))
    s.zIndex(zIndex - 1)
}

private fun labelShadowLeft(zIndex: Int, s: StyleBuilder) {
    s.color(TextValue.literal(transparent))
    s.zIndex(zIndex - 1)
}

private fun labelShadowTop(zIndex: Int, s: StyleBuilder) {
    s.color(TextValue.literal(transparent))
    s.zIndex(zIndex - 1)
}

/**
 * The outer strips are the only layers drawn in borderColor, and they sit at the given zIndex
 * itself.
 */
private fun colorOuterBottom(borderColor: Color,
                             zIndex: Int,
                             s: StyleBuilder) {
    s.color(TextValue.literal(borderColor))
    s.zIndex(zIndex)
}

private fun colorOuterRight(borderColor: Color,
                            zIndex: Int,
                            s: StyleBuilder) {
    s.color(TextValue.literal(borderColor))
    s.zIndex(zIndex)
}

private fun colorOuterLeft(borderColor: Color,
                           zIndex: Int,
                           s: StyleBuilder) {
    s.color(TextValue.literal(borderColor))
    s.zIndex(zIndex)
}

private fun colorOuterTop(borderColor: Color,
                          zIndex: Int,
                          s: StyleBuilder) {
    s.color(TextValue.literal(borderColor))
    s.zIndex(zIndex)
}

/**
 * The inner strips sit one step above the given zIndex, so they stack over the outer ring.
 */
private fun transparentInnerBottom(zIndex: Int, s: StyleBuilder) {
    s.color(TextValue.literal(Color.palette.transparent))
    s.zIndex(zIndex + 1)
}

private fun transparentInnerRight(zIndex: Int, s: StyleBuilder) {
    s.color(TextValue.literal(Color.palette.transparent))
    s.zIndex(zIndex + 1)
}

private fun transparentInnerLeft(zIndex: Int, s: StyleBuilder) {
    s.color(TextValue.literal(Color.palette.transparent))
    s.zIndex(zIndex + 1)
}

private fun transparentInnerTop(zIndex: Int, s: StyleBuilder) {
    s.color(TextValue.literal(Color.palette.transparent))
    s.zIndex(zIndex + 1)
}

/**
 * Bottom inner strip: starts at x 2 and runs width - 4 long at y = height - 4. With height 40 it
 * covers y 36 to 38.
 */
private fun sizeInnerBottom(padding: Float, height: Int, width: Int,
                            b: BoundsBuilder) {
    b.left(dimension(2, padding))
    b.top(dimension(height - 4, padding))
    b.width(dimension(width - 4, padding))
    b.height(dimension(2, padding))
}

/**
 * Right inner strip: at x = width - 4 and from y 2, running height - 4 down. With width 100 it
 * covers x 96 to 98.
 */
private fun sizeInnerRight(width: Int, padding: Float, height: Int,
                           b: BoundsBuilder) {
    b.left(dimension(width - 4, padding))
    b.top(dimension(2, padding))
    b.width(dimension(2, padding))
    b.height(dimension(height - 4, padding))
}

/**
 * Left inner strip: starts at the inset corner (2, 2) and runs height - 4 down, mirroring the
 * right strip.
 */
private fun sizeInnerLeft(padding: Float, height: Int,
                          b: BoundsBuilder) {
    b.left(dimension(2, padding))
    b.top(dimension(2, padding))
    b.width(dimension(2, padding))
    b.height(dimension(height - 4, padding))
}

/**
 * Top inner strip: starts at the inset corner (2, 2) and runs width - 4 across, so with width 100
 * it covers x 2 to 98.
 */
private fun sizeInnerTop(padding: Float, width: Int,
                         b: BoundsBuilder) {
    b.left(dimension(2, padding))
    b.top(dimension(2, padding))
    b.width(dimension(width - 4, padding))
    b.height(dimension(2, padding))
}

/**
 * Outer bottom strip: covers the last 2 units of the box's height, from y = height - 2 down to
 * height, across the full width.
 */
private fun sizeOuterBottom(padding: Float, height: Int, width: Int,
                            b: BoundsBuilder) {
    b.left(dimension(0, padding))
    b.top(dimension(height - 2, padding))
    b.width(dimension(width, padding))
    b.height(dimension(2, padding))
}

/**
 * Outer right strip: covers the last 2 units of the box's width, from x = width - 2 to width, over
 * the full height.
 */
private fun sizeOuterRight(width: Int, padding: Float, height: Int,
                           b: BoundsBuilder) {
    b.left(dimension(width - 2, padding))
    b.top(dimension(0, padding))
    b.width(dimension(2, padding))
    b.height(dimension(height, padding))
}

/**
 * Outer left strip: runs from the origin down the full height, 2 wide.
 */
private fun sizeOuterLeft(padding: Float, height: Int,
                          b: BoundsBuilder) {
    b.left(dimension(0, padding))
    b.top(dimension(0, padding))
    b.width(dimension(2, padding))
    b.height(dimension(height, padding))
}

/**
 * Outer top strip: runs from the origin across the full width, 2 tall.
 */
private fun sizeOuterTop(padding: Float, width: Int,
                         b: BoundsBuilder) {
    b.left(dimension(0, padding))
    b.top(dimension(0, padding))
    b.width(dimension(width, padding))
    b.height(dimension(2, padding))
}

/**
 * Shadow strips are 4 longer than the box side they follow, so the corners are covered. The bottom
 * strip lies at y = height and spans x -2 to width + 2, so with width 100 it reaches 102.
 */
private fun sizeShadowBottom(padding: Float, height: Int, width: Int,
                             b: BoundsBuilder) {
    b.left(dimension(-2, padding))
    b.top(dimension(height, padding))
    b.width(dimension(width + 4, padding))
    b.height(dimension(2, padding))
}

/**
 * Right shadow strip: lies at x = width, just past the outer right strip, and spans y -2 to height
 * + 2.
 */
private fun sizeShadowRight(width: Int, padding: Float, height: Int,
                            b: BoundsBuilder) {
    b.left(dimension(width, padding))
    b.top(dimension(-2, padding))
    b.width(dimension(2, padding))
    b.height(dimension(height + 4, padding))
}

/**
 * Left shadow strip: lies at x -2, just before the box, and spans y -2 to height + 2.
 */
private fun sizeShadowLeft(padding: Float, height: Int,
                           b: BoundsBuilder) {
    b.left(dimension(-2, padding))
    b.top(dimension(-2, padding))
    b.width(dimension(2, padding))
    b.height(dimension(height + 4, padding))
}

/**
 * Top shadow strip: lies at y -2, just above the box, and spans x -2 to width + 2.
 */
private fun sizeShadowTop(padding: Float, width: Int,
                          b: BoundsBuilder) {
    b.left(dimension(-2, padding))
    b.top(dimension(-2, padding))
    b.width(dimension(width + 4, padding))
    b.height(dimension(2, padding))
}

/**
 * An extension property that returns the theme's background value under this name. It is
 * recomputed on every read and stores nothing of its own.
 */
val Theme.backgroundColor: Color
    get() = background
