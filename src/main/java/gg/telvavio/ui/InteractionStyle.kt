/*
 * How a pressable node answers the pointer, as the home banner card sets it.
 */
package gg.telvavio.ui

/** A pressable's pointer response: [Default] is the default button tone's. */
enum class InteractionStyle { Default }
