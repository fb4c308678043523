/*
 * A value that is either a fixed literal or a keyed binding carrying a fallback value.
 */
package gg.telvavio.ui

sealed interface Bindable<out T> {
    data class Literal<T>(val value: T) : Bindable<T>

    data class Binding<T>(
        val key: String,
        val fallback: T,
    ) : Bindable<T>

    companion object {
        fun <T> literal(value: T): Bindable<T> = Literal(value)

        /**
         * Checks the key as a binding path; calling the Binding constructor directly skips this
         * check.
         */
        fun <T> binding(key: String, fallback: T): Bindable<T> =
            Binding(PathValidator.requireValidBindingPath(key), fallback)
    }
}
