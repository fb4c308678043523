/*
 * One emote of the emote wheel's detail list as EmoteWheel's addDetailPanel reads it: its id and
 * name, the action a press fires, its art, the action line under its name and the drag handle's
 * action that places it on a slot.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * One listed emote: [id] keys its nodes, [name] is shown, [icon] is the press action (the row is
 * disabled without one), [image] the art's asset key, [action] the line under the name and
 * [dragIcon] the drag source's action, when the emote can be dragged onto a slot.
 */
data class WheelLabel(
    val id: String,
    val name: String,
    val icon: Icon2? = null,
    val image: String? = null,
    val action: String? = null,
    val dragIcon: Icon2? = null,
)
