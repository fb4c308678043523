/*
 * Builds a single row of metadata from loader, version and played texts. addMetaSection first asks
 * layoutMeta for measured positions. It then adds one inline text that joins all non-blank parts,
 * and an optional trailing icon link placed right after that text. Last come separate loader,
 * version and played blocks, split by two separator components. Every component id starts with the
 * caller's prefix, and every props path sits under meta.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.UiIcon

/**
 * A maxWidth below 47 is raised to 47 for the inline block, and textColor defaults to the
 * renderer's text colour, read on each call.
 */
fun ComponentScope.addMetaSection(
    prefix: String,
    loaderText: String,
    versionText: String,
    playedText: String,
    props: ComponentProps,
    x: Int,
    y: Int,
    maxWidth: Int,
    scale: Float,
    separatorLines: Int = 13,
    textStyle: TextStyle = TextStyle.Meta,
    height: Int = 18,
    separatorYOffset: Int = 7,
    textColor: Color = renderer().textColor(),
    extraParts: List<String> = emptyList(),
    trailingText: String? = null,
    trailingIcon: UiIcon? = null,
    trailingColor: Color? = null,
    alignment: Alignment? = null,
    textOverflow: Overflow = Overflow.Default,
) {
    val layout = layoutMeta(x, loaderText, versionText, playedText, textStyle)
    // A trailing link is shown only when it has both text and an icon.
    val hasTrailing = trailingText != null && trailingText.isNotBlank() && trailingIcon != null
    val combinedText = joinMetaText(loaderText, versionText, playedText, extraParts, hasTrailing)
    // Example: a maxWidth of 30 becomes 47, while 200 stays 200.
    val loaderWidth = maxWidth.coerceAtLeast(47)

    addTextBlock(
        id = "$prefix-inline",
        text = combinedText,
        x = x,
        y = y,
        width = loaderWidth,
        height = height,
        textStyle = textStyle,
        textColor = textColor,
        props = props.withPathPrefix("meta.inline"),
        scale = scale,
        alignment = alignment,
        overflow = textOverflow,
        wrap = false,
    )

    if (hasTrailing) {
        // The link starts where the joined text ends. Its width is its measured width, capped at
        // the room left before the right edge, but the cap itself is never below 47. Example: x 0,
        // width 200, joined text 150 and link 80 give min(80, max(50, 47)) = 50.
        val trailingX = x + measureText(combinedText, textStyle)
        val trailingW = measureText(trailingText!!, textStyle).coerceAtMost((x + loaderWidth - trailingX).coerceAtLeast(47))
        val trailingId = "$prefix-link"
        val actualTrailingColor = trailingColor ?: renderer().linkColor()
        addLabelledText(
            id = trailingId,
            text = trailingText,
            x = trailingX,
            y = y,
            width = trailingW,
            height = height,
            textStyle = textStyle,
            textColor = actualTrailingColor,
            props = props.withPathPrefix("meta.link", ComponentKind.Button),
            scale = scale,
            iconSize = 14,
            icon = trailingIcon,
        )
    }

    // The three blocks below use layoutMeta's x positions and measured widths rather than
    // maxWidth, and they set letter spacing to zero.
    addTextBlock(
        id = "$prefix-loader",
        text = loaderText,
        x = layout.loaderX,
        y = y,
        width = layout.loaderWidth,
        height = height,
        textStyle = textStyle,
        textColor = textColor,
        props = props.withPathPrefix("meta.loader"),
        scale = scale,
        alignment = alignment,
        letterSpacing = 0f,
        wrap = false,
    )
    // Each separator sits separatorYOffset below the row top and is given a font size of 0.
    addSeparator("$prefix-separator-loader-version", layout.separatorLoaderToVersionX, y + separatorYOffset, props.withPathPrefix("meta.separator.loader-version"), scale, separatorLines, 0f)
    addTextBlock(
        id = "$prefix-version",
        text = versionText,
        x = layout.versionX,
        y = y,
        width = layout.versionWidth,
        height = height,
        textStyle = textStyle,
        textColor = textColor,
        props = props.withPathPrefix("meta.version"),
        scale = scale,
        alignment = alignment,
        letterSpacing = 0f,
        wrap = false,
    )
    addSeparator("$prefix-separator-version-played", layout.separatorVersionToPlayedX, y + separatorYOffset, props.withPathPrefix("meta.separator.version-played"), scale, separatorLines, 0f)
    addTextBlock(
        id = "$prefix-played",
        text = playedText,
        x = layout.playedX,
        y = y,
        width = layout.playedWidth,
        height = height,
        textStyle = textStyle,
        textColor = textColor,
        props = props.withPathPrefix("meta.played"),
        scale = scale,
        alignment = alignment,
        letterSpacing = 0f,
        wrap = false,
    )
}

