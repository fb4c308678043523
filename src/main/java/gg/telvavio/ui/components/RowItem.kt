/*
 * Holds the data for one row, and buildItemRow reads its flags to choose the layout, checked state
 * and border colour.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon
import gg.telvavio.ui.Icon2

data class RowItem(
    val name: String,
    val artPath: String?,
    val accentColor: Color,
    val owned: Boolean,
    val unavailable: Boolean,
    val trailing: Icon?,
    val dragSource: Icon? = null,
    val active: Boolean = false,
    val dropLabel: String? = null,
    val detail: String? = null,
) {
    /** The art's asset key, as the cosmetic card reads it. */
    val subtitle: String? get() = artPath

    /** The trailing control's handle as an Icon2 (its nine-slice key): the card's action. */
    val trailingIcon: Icon2? get() = trailing?.let { Icon2(it.key) }
}
