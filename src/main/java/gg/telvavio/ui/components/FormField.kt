/*
 * Form field definition: placeholder is required text, while defaultValue and icon may be null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class FormField(
    val name: String,
    val label: String,
    val requirement: Requirement,
    val placeholder: String,
    val defaultValue: String?,
    val icon: Icon2?
)
