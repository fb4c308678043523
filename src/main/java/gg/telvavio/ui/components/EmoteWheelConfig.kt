/*
 * Immutable record describing one emote wheel, holding its slot, segment and label lists together
 * with display text, icons and flags.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * Trailing properties have defaults, so callers may omit them; the private ones are unreadable
 * outside the class.
 */
data class EmoteWheelConfig(
    val id: String,
    val icon: Icon2?,
    val slots: List<WheelSlot>,
    val segments: List<WheelSegment>,
    val labels: List<WheelLabel>,
    val title: String,
    val subtitle: String,
    val tooltip: String,
    val color: String,
    private val hoverIcon: Icon2?,
    private val name: String,
    private val idleIcon: Icon2?,
    private val enabled: Boolean = false,
    val soundId: String? = null,
    val description: String = "",
    val activeIcon: Icon2? = null,
    val trigger: String? = null,
    val action: ItemLabel? = null,
    val count: Int = 0,
    private val locked: Boolean = false,
    val previewIcon: Icon2? = null,
    val pressedIcon: Icon2? = null,
    val label: String = "",
    val tag: String = "",
    /** The page arrows' actions; an arrow without one is disabled. */
    val previousAction: Icon2? = null,
    val nextAction: Icon2? = null,
    /** The tooltip of a slot's remove control. */
    val removeLabel: String? = null,
)
