/*
 * The text-badge style a TagGroup carries: colours, text style, chip height, padding, gaps, icon
 * size and the scale factors that TagLayout and TagLayoutKt measure and draw tags by. The first
 * three fields are the fill, border and text colours, in the order positional callers give them.
 * TagLayoutKt reads the label offset as contentOffsetY.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Tone

/**
 * One style for every tag chip of a group. [height] is the chip height, [fontSize] an explicit text
 * size, [offsetY] the label's vertical offset; the scale fields are applied by the TagLayoutKt
 * helpers.
 */
data class BadgeStyle(
    val background: Color = Color.transparent,
    val strokeColor: Color = Color.transparent,
    val textColor: Color = Color.white,
    val textStyle: TextStyle = TextStyle.Label,
    val overflow: Overflow = Overflow.Default,
    val height: Int = 24,
    val paddingX: Int = 8,
    val paddingY: Int = 4,
    val offsetY: Int = 0,
    val gapX: Int = 8,
    val gapY: Int = 4,
    val minWidth: Int = 0,
    val subtitleWidth: Int = 0,
    val subtitleGap: Int = 0,
    val iconSize: Int = 0,
    val iconGap: Int = 4,
    val hasIcon: Boolean = false,
    val isPill: Boolean = false,
    val cornerRadius: Float = 0f,
    val opacity: Float = 1f,
    val scale: Float = 1f,
    val textScale: Float = 1f,
    val useMeasuredText: Boolean = false,
    val fontName: String? = null,
    val fontSize: Float? = null,
    val selected: Boolean? = null,
    val buttonStyle: Tone? = null,
    val accent: TagStyle2? = null,
    val icon: String? = null,
    val prefixIconSize: Int = 0,
    val maxWidth: Int = 0,
    val maxHeight: Int = 0,
    val maxVisible: Int = 0,
    val maxLength: Int = 0,
    val maxLines: Int = 0,
    val spacing: Int = 0,
    val borderWidth: Int = 0,
    val shadow: Int = 0,
    val bold: Boolean = false,
    val uppercase: Boolean = false,
    val wrap: Boolean = false,
) {
    /** [offsetY] under the name TagLayoutKt reads. */
    val contentOffsetY: Int get() = offsetY
}