/**
 * Places the parts from left to right. Each separator starts one padding after the text before it,
 * and the next text starts 4 units plus one padding after that separator. Example in Meta style
 * with x 10, loader width 30 and version width 20: separator 44, version 52, second separator 76,
 * played 84.
 */
private fun layoutMeta(
    x: Int,
    loaderText: String,
    versionText: String,
    playedText: String,
    textStyle: TextStyle,
): MetaLayout {
    // Gap on each side of a separator; tighter for the Meta style.
    val loaderPadding = if (textStyle == TextStyle.Meta) 4 else 8
    val loaderWidth = measureText(loaderText, textStyle)
    val versionWidth = measureText(versionText, textStyle)
    val playedWidth = measureText(playedText, textStyle)
    val separatorLoaderToVersionX = x + loaderWidth + loaderPadding
    val versionX = separatorLoaderToVersionX + 4 + loaderPadding
    val separatorVersionToPlayedX = versionX + versionWidth + loaderPadding
    val playedX = separatorVersionToPlayedX + 4 + loaderPadding
    return MetaLayout(
        loaderX = x,
        loaderWidth = loaderWidth,
        separatorLoaderToVersionX = separatorLoaderToVersionX,
        versionX = versionX,
        versionWidth = versionWidth,
        separatorVersionToPlayedX = separatorVersionToPlayedX,
        playedX = playedX,
        playedWidth = playedWidth,
    )
}

private fun ComponentScope.addSeparator(
    id: String,
    x: Int,
    y: Int,
    props: ComponentProps,
    scale: Float,
    lines: Int,
    fontSize: Float,
) {
    component(id) {
        styleRow(x, scale, y, fontSize, lines, props, this)
    }
}

/**
 * Blank parts are dropped before joining, so ("Fabric", "", "2h") gives "Fabric · 2h". When there
 * is a trailing link and the result is not empty, a final " · " leads into the link.
 */
private fun joinMetaText(first: String, second: String, third: String, extra: List<String>, hasTrailing: Boolean): String {
    val joined = (listOf(first, second, third) + extra).filter { it.isNotBlank() }.joinToString(" · ")
    return if (hasTrailing && joined.isNotBlank()) "$joined · " else joined
}

/**
 * Every width in this file comes from here, so the layout, the link position and the link width
 * all share one measurement.
 */
private fun measureText(text: String, textStyle: TextStyle): Int =
    TextMeasurer.measureStyled(text, textStyle, fallbackWidth = 47)

/**
 * Left and top come from the scaled position, while right and bottom are a fixed 4 scaled units.
 */
private fun BoundsBuilder.styleSize(x: Int, scale: Float, y: Int) {
    left(x.dimension(scale))
    top(y.dimension(scale))
    right(4.dimension(scale))
    bottom(4.dimension(scale))
}

private fun StyleBuilder.styleText(fontSize: Float, lines: Int) {
    color(TextValue.literal(renderer().textColor()))
    size(TextValue.literal(fontSize))
    lines(lines)
}

private fun CardBuilder.styleBadge(props: ComponentProps) {
    applyTo(props, ComponentKind.Badge)
}

/**
 * Fills the separator component in this order: bounds, then a text style using the renderer's text
 * colour, then the badge card props.
 */
private fun styleRow(x: Int, scale: Float, y: Int, fontSize: Float, lines: Int, props: ComponentProps, scope: ComponentScope) {
    scope.bounds {
        styleSize(x, scale, y)
    }
    scope.style {
        styleText(fontSize, lines)
    }
    scope.card {
        styleBadge(props)
    }
}
