/*
 * Maps stored string keys to colour modes; unknown or null keys give null.
 */
package gg.telvavio.ui.theme

enum class ColorMode(val key: String) {
    Match("match"),
    Own("own"),
    Off("off");

    companion object {
        fun fromKey(value: String?): ColorMode? = entries.firstOrNull { it.key == value }
    }
}
