/*
 * Describes one server card's text, address and optional icon; the tooltip defaults to the address
 * itself.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ServerCard(
    val name: String,
    val description: String,
    val address: String,
    val players: String? = null,
    val motd: String? = null,
    val icon: Icon2? = null,
    val buttonText: String = "Join server",
    val tooltip: String = address,
)
