/*
 * The command a builder names with text(...) and a slider updates with its value: the ui-package
 * TokenSource is the Command type.
 */
package gg.telvavio.ui

/** A named command with its payload, as [Command]. */
typealias TokenSource = Command
