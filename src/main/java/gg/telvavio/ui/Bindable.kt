/*
 * A value that is either a fixed literal or a keyed binding carrying a fallback value.
 */
package gg.telvavio.ui

/**
 * A literal ([Resolved]) or a binding by key with a fallback ([Fallback], also seen as [Bound]).
 * Callers name it TextValue, Bindable, Binding, Value, DawnValue and ThemeValues.
 */
sealed interface TextValue<out T> {
    data class Resolved<T>(val value: T) : TextValue<T>

    /** A binding seen through the value it holds until it is resolved. */
    sealed interface Bound<out T> : TextValue<T> {
        val current: T
    }

    data class Fallback<T>(
        val key: String,
        val fallback: T,
    ) : Bound<T> {
        /** The key, as callers that take a fallback apart read it. */
        val value: String get() = key
        val defaultValue: T get() = fallback
        override val current: T get() = fallback
    }

    companion object Factory {
        /** The companion itself, as `Bindable.factory.literal(..)` reaches it. */
        val factory: Factory get() = this

        fun <T> literal(value: T): TextValue<T> = Resolved(value)

        /**
         * Checks the key as a binding path; calling the Fallback constructor directly skips this
         * check.
         */
        fun <T> binding(key: String, fallback: T): TextValue<T> =
            Fallback(PathValidator.requireValidBindingPath(key), fallback)
    }
}

/** [TextValue] under the names other callers use. */
typealias Bindable<T> = TextValue<T>
typealias Binding<T> = TextValue<T>
typealias Value<T> = TextValue<T>
typealias DawnValue<T> = TextValue<T>
typealias ThemeValues<T> = TextValue<T>
typealias ColorValue<T> = TextValue<T>
