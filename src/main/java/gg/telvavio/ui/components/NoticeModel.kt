/*
 * Notice content with an Icon2 action; dismissible defaults to false.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class NoticeModel(
    val title: String,
    val description: String,
    val actionLabel: String,
    val action: Icon2,
    val dismissible: Boolean = false,
)
