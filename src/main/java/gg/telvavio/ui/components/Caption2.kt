/*
 * Gives three caption shapes one pair of nullable primary and secondary accessors, each variant
 * mapping its own fields onto them.
 */
package gg.telvavio.ui.components

/**
 * Sealed hierarchy of "primary + secondary line" caption text. The
 * [primary]/[secondary] accessors are shared by all three variants so
 * callers can treat them uniformly.
 */
sealed interface Caption2 {
    val primary: String?
    val secondary: String?

    data class Simple(val first: String, val second: String) : Caption2 {
        // primary comes from the second constructor argument and secondary from the first, so
        // Simple("a", "b") yields primary "b".
        override val primary: String get() = second
        override val secondary: String get() = first
    }

    data class Detailed(val title: String, val subtitle: String, val footer: String) : Caption2 {
        /**
         * Here primary is the footer and secondary the subtitle; title feeds neither accessor.
         */
        override val primary: String get() = footer
        override val secondary: String get() = subtitle
    }

    data class Indexed(val index: Int) : Caption2 {
        /**
         * text and hint are body properties, so equals, hashCode, copy and toString use only
         * index; both stay null until assigned.
         */
        var text: String? = null
        var hint: String? = null
        override val primary: String? get() = text
        override val secondary: String? get() = hint
    }
}
