/*
 * Data for one host header row; only label is required, the rest defaults to idle or absent.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class HostEntry(
    val label: String,
    val status: PresenceStatus2 = PresenceStatus2.Idle,
    val text: String = "",
    val avatarUrl: String? = null,
    val icon: Icon2? = null,
    val tooltip: String? = null,
)
