/*
 * The names the giveaway layouts (GiveawayLayoutKt2, ListLayoutKt) use in a form no file held:
 * measureTextAt called with a font weight, which is a single line's measured width.
 */
package gg.telvavio.ui.components

/**
 * The width of [text] on one line at [size] and [weight] for [scale]: measureSingleLine's
 * measure, the form the giveaway layouts call measureTextAt in (the tab labels with no scale).
 */
fun measureTextAt(text: String, size: Float, weight: FontWeight, scale: Float = 1f): Int =
    measureSingleLine(text, size, weight, scale)
