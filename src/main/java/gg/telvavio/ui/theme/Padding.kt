/*
 * Holds one Style per side plus an optional shadow; Empty has every side set to Style.Empty and no
 * shadow.
 */
package gg.telvavio.ui.theme

data class Padding(
    val top: Style = Style.Empty,
    val right: Style = Style.Empty,
    val bottom: Style = Style.Empty,
    val left: Style = Style.Empty,
    val shadow: Border2? = null,
) {
    companion object { val Empty = Padding() }
}
