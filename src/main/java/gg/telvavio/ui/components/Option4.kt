/*
 * Option record with a required label, description and value; hint and style are optional.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class Option4(
    val label: String,
    val description: String,
    val value: String,
    val hint: String? = null,
    val style: Icon2? = null
)
