/*
 * Holds an optional primary and secondary LayerValue, each null by default.
 */
package gg.telvavio.ui.theme

data class LayerPair(val primary: LayerValue? = null, val secondary: LayerValue? = null) {
    /** As a scrollbar: the thumb and track sprites. */
    val thumb: LayerValue? get() = primary
    val track: LayerValue? get() = secondary
}
