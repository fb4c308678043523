/*
 * The receiver of a text node's textStyle { } block (font, overflow, line height, vertical
 * alignment), which is the node's CardBuilder (ComponentScope.textStyle hands it the card).
 */
package gg.telvavio.ui

/** A text node's text settings: its [CardBuilder]. */
typealias TextStyleBuilder = CardBuilder
