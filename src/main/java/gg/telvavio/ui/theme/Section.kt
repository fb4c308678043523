/*
 * Groups the contrast checks by the part of the launcher they cover; the readability report names
 * each issue's group in lower case.
 */
package gg.telvavio.ui.theme

/** The part of the launcher a contrast check covers. */
enum class Section { Text, Buttons, Navigation, Logos, Chips }
