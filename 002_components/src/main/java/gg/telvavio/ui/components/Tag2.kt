/*
 * Describes one tag by its title, label, optional subtitle, icon, fixed label width and colour
 * overrides, plus selected and closable flags; a given labelWidth must be positive.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

data class Tag2(
    val title: String,
    val label: String,
    val subtitle: String? = null,
    val kind: Icon2? = null,
    val labelWidth: Int? = null,
    val fillColor: Color? = null,
    val strokeColor: Color? = null,
    val textColor: Color? = null,
    val hoverColor: Color? = null,
    val selected: Boolean = false,
    val closable: Boolean = false
) {
    init {
        require(labelWidth == null || labelWidth > 0) { "Tag labelWidth must be positive." }
    }
}
