/*
 * A singleton predicate returning false for empty or whitespace-only strings, and true otherwise.
 */
package gg.telvavio.ui.components

internal object NotBlankStringFunction : (String) -> Boolean {
    override fun invoke(s: String): Boolean = notBlank(s)

    private inline fun notBlank(s: String): Boolean = !s.isBlank()
}
