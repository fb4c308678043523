/*
 * Holds every input a modal header needs, and rejects a blank close label as soon as it is built.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ModalHeader(
    val title: String,
    val description: String,
    val style: Header,
    val variant: PresenceStatus,
    val testTag: String,
    val headerText: InfoLine,
    val backdrop: Backdrop,
    val badge: BadgeConfig2,
    val icon: Icon2?,
    val closeLabel: String,
    val options: ChipOptions? = null,
    val footnote: String? = headerText.tag,
    val helpText: String? = null,
) {
    init {
        require(closeLabel.isNotBlank()) { "The icon-only close button needs its label." }
    }
}
