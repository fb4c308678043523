/*
 * Groups server cards under a name and label, with spacing defaulting to literal zero and optional
 * edge icons.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class CardSection(
    val name: String,
    val label: String,
    val cards: List<ServerCard>,
    val spacing: TextValue<Float> = TextValue.Factory.literal(0.0f),
    val leading: Icon2? = null,
    val trailing: Icon2? = null,
)
