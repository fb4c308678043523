/*
 * Immutable options for a labelled toggle: flags with matching texts for label, hint, error,
 * required and helper, plus read-only, multiline, focus and tooltip. Everything defaults to off or
 * empty.
 */
package gg.telvavio.ui.components

/**
 * Because showLabel is private, outside code can set it but cannot read it back.
 */
data class ToggleLabelOptions(
    private val showLabel: Boolean = false,
    val enabled: Boolean = false,
    val labelText: String = "",
    val showHint: Boolean = false,
    val hintText: String = "",
    val readOnly: Boolean = false,
    val placeholder: String = "",
    val showError: Boolean = false,
    val errorText: String = "",
    val required: Boolean = false,
    val requiredText: String = "",
    val multiline: Boolean = false,
    val helperText: String = "",
    val focused: Boolean = false,
    val tooltip: String = ""
)
