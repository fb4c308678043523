/*
 * Describes one header action whose constructor rejects combinations that leave it without usable
 * text.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Tone as Layer

data class HeaderAction(
    val title: String,
    val icon: Icon2?,
    val label: String = "",
    val subtitle: String? = null,
    val tooltip: String = "",
    val variant: Layer = Layer.Neutral,
    val testTag: String? = null,
    val emphasis: Layer? = null,
    val iconOnly: Boolean = false
) {
    /**
     * A blank label passes only with a subtitle or iconOnly set and a non-blank tooltip; otherwise
     * require throws IllegalArgumentException.
     */
    init {
        require(label.isNotBlank() || ((subtitle != null || iconOnly) && tooltip.isNotBlank())) {
            "An icon-only header action needs a tooltip."
        }
    }
}
