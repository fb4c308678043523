/*
 * Immutable detail record that a ComponentGroup may hold as its header; besides text and flags it
 * nests optional TextInputConfig, ComponentSpec2, ComponentRef and ButtonSpec values, and overlay
 * is its only required Icon2.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.components.ropesOption as ComponentSpec2

public data class ComponentDetails(
    val id: String,
    val name: String,
    val tooltip: String,
    val group: String?,
    val visible: Boolean,
    val text: String,
    val iconRef: Icon2?,
    val locked: Boolean,
    val color: Icon2?,
    val pinned: Boolean,
    val key: String,
    val meta: TextInputConfig?,
    val style: ComponentSpec2?,
    val ref: ComponentRef?,
    val badge: Icon2?,
    val caption: String,
    val active: Boolean,
    val trigger: ButtonSpec?,
    val overlay: Icon2,
    val footer: String,
)
