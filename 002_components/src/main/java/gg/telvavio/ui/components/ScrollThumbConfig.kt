/*
 * Immutable scrollbar-thumb settings; only title and width are required, and every other property
 * has a default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ImageSource
import gg.telvavio.ui.TextValue

/**
 * By default the thumb is enabled and visible, unrounded, with zero radius.
 */
data class ScrollThumbConfig(
    val title: String,
    val width: TextValue<Float>,
    val styleClass: String = "scrollbar-thumb",
    val hint: String? = null,
    val enabled: TextValue<Boolean> = TextValue.Factory.literal(true),
    val visible: TextValue<Boolean> = TextValue.Factory.literal(true),
    val opacity: Float? = null,
    val source: ImageSource = ImageSource.Asset,
    val rounded: Boolean = false,
    val radius: Float = 0f,
    val padding: SlotPair = SlotPair(),
    /** The visible share of the content the thumb stands for (1 = all of it). */
    val thumbRatio: Float = 1f,
)
