/*
 * Classifies tokens as words or separators; private to this file.
 */
package gg.telvavio.ui

private enum class TokenType { Word, Separator }
