/*
 * Immutable state for a skin panel that bundles its items, sections and nested dialog settings;
 * getSortedItems returns a reordered copy and leaves items unchanged.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class SkinPanelState(
    val items: List<PanelItem> = emptyList(),
    val icon: Icon2? = null,
    val title: String? = null,
    val sections: List<OptionItem2> = emptyList(),
    val description: String? = null,
    val style: SkinDialogState = SkinDialogState(),
    val renameOptions: RenameDialogState = RenameDialogState(),
    val layout: ConfirmDialogConfig = ConfirmDialogConfig(),
    val spacing: TextValue<Float> = TextValue.literal(0f),
    val expanded: Boolean = false,
    val selectable: Boolean = false,
    val visible: Boolean = false,
    val currentLabel: String = "Current",
) {
    fun getSortedItems(): List<PanelItem> = this.items.sortedWith(EnabledComparator())

    // Selected items first.
    class EnabledComparator : Comparator<PanelItem> {
        override fun compare(a: PanelItem, b: PanelItem): Int {
            // Booleans order false before true, so comparing b to a reverses that order.
            // sortedWith is stable, so [A unselected, B selected, C unselected] becomes [B, A, C].
            return b.selected.compareTo(a.selected)
        }
    }
}
