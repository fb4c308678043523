/*
 * The names ComponentMetaKt's meta row uses: the measured
 * positions of its parts (MetaLayout), the theme it reads as its renderer (its text and link
 * colours), its text block and linked text forms mapped onto the declared ones, and a style's size
 * from a value and its line count.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.UiIcon

/**
 * Where the meta row's parts go: the loader's x and width, the first separator's x, the version's
 * x and width, the second separator's x, and the played text's x and width.
 */
data class MetaLayout(
    val loaderX: Int,
    val loaderWidth: Int,
    val separatorLoaderToVersionX: Int,
    val versionX: Int,
    val versionWidth: Int,
    val separatorVersionToPlayedX: Int,
    val playedX: Int,
    val playedWidth: Int,
)

/** The theme the scope draws with, read as its renderer. */
fun ComponentScope.renderer(): Theme2 = theme

/** The theme the style builds against, read as its renderer. */
fun StyleBuilder.renderer(): Theme2 = theme

/** The theme's link colour. */
fun Theme2.linkColor(): Color = link

/**
 * The meta row's text block: addTextBlock with [textColor] as its colour and [alignment] as its
 * text alignment. [letterSpacing] is taken, not stored: the declared block has no place for it.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addTextBlock(
    id: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    textStyle: TextStyle,
    textColor: Color,
    props: ComponentProps,
    scale: Float,
    alignment: Alignment? = null,
    overflow: Overflow = Overflow.Default,
    wrap: Boolean = false,
    letterSpacing: Float? = null,
) = addTextBlock(
    id = id, text = text, x = x, y = y, width = width, height = height, textStyle = textStyle, color = textColor,
    props = props, scale = scale, textAlign = alignment, overflow = overflow, wrap = wrap,
)

/**
 * The meta row's link: addLabelledText with [icon] beside the text. [iconSize] is taken, not
 * stored: the labelled text sizes its icon itself.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addLabelledText(
    id: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    textStyle: TextStyle,
    textColor: Color,
    props: ComponentProps,
    scale: Float,
    iconSize: Int,
    icon: UiIcon?,
) = addLabelledText(id, text, x, y, width, height, textStyle, textColor, props, scale, icon = icon)

/** The style's size from a value ([fontSize]). */
fun StyleBuilder.size(value: TextValue<Float>) = fontSize(value)

/** At most [value] lines of text ([StyleBuilder.setMaxLines]). */
fun StyleBuilder.lines(value: Int) = setMaxLines(value)
