/*
 * Combines a button style and color pair with primary and visible flags, both true by default, and
 * an optional label. The private state defaults to a literal true.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.TextValue

public data class ToggleControl(
    val style: ButtonStyle,
    val colors: ColorPair,
    private val state: TextValue<Boolean> = TextValue.Factory.literal(true),
    val primary: Boolean = true,
    val visible: Boolean = true,
    val label: String? = null,
)
