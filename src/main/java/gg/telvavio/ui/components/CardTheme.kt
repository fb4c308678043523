/*
 * Gathers what a card draws with: text and icon styles, fixed size with optional limits, brushes,
 * per-state art and shadows, and a nested ButtonStyle border.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.paint.Brush2
import gg.telvavio.ui.components.ComponentOptions as TextStyle2
import gg.telvavio.ui.components.Placement as Anchor
import gg.telvavio.ui.components.ShapeStyle as ButtonStyle

/**
 * No field has a default, so every value must be passed; only the four size limits and ringBrush
 * may be null.
 */
data class CardTheme(

    val textStyle: CardStyle2,
    val iconStyle: SlotPosition,

    val layout: Anchor,

    val width: Float,
    val height: Float,
    val minWidth: Float?,
    val maxWidth: Float?,
    val minHeight: Float?,
    val maxHeight: Float?,
    val colorFilter: Color,
    val spacing: Float,

    val fillBrush: Brush2,
    val ringBrush: Brush2?,
    val normalImage: ArtStyle,
    val hoverImage: ArtStyle,
    val normalShadow: TextStyle2,
    val hoverShadow: TextStyle2,
    val pressedShadow: TextStyle2,
    val focusShadow: TextStyle2,
    val disabledShadow: TextStyle2,
    val border: ButtonStyle,
)
