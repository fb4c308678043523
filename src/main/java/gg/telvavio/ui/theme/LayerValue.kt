/*
 * One sprite a resolved skin uses, such as the scrollbar thumb or track, named by its registry id.
 */
package gg.telvavio.ui.theme

/** A sprite reference by registry [id]; [hex] is the text the theme document holds for it. */
data class LayerValue(val id: String) {
    val hex: String get() = id
}
