/*
 * Maps border line styles to string keys; fromKey is case-sensitive and returns null for a null or
 * unknown key.
 */
package gg.telvavio.ui.theme

enum class BorderStyle(val key: String) {
    Solid("solid"),
    Dashed("dashed"),
    Dotted("dotted"),
    Double("double");
    companion object {
        fun fromKey(key: String?): BorderStyle? = entries.find { it.key == key }
    }
}
