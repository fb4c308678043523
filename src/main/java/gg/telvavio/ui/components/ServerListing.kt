/*
 * Immutable record of one server entry's display data: names, captions and tooltip, two
 * ComponentPart actions, optional icons, background and link, plus visible and pinned flags.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ServerListing(
    val name:            String,
    val primaryAction:   ComponentPart,
    val secondaryAction: ComponentPart,
    val subtitle:        String?,
    val icon:            Icon2?,
    val label:           String,
    val accent:          Icon2?,
    val tooltip:         String,
    val visible:         Boolean,
    val background:      Icon2?,
    val title:           String,
    val border:          Icon2,
    val caption:         String,
    val footnote:        String?,
    val link:            String?,
    val pinned:          Boolean,
)
