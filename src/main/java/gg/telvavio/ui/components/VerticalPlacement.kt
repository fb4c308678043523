/*
 * Vertical placement choices with string keys, from Auto to Overhang.
 */
package gg.telvavio.ui.components

enum class VerticalPlacement(val key: String) {
    Auto("auto"),
    Top("top"),
    Middle("middle"),
    Bottom("bottom"),
    Overhang("overhang"),
}
