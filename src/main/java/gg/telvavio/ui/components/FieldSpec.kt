/*
 * Describes one input field: by default it is disabled and not required, and its hint, value,
 * maxLength and validator are null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.UiIcon

data class FieldSpec(
    val id: String,
    val name: String,
    val description: String,
    val hint: String? = null,
    val enabled: Boolean = false,
    val value: String? = null,
    val maxLength: Int? = null,
    val required: Boolean = false,
    val validator: UiIcon? = null,
)
