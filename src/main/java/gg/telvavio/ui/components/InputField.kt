/*
 * Immutable input field record; only name, kind and value must be given, and the rest have
 * defaults.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue

data class InputField(
    val name: String,
    val kind: String,
    val value: TextValue<String>,
    val required: Boolean = false,
    val placeholder: String? = null,
    val hint: String = "",
)
