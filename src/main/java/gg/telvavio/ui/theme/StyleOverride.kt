/*
 * Holds an optional value for each of nine style properties, with null meaning unset, and combines
 * two overrides field by field.
 */
package gg.telvavio.ui.theme

data class StyleOverride(
    val background: FontRef? = null,
    val border: FontRef? = null,
    val opacity: Float? = null,
    val padding: Int? = null,
    val alignment: TextCase? = null,
    val scale: Float? = null,
    val leftShadow: Border2? = null,
    val rightShadow: Border2? = null,
    val insets: FontRole? = null,
) {
    /**
     * Set fields in other win and null ones keep this value. So padding 4 merged with padding 8
     * gives 8, and a set field is never cleared.
     */
    fun merge(other: StyleOverride): StyleOverride =
        StyleOverride(
            background = other.background ?: background,
            border = other.border ?: border,
            opacity = other.opacity ?: opacity,
            padding = other.padding ?: padding,
            alignment = other.alignment ?: alignment,
            scale = other.scale ?: scale,
            leftShadow = other.leftShadow ?: leftShadow,
            rightShadow = other.rightShadow ?: rightShadow,
            insets = other.insets ?: insets,
        )
}
