/*
 * Maps the dark and light schemes to string keys; fromKey yields null for a null or unmatched key.
 */
package gg.telvavio.ui.theme

enum class ColorScheme(val key: String) {
    Dark("dark"),
    Light("light");
    companion object {
        fun fromKey(key: String?): ColorScheme? = entries.find { it.key == key }
    }
}
