/*
 * The colour type that most callers import as Color: DawnColor, an ARGB value, under that name.
 */
package gg.telvavio.ui

/** An immutable 32-bit ARGB colour, [DawnColor] under the name callers use. */
typealias Color = DawnColor
