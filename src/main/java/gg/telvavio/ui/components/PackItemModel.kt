/*
 * Holds what one pack row shows: identity, badge texts, enabled flag, switch action, and optional
 * icon, state, reason and move controls.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2 as Accessory

data class PackItemModel(
    val packId: String,
    val name: String,
    val kind: PackKind,
    val type: String,
    val version: String,
    val source: String,
    val enabled: Boolean,
    val accessory: Accessory?,
    val iconPath: String? = null,
    val stateText: String? = null,
    val reasonText: String? = null,
    val moveControls: MoveControls? = null,
)
