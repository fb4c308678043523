/*
 * The handle that the components' data classes keep in their icon, colour and action slots. The
 * same value is handed to icon(), onClick(), action() and setAction(), so it is one type: a key.
 */
package gg.telvavio.ui

/** A reference by [key] to what a component slot shows or runs: an icon, a colour or an action. */
data class Icon2(val key: String)
