/*
 * Chooses which 9-slice spec a button layer draws for each interaction state. Fallback defaults
 * chain through earlier parameters, so passing normal A and hovered B yields B for pressed,
 * selectedHovered and selectedPressed.
 */
package gg.telvavio.ui

/**
 * Per-state 9-slice specs. Omitted states fall back to a related state:
 * hovered, selected and disabled to [normal], pressed and selectedHovered
 * to [hovered], selectedPressed to [pressed].
 */
data class StateSprites(
    val normal: NineSliceSpec,
    val hovered: NineSliceSpec = normal,
    val pressed: NineSliceSpec = hovered,
    val selected: NineSliceSpec = normal,
    private val selectedHovered: NineSliceSpec = hovered,
    private val selectedPressed: NineSliceSpec = pressed,
    private val disabled: NineSliceSpec = normal,
) {
    /**
     * This when has no else branch, so it must cover every InteractionState, and an added state
     * fails to compile until it gets a branch here.
     */
    fun forState(state: InteractionState): NineSliceSpec = when (state) {
        InteractionState.Normal -> normal
        InteractionState.Hovered -> hovered
        InteractionState.Pressed -> pressed
        InteractionState.Selected -> selected
        InteractionState.SelectedHovered -> selectedHovered
        InteractionState.SelectedPressed -> selectedPressed
        InteractionState.Disabled -> disabled
    }
}

/** [StateSprites] under the name the theme skin helpers use; their highlighted is [StateSprites.selected]. */
typealias EntryModel = StateSprites
