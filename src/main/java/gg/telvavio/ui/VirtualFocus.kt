/*
 * The two values of the FocusResolver contract: a request to move the virtual focus and the focus
 * it resolves to.
 */
package gg.telvavio.ui

/** A request to resolve virtual focus from the node [fromId] (null when nothing holds focus). */
data class FocusRequest(val fromId: String?)

/** The node that holds virtual focus after a [FocusRequest]; null when none does. */
data class VirtualFocus(val targetId: String?)
