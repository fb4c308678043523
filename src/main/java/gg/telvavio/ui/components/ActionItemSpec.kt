/*
 * Immutable description of one action item: only label and icon must be given, and every other
 * field defaults to null, zero or ThemeColors2.default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.ThemeColors

data class ActionItemSpec(
    val label: String,
    val icon: Icon2?,
    val subtitle: String? = null,
    val description: String? = null,
    val trailingIcon: Icon2? = null,
    val hint: String? = null,
    val badgeIcon: Icon2? = null,
    val style: ActionItemStyle? = null,
    val order: Int = 0,
    val tag: String? = null,
    val route: String? = null,
    val options: ThemeColors2 = ThemeColors2.default,
    /** The promo pill's text over the buy control (none when null or blank) and its colours. */
    val promoText: String? = null,
    val promoColors: ThemeColors = ThemeColors.Default,
)
