/*
 * Carries one card's text, kind, icon and highlight flag, plus optional extras.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * Only title through highlighted are required; enabled defaults false, the rest null.
 */
data class GiveawayCard(
    val title: String,
    val subtitle: String,
    val caption: String?,
    val kind: ProductKind,
    val footer: String?,
    val icon: Icon2?,
    val highlighted: Boolean,
    val enabled: Boolean = false,
    val actionLabel: String? = null,
    val actionUrl: String? = null,
    val image: Icon2? = null,
    val tag: String? = null,
    val meta: String? = null,
    val note: String? = null,
    val id: String = "",
)
