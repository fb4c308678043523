/*
 * The parts of a SectionModel: its empty state (EmptyState3, with the members
 * SectionRendererKt reads), its entries (Entry) and its options (Options). The section card only
 * passes the entries and options on, so those two have no members.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * A section card's empty state: the message ([id], shown as the title), the action button's
 * [label] and action ([iconRef]), and a [tooltip] that, when present, is the card's description
 * and makes the empty state a bordered card.
 */
data class EmptyState3(
    val id: String,
    val label: String,
    val iconRef: Icon2?,
    val tooltip: String?,
)

/** One of a section card's entries (the stats row); the card only passes them on. */
class Entry

/** A section card's options; the card only passes them on. */
class Options
