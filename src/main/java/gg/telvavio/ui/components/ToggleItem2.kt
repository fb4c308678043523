/*
 * Describes a toggle row whose label and default subtitle both come from title, and which starts
 * checked.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.DawnValue

data class ToggleItem2(
    private val title: String,
    val visible: DawnValue<Boolean>,
    val subtitle: String = title,
    val checked: DawnValue<Boolean> = DawnValue.literal(true),
    val insets: ToggleIcon = ToggleIcon()
) : Labelled {
    override val label: String
        get() = title
}
