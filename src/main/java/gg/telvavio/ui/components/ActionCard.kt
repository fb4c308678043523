/*
 * Groups a card's texts, its invite rows and an enabled value, with optional icons and an optional
 * ActionState.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class ActionCard(
    val title: String,
    val subtitle: String,
    val items: List<InviteRow>,
    val buttonLabel: String,
    val secondaryLabel: String,
    val footer: String,
    val enabledState: TextValue<Boolean>,
    val leadingIcon: Icon2?,
    val trailingIcon: Icon2?,
    val state: ActionState?,
)
