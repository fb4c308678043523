/*
 * Text width measurement from two strings and a role; only measureWidth lacks a default body.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.TextRole

interface TextMeasurer2 {
    fun measureWidth(first: String, second: String, role: TextRole): Float

    /**
     * Returns null unless an implementation overrides it.
     */
    fun measureOptional(first: String, second: String, role: TextRole?): Float? {
        return null
    }

    /**
     * Forwards its arguments unchanged to measureOptional, so it inherits that null default.
     */
    fun measureWithDefault(
        first: String,
        second: String,
        role: TextRole?
    ): Float? {
        return this.measureOptional(
            first = first,
            second = second,
            role = role
        )
    }
}
