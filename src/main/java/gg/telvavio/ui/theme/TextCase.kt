/*
 * Lists the text casing modes by key; fromKey returns null for a null or unknown key.
 */
package gg.telvavio.ui.theme

/** How text is cased: as it is, or upper-cased. */
enum class TextCase(val key: String) {
    None("none"),
    Upper("upper"),
    ;

    companion object {
        fun fromKey(key: String?): TextCase? = entries.firstOrNull { it.key == key }
    }
}
