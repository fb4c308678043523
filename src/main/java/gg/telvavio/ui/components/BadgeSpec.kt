/*
 * Value-type badge data: name, description, count, optional color, style, enabled flag, hint and
 * tooltip.
 */
package gg.telvavio.ui.components

data class BadgeSpec(
    val name: String,
    val description: String,
    val count: Int,
    val color: gg.telvavio.ui.Icon2?,
    val style: gg.telvavio.ui.ButtonStyle2,
    val enabled: Boolean,
    val hint: String?,
    val tooltip: String?
)
