/*
 * Kinds from classifyChar; wordRangeAt selects one contiguous run of a single kind.
 */
package gg.telvavio.ui

enum class CharType {
    Word,
    Whitespace,
    Punctuation,
}
