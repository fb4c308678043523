/*
 * The names BadgeSection's buildComponent uses, each
 * mapped onto the declared one: the scope's theme read as its context (dark or not, its
 * background and text colour), a theme's own background, the label's addTextBlock form, a prefixed
 * path with a source, a style's colour at an opacity and an optional font size, and a card's clip.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColorSlot

/** The theme the scope builds with, read as its context. */
fun ComponentScope.context(): Theme2 = theme

/** Whether the theme is a dark one (its palette's [isDark]). */
val Theme2.isDark: Boolean get() = isDark()

/** The background a dark theme's component takes: the theme's own background. */
val Theme2.darkBackground: Color get() = background

/** Whether the theme sets a background of its own (one other than the default palette's). */
fun Theme2.hasBackground(): Boolean = hasRole(ThemeColorSlot.Background)

/**
 * addTextBlock under buildComponent's label names: [textId] is the id, [fontSize] the text style,
 * [verticalPadding] the scale, [radius] the z-index, [textAlignment] and [align] the horizontal and
 * vertical alignment, and [frame] the outline.
 */
fun ComponentScope.addTextBlock(
    textId: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    fontSize: TextStyle,
    color: Color,
    props: ComponentProps,
    verticalPadding: Float,
    radius: Int,
    textAlignment: Alignment?,
    align: Alignment2?,
    frame: BorderStyle?,
) = addTextBlock(
    textId, text, x, y, width, height, fontSize, color, props, verticalPadding, radius,
    textAlign = textAlignment, alignment = align, outlineColor = frame,
)

/** The props under [pathSuffix] ([withPathPrefix]) whose icon is the [sourcePath] they show. */
fun ComponentProps.withPathPrefix(pathSuffix: String, sourcePath: String?): ComponentProps =
    withPathPrefix(pathSuffix).copy(icon = sourcePath)

/** The style's colour: [value] with its opacity scaled by [alpha] (1 keeps it as it is). */
fun StyleBuilder.color(value: Color, alpha: Float) = color(
    TextValue.literal(
        if (alpha >= 1f) value
        else Color((((value.argb ushr 24) and 0xFF) * alpha.coerceAtLeast(0f)).toLong() shl 24 or (value.argb and 0xFFFFFFL)),
    ),
)

/** A font size that may be missing: none set when it is null. */
fun StyleBuilder.fontSize(value: Float?) {
    if (value != null) fontSize(value)
}

/** Whether the card clips its content ([CardBuilder.clipContents]). */
fun CardBuilder.clipped(value: Boolean) = clipContents(value)
