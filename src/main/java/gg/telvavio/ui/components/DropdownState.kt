/*
 * Holds an immutable dropdown description: a required label, optional subtitle and borders, and
 * ThemeHolder colors evaluated at each construction when omitted.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.Color
import gg.telvavio.ui.components.WheelElement.WheelText

data class DropdownState(
    val label: String,
    val subtitle: String? = null,
    val border: BorderStyle? = null,
    private val tint: Color = ThemeHolder.themeColor05,
    val textStyle: WheelElement = WheelText(text = ""),
    val background: Color = ThemeHolder.themeColor16,
    val outline: BorderStyle? = null,
    val items: List<WheelBinding> = emptyList()
) {
    /** The form a page header builds it in: [description] is the tint, [placeholder] the text below. */
    constructor(label: String, subtitle: String?, description: Color, placeholder: WheelElement) :
        this(label, subtitle, tint = description, textStyle = placeholder)
}
