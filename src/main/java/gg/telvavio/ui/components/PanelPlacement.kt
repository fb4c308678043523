/*
 * Three panel placements, each paired with a lowercase string key.
 */
package gg.telvavio.ui.components

enum class PanelPlacement(val key: String) {
    Top("top"),
    Bottom("bottom"),
    Split("split"),
}
