/*
 * Pairs a laid-out TextInputConfig with a number; fitInput fills that number with the fitted
 * height.
 */
package gg.telvavio.ui.components

data class FittedText(
    val spec: TextInputConfig,
    val lineCount: Int
)
