/*
 * Maps theme font-role keys to enum values; a null or unknown key gives null.
 */
package gg.telvavio.ui.theme

/** The font roles a theme names. */
enum class FontRole(val key: String) {
    Heading("heading"),
    Body("body"),
    ;

    companion object {
        fun fromKey(key: String?): FontRole? = entries.firstOrNull { it.key == key }
    }
}
