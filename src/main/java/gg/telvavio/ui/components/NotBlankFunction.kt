/*
 * A singleton predicate that is true when a string has any non-whitespace character.
 */
package gg.telvavio.ui.components

internal object NotBlankFunction : (String) -> Boolean {
    override fun invoke(s: String): Boolean = notBlank(s)

    private inline fun notBlank(s: String): Boolean = !s.isBlank()
}
