/*
 * Defines the closed set of element kinds a wheel can show: a styled text block, or a keyed choice
 * with options and an optional current value.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.Color
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Icon2

/**
 * Sealed, so a when over WheelElement is exhaustive with just WheelText and WheelChoice.
 */
sealed interface WheelElement {

    data class WheelText(
        val text: String,
        val options: Color? = null,
        val style: TextStyle = TextStyle.Body,
        val effect: BorderStyle? = null,
        val fontName: String? = null,
        val size: Int = 16,
        val lineSpacing: Int = 6,
        val shadow: BorderStyle? = null,
        val maxWidth: Int = 0,
    ) : WheelElement

    data class WheelChoice(
        val key: String,
        val title: String,
        val subtitle: String,
        val hint: String = "",
        val options: List<String> = emptyList(),
        val value: String? = null,
        val icon: Icon2? = null,
    ) : WheelElement
}
