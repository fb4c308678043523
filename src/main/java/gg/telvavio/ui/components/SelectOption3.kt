/*
 * One entry of SelectBox.options, with SelectButton's fields and defaults plus optional trailing
 * text, trailing Color and tooltip, and unchecked unless set.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

data class SelectOption3(
    val label: String,
    val description: String,
    val icon: Icon2,
    val enabled: Boolean = false,
    val selected: Boolean = true,
    val size: ButtonStyle2 = ButtonStyle2.NeutralSmall,
    val trailingText: String? = null,
    val trailingIcon: Color? = null,
    val checked: Boolean = false,
    val tooltip: String? = null,
) {
    /**
     * The form dropdown builds its options in: the option's [key] is the first field, its
     * [label] the shown text, [primary] marks it highlighted, [buttonStyle] is its size.
     */
    constructor(key: String, label: String, icon: Icon2, primary: Boolean, buttonStyle: ButtonStyle2) :
        this(key, label, icon, size = buttonStyle, checked = primary)
}
