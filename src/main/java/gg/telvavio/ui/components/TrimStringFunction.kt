/*
 * A singleton (String) -> String function object that wraps String.trim.
 */
package gg.telvavio.ui.components

internal object TrimStringFunction : (String) -> String {
    override fun invoke(s: String): String = trimmed(s)

    private inline fun trimmed(s: String): String = s.trim()
}
