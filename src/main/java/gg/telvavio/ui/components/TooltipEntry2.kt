/*
 * Immutable tooltip data where subtitle and icon may be null and every field must be supplied.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TooltipEntry2(
    val title: String,
    val text: String,
    val subtitle: String?,
    val visible: Boolean,
    val icon: Icon2?,
)
