/*
 * Holds two DawnColor values as one immutable pair with value equality.
 */
package gg.telvavio.ui

data class ValuePair(
    val first: DawnColor,
    val second: DawnColor
)
