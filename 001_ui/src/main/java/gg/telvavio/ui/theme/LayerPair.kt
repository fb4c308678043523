/*
 * Holds an optional primary and secondary LayerValue, each null by default.
 */
package gg.telvavio.ui.theme

data class LayerPair(val primary: LayerValue? = null, val secondary: LayerValue? = null)
