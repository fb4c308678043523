/*
 * Checks that a string is a valid path: an ASCII letter first, then only ASCII letters, digits,
 * '_', '.' or '-'. requireValid throws IllegalArgumentException on failure and returns the path
 * for inline use, and toReferencePath maps any string to a valid path.
 */
package gg.telvavio.ui

object PathValidator {

    fun requireValid(path: String, kind: String): String {
        require(isValidPath(path)) { "Invalid DawnUI $kind: $path" }
        return path
    }

    fun requireValidBindingPath(path: String): String = requireValid(path, "binding path")

    fun toReferencePath(value: String): String {
        // Valid values pass through unless they start with "ref-", so "ref-" output only ever
        // comes from encoding. Other values become "ref-" plus four hex digits per character, e.g.
        // "1a" gives "ref-00310061".
        if (isValidPath(value) && !value.startsWith("ref-")) return value
        return buildString(value.length * 4 + 4) {
            append("ref-")
            for (character in value) {
                append(character.code.toString(16).padStart(4, '0'))
            }
        }
    }

    fun isValidPath(value: String): Boolean {
        // Empty strings fail, and non-ASCII letters are rejected in every position.
        if (value.isEmpty() || !value[0].isAsciiLetter()) return false
        for (index in 1 until value.length) {
            val character = value[index]
            if (!character.isAsciiLetterOrDigit() && character != '_' && character != '.' && character != '-') return false
        }
        return true
    }

    private fun Char.isAsciiLetter(): Boolean =
        this in 'A'..'Z' || this in 'a'..'z'

    private fun Char.isAsciiLetterOrDigit(): Boolean =
        this.isAsciiLetter() || this in '0'..'9'

}
