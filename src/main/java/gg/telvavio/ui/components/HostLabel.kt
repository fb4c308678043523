/*
 * Groups a title, subtitle, optional detail and a ProgressState style.
 */
package gg.telvavio.ui.components

data class HostLabel(
    val title: String,
    val subtitle: String,
    val detail: String?,
    val style: ProgressState,
)
