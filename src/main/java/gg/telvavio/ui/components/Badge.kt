/*
 * Immutable value describing one badge: its text, tone, optional links and display flags.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2

/**
 * Only label and description are required; every other field has a default, with flags false
 * except enabled.
 */
data class Badge(
    val label: String,
    val description: String,
    val tone: ButtonStyle2 = ButtonStyle2.Neutral,
    val enabled: Boolean = true,
    val hint: String? = null,
    val dismissable: Boolean = false,
    val iconUrl: String? = null,
    val linkUrl: String? = null,
    val targetId: String? = null,
    val sourceName: String? = null,
    val caption: String? = null,
    val highlighted: Boolean = false,
    val footer: String? = null,
)
