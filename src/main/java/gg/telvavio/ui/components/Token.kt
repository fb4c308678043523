/*
 * Holds a piece of text with an optional TokenType classification.
 */
package gg.telvavio.ui.components

data class Token(val text: String, val type: TokenType?)
