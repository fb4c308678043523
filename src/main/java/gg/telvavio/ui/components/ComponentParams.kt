/*
 * Holds a component's title, subtitle, colour and three optional text fields.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class ComponentParams(
    val title: String,
    val subtitle: String,
    val icon: String?,
    val hint: String?,
    val style: Color,
    val suffix: String?
)
