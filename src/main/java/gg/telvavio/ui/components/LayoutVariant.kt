/*
 * Eight layout variants, each paired with a lowercase string key.
 */
package gg.telvavio.ui.components

enum class LayoutVariant(val key: String) {
    Overlay("overlay"),
    Top("top"),
    Side("side"),
    Corner("corner"),
    Split("split"),
    Spotlight("spotlight"),
    Banner("banner"),
    Compact("compact"),
}
