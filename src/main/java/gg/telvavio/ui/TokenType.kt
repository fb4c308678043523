/*
 * Classifies tokens as words or separators.
 */
package gg.telvavio.ui

/** Whether a code point belongs to a word or separates words. */
enum class TokenType { Word, Separator }
