/*
 * Holds the colors a flat surface uses in each interaction state, with an optional border, a
 * corner radius and a shadow, and rejects negative sizes when built; forState returns the fill
 * color for a given state.
 */
package gg.telvavio.ui

data class FlatSurface(
    val normal: DawnColor,
    val hovered: DawnColor = normal,
    val pressed: DawnColor = hovered,
    val disabled: DawnColor = normal,
    val border: DawnColor? = null,
    val borderWidth: Float = 0f,
    val cornerRadius: Float = 0f,
    val shadow: DawnColor = DawnColor.white,
    val selected: DawnColor = hovered,
    val selectedShadow: DawnColor? = border,
) {
    init {
        require(borderWidth >= 0f) { "Flat surface border width must be non-negative." }
        require(cornerRadius >= 0f) { "Flat surface corner radius must be non-negative." }
    }

    /**
     * The selected-hovered and selected-pressed states reuse the hovered and pressed colors, not
     * selected. When only normal is given, every state returns normal, because each default falls
     * back to it.
     */
    fun forState(state: InteractionState): DawnColor = when (state) {
        InteractionState.Normal -> normal
        InteractionState.Hovered -> hovered
        InteractionState.Pressed -> pressed
        InteractionState.Selected -> selected
        InteractionState.SelectedHovered -> hovered
        InteractionState.SelectedPressed -> pressed
        InteractionState.Disabled -> disabled
    }
}
