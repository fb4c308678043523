/*
 * One text entry: its text, a character, an optional hint and an optional focus flag.
 */
package gg.telvavio.ui.components

data class TextEntry(
    val text: String,
    val hint: String?,
    val character: String,
    val focused: Boolean?
)
