/*
 * Immutable record pairing a key with display text, an optional icon and three TextValue fields.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class Item3(
    val key: String,
    val style: ToggleItem2,
    val layout: TextInputConfig,
    val text: String,
    val drawable: Icon2?,
    val enabled: TextValue<Boolean>,
    val description: TextValue<String>,
    val tooltip: TextValue<String>
) : Labelled {
    /**
     * The label is always the key itself.
     */
    override val label: String get() = key
}
