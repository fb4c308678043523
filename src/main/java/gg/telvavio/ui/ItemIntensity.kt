/*
 * The intensity pulse MotionTransitionPlanner gives items in a threshold phase: a draw item's own
 * colours are lifted toward white by the intensity, leaving its place, size and alpha alone.
 */
package gg.telvavio.ui

/**
 * A copy of this item with its colours blended toward white by [intensity] (clamped to 0..1): the
 * filled rectangle's colour, the label's text colour and both ends of a gradient. Items without a
 * colour of their own come back unchanged, as does every item at intensity 0.
 */
internal fun Item.withIntensity(intensity: Float): Item {
    val t = intensity.coerceIn(0f, 1f)
    if (t == 0f) return this
    // White at the colour's own alpha, so only the colour channels move.
    fun DawnColor.lift() = blend(DawnColor((argb and 0xFF000000L) or 0xFFFFFFL), t)
    return when (this) {
        is Item.FillRect -> copy(color = color.lift())
        is Item.Label -> copy(color = color.lift())
        is Item.ShimmerLayer -> copy(start = start.lift(), end = end.lift())
        is Item.RadialGradient -> copy(start = start.lift(), end = end.lift())
        else -> this
    }
}
