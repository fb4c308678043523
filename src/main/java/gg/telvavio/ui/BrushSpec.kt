package gg.telvavio.ui

/** A brush color with its alpha, a step count and an animation flag. */
data class BrushSpec(
    val brush: Bindable<DawnColor>,
    val alpha: Bindable<Float> = Bindable.literal(1f),
    val steps: Int = 0,
    val animated: Boolean = false,
) {
    /** An outline as the perk previews give it: its colour, its width as the second value, drawn inside ([inset]). */
    @Suppress("UNUSED_PARAMETER")
    constructor(brush: Bindable<DawnColor>, alpha: Bindable<Float>, inset: Boolean) : this(brush, alpha)
}
