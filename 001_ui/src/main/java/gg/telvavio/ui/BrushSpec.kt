package gg.telvavio.ui

/** A brush color with its alpha, a step count and an animation flag. */
data class BrushSpec(
    val brush: Bindable<DawnColor>,
    val alpha: Bindable<Float> = Bindable.literal(1f),
    val steps: Int = 0,
    val animated: Boolean = false,
)
