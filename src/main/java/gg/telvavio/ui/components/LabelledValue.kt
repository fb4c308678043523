/*
 * Label, optional numeric value and suffix; every field defaults, so LabelledValue() is valid.
 */
package gg.telvavio.ui.components

public data class LabelledValue(
    public val label: String = "",
    public val value: Long? = null,
    public val suffix: String = ""
)
