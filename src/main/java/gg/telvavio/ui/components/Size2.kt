/*
 * Closed set of size choices; a Range leaves either bound null when unset.
 */
package gg.telvavio.ui.components

sealed class Size2 {
    data object Wrap : Size2()
    data class Expression(val text: String) : Size2()
    data object Fill : Size2()
    data class Range(val min: Long? = null, val max: Long? = null) : Size2()
}
