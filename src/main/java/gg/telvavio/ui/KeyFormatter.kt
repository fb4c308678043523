/*
 * Turns arbitrary strings into key-safe text in two ways: format maps every character outside
 * ASCII letters and digits to '-' and trims separators from both ends, and key joins two
 * slugs with a hyphen; encodeIdentifier instead escapes disallowed characters as '_u' plus four
 * hex digits.
 */
package gg.telvavio.ui

object KeyFormatter {

    fun format(
        input: String,
        fallback: String = "item",
        maxLength: Int = Int.MAX_VALUE,
        strict: Boolean = true,
    ): String {
        // A zero or negative limit throws IllegalArgumentException.
        require(maxLength > 0) { "DawnUI key maxLength must be positive." }

        val output = StringBuilder(minOf(input.length, maxLength))
        for (character in input) {
            val key = normalizeKeyChar(character, strict)
            // Leading separators are dropped
            if (output.isEmpty() && key == '-') continue
            // The limit is checked before appending, so at most maxLength characters are kept, and
            // skipped leading separators don't count toward it. Runs of separators are not
            // collapsed: "  Hello, World!" builds "hello--world-".
            if (output.length == maxLength) break
            output.append(key)
        }
        // Trailing separators are removed, including ones exposed by truncation, so the result can
        // be shorter than maxLength.
        while (output.isNotEmpty() && output.last() == '-') output.setLength(output.length - 1)

        // Empty input, or input made only of separators, yields the fallback.
        return if (output.isEmpty()) fallback else output.toString()
    }

    /**
     * maxLength limits only the name slug, so the whole key can be longer; "Main Menu" and "Play!"
     * give "main-menu-play", and an empty group becomes "key".
     */
    fun key(
        group: String,
        name: String,
        fallback: String = "item",
        maxLength: Int = Int.MAX_VALUE,
        lowercase: Boolean = true,
    ): String =
        "${format(group, "key", strict = lowercase)}-${format(name, fallback, maxLength, lowercase)}"

    fun encodeIdentifier(input: String): String {
        // Input that passes isEncoded is returned unchanged, for example "a_b".
        if (isEncoded(input)) return input

        return buildString(input.length * 2) {
            for (character in input) {
                if (isAllowedKeyChar(character)) {
                    append(character)
                } else {
                    append("_u")
                    // A Char is 16 bits, so padding always yields exactly four hex digits: ' '
                    // becomes "_u0020" and '_' itself becomes "_u005f".
                    append(character.code.toString(16).padStart(4, '0'))
                }
            }
        }
    }

    // A '_' followed by 'u' could be mistaken for an escape sequence, so such input is re-encoded
    private fun isEncoded(value: String): Boolean {
        for (index in value.indices) {
            val character = value[index]
            if (isAllowedKeyChar(character)) continue
            if (character == '_' && value.getOrNull(index + 1) != 'u') continue
            return false
        }
        return true
    }

    private fun isAllowedKeyChar(character: Char): Boolean =
        character in 'a'..'z' || character in 'A'..'Z' || character in '0'..'9' || character == '.' || character == '-'

    /**
     * When lowercase is set, upper-case letters are shifted by the distance between the ASCII
     * cases; every other character, '.' included, becomes '-'.
     */
    private fun normalizeKeyChar(character: Char, lowercase: Boolean): Char = when {
        character in 'a'..'z' -> character
        character in 'A'..'Z' -> if (lowercase) character + ('a' - 'A') else character
        character in '0'..'9' -> character
        else -> '-'
    }
}
