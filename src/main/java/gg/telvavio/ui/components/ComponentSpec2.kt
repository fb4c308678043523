/*
 * Immutable value holder for one option row; every field has a default, so callers set only what
 * they need and derive variants with copy.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ropesOption(
    val name: String = "",
    val icon: Icon2? = null,
    val amount: Float? = null,
    val badge: String = "",
    val badgeIcon: Icon2? = null,
    val tooltip: String = "",
    val caption: String? = null,
    val description: String? = null,
    val control: OptionControl? = null,
    val trailingIcon: Icon2? = null,
    val rowId: String = "",
    val feature: Boolean = false,
)
