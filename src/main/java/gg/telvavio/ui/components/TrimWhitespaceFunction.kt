/*
 * A singleton function object that trims leading and trailing whitespace from a string.
 */
package gg.telvavio.ui.components

internal object TrimWhitespaceFunction : (String) -> String {
    override fun invoke(s: String): String = trimmed(s)

    private inline fun trimmed(s: String): String = s.trim()
}
