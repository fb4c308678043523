/*
 * Pairs a Float amount with its currency, kept as a plain string.
 */
package gg.telvavio.ui.components

data class Money(val amount: Float, val currency: String)
