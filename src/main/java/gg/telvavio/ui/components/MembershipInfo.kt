/*
 * Item record that requires its options and a PaymentInfo layout; icon, trigger, tooltip, style
 * and footer default to null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class MembershipInfo(
    val title: String,
    val subtitle: String,
    val key: String,
    val icon: String? = null,
    val options: List<Option4>,
    val trigger: Upgrade? = null,
    val tooltip: String? = null,
    val style: Icon2? = null,
    val footer: String? = null,
    val layout: PaymentInfo
)
