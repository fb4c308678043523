/*
 * Immutable description of one button: key, style, optional label and icons, hint, tooltip and
 * visibility.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ButtonSpec3(
    val key: String,
    val style: TextStyle2,
    val label: String?,
    val icon: Icon2?,
    val hint: String,
    val trailingIcon: Icon2?,
    val tooltip: String,
    val visible: Boolean
)
