/*
 * Groups one section's action rows with an optional winner card header.
 */
package gg.telvavio.ui.components

data class SectionData(
    val sectionIndex: Int,
    val items: List<ActionRow>,
    val header: WinnerCard?,
    val title: String,
    val subtitle: String,
    val timestamp: Long,
)
