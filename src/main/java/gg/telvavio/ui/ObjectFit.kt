/*
 * Names the fit modes, Stretch, Cover, Contain and Center, as a closed set, each with the key theme
 * documents write for it.
 */
package gg.telvavio.ui

enum class ObjectFit(val key: String) {
    Stretch("stretch"), Cover("cover"), Contain("contain"), Center("center");

    companion object {
        /** The mode written as [key], or null for a missing or unknown key. */
        fun fromKey(key: String?): ObjectFit? = entries.find { it.key == key }
    }
}
