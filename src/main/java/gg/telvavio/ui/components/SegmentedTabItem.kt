/*
 * Describes one segmented tab: key forms its button id and props path, selected chooses which
 * variant applies, and style sets its width.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Icon
import gg.telvavio.ui.auto

data class SegmentedTabItem(
    val key: String,
    val label: String,
    val icon: Icon,
    val selected: Boolean = false,
    val style: Dimension = auto(),
    val selectedVariant: ButtonStyle2 = ButtonStyle2.PrimarySmall,
    val neutralVariant: ButtonStyle2 = ButtonStyle2.NeutralSmall,
    val tooltip: String? = null,
    val value: Int = 0,
)
