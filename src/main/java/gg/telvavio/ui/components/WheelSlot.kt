/*
 * One slot of an emote wheel as EmoteWheelConfig lists them: whether the slot is in use. The
 * wheel's page label counts the enabled slots.
 */
package gg.telvavio.ui.components

/** One emote-wheel slot; [enabled] when the slot counts towards the wheel's "n / m" label. */
data class WheelSlot(val enabled: Boolean)
