/*
 * Holds the immutable settings for painting a button: brushes, shadow, size, which layers are
 * drawn, alignment, and stroke and corner geometry.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.VerticalAlign
import gg.telvavio.ui.paint.Brush2

data class ButtonStyle(
    val backgroundBrush: Brush2,
    val borderBrush: Brush2,
    val shadow: TextStyle2,

    val shape: ComponentSize,

    val filled: Boolean,
    val stroked: Boolean,
    val clipped: Boolean,

    val alignment: HorizontalAlign,
    val gravity: VerticalAlign,

    val strokeWidth: Float,
    val cornerRadius: Float,
)
