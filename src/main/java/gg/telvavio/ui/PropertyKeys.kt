/*
 * Classifies property keys by dotted prefix and formats doubles as text.
 */
package gg.telvavio.ui

// Prefix checks for the dotted property keys.

fun isClockKey(key: String): Boolean = key.startsWith("clock.")

/**
 * True only for a Binding whose key ReactiveBinder treats as a clock key.
 */
private fun matchesTextRef(bindable: Bindable<*>?): Boolean =
    bindable is TextValue.Fallback<*> && isClockKey(bindable.key)

fun isTextRef(bindable: Bindable<*>?): Boolean = matchesTextRef(bindable)

/**
 * Visible and input keys also start with "bound.", so they count as bound keys too.
 */
fun isBoundKey(key: String): Boolean = key.startsWith("bound.")

fun isVisibleKey(key: String): Boolean = key.startsWith("bound.visible.")

fun isInputKey(key: String): Boolean = key.startsWith("bound.input.")

/** Text form of a double: whole values drop the ".0". */
fun toText(d: Double): String =
    if (!d.isNaN() && !d.isInfinite() && d % 1.0 == 0.0) d.toLong().toString() else d.toString()
