/*
 * Describes a button whose label comes from title; enabled defaults to a constant true, while
 * active defaults to false.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.DawnValue
import gg.telvavio.ui.Icon2

data class ButtonSpec5(
    val title: String,
    val subtitle: String,
    val color: Icon2? = null,
    val enabled: DawnValue<Boolean> = DawnValue.literal(true),
    val active: Boolean = false,
    val hint: String? = null
) : Labelled {
    override val label: String
        get() = title
}
