/*
 * Holds the data for one row, and buildItemRow reads its flags to choose the layout, checked state
 * and border colour.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon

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
)
