/*
 * Names the background patterns a theme document can lay over its fill, by their document keys.
 */
package gg.telvavio.ui.theme

/** A background pattern kind; [None] draws no pattern. */
enum class PatternKind(val key: String) {
    None("none"),
    Dots("dots"),
    Grid("grid"),
    Stripes("stripes"),
    Checker("checker"),
    Hearts("hearts"),
    Stars("stars"),
    Sparkles("sparkles"),
    Paws("paws");

    companion object {
        /** The kind written as [key], or null for a missing or unknown key. */
        fun fromKey(key: String?): PatternKind? = entries.find { it.key == key }
    }
}
