/*
 * An event status with a label; date, detail and note are optional.
 */
package gg.telvavio.ui.components

data class StatusInfo(
    val status: EventStatus2,
    val label: String,
    val date: String? = null,
    val detail: String? = null,
    val note: String? = null,
)
