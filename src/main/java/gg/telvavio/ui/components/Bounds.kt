/*
 * The integer rectangle the components' layout code places controls and rail entries with:
 * Bounds(x, y, width, height) in whole layout units, 001's Frame under the components' name.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Frame

/** An integer rectangle (x, y, width, height): [Frame] under the components' name. */
typealias Bounds = Frame

/** The vertical centre of the rectangle, rounded down. */
val Bounds.centerY: Int get() = y + height / 2
