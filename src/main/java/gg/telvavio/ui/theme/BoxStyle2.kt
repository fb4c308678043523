/*
 * Holds optional box styling fields that layer one style over another through merge.
 */
package gg.telvavio.ui.theme

data class BoxStyle2(
    val dimension: Brush? = null,
    val tone: PatternOverlay? = null,
    val image: AssetRef? = null,
    val alignment: ImageFit? = null,
    val scale: Float? = null,
    val inset: Float? = null,
    val gap: Float? = null,
) {
    /**
     * Field by field, a non-null value in other wins and a null keeps this value, so merge never
     * clears a field. Example: this.scale 2f with other.scale null gives 2f, while other.scale 1f
     * gives 1f.
     */
    fun merge(other: BoxStyle2): BoxStyle2 = BoxStyle2(
        dimension = other.dimension ?: this.dimension,
        tone = other.tone ?: this.tone,
        image = other.image ?: this.image,
        alignment = other.alignment ?: this.alignment,
        scale = other.scale ?: this.scale,
        inset = other.inset ?: this.inset,
        gap = other.gap ?: this.gap,
    )
}
