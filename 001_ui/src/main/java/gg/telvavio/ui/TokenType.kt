/*
 * Classifies tokens as words or separators.
 */
package gg.telvavio.ui

enum class TokenType { Word, Separator }
