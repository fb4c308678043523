/*
 * Immutable text style bundle whose defaults give body and label types, three palette colors, a
 * dim overlay background, centered alignment and one line.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Color
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle

/**
 * Every field has a default, so copy(maxLines = 2) changes only the line count and keeps the rest,
 * including null letterSpacing and lineHeight.
 */
data class TextStyle3
(
    val bodyType: TextStyle = TextStyle.Body,
    val labelType: TextStyle = TextStyle.Label,
    val primaryColor: Color = Theme2.Palette.cream,
    val secondaryColor: Color = Theme2.Palette.graphite,
    val tertiaryColor: Color = Theme2.Palette.sand,
    val italic: Boolean = false,
    val maxLines: Int = 1,
    val backgroundColor: Color = Theme2.Palette.dimOverlay,
    val contentAlign: Alignment = Alignment.Center,
    val verticalAlign: Alignment2 = Alignment2.Center,
    val overflow: Overflow = Overflow.Default,
    val singleLine: Boolean = false,
    val textAlign: Alignment = Alignment.Center,
    val selectable: Boolean = false,
    val letterSpacing: Float? = null,
    val lineHeight: Float? = null,
) {
    /** The form the tag layout's tooltip gives it: the body [bodyType] in [color], wrapped when [isWrapped]. */
    constructor(bodyType: TextStyle, color: Color, isWrapped: Boolean) :
        this(bodyType = bodyType, primaryColor = color, singleLine = !isWrapped)

    /**
     * The alert tooltip's form: the headline in [titleStyle] aligned [titleAlignment], the body in
     * [bodyStyle] aligned [bodyAlignment] and in [textPrimary], wrapped when [wrapBody].
     */
    constructor(titleStyle: TextStyle, bodyStyle: TextStyle, textPrimary: Color, titleAlignment: Alignment, bodyAlignment: Alignment, wrapBody: Boolean) :
        this(bodyType = bodyStyle, labelType = titleStyle, primaryColor = textPrimary, contentAlign = titleAlignment, textAlign = bodyAlignment, singleLine = !wrapBody)
}
