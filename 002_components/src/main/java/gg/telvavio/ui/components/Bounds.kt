/*
 * The integer rectangle the component layouts place items in and anchor tooltips and popovers to,
 * under the name those layouts use without an import.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Frame

/** An integer rectangle (x, y, width, height): [Frame] under the components' name. */
typealias Bounds = Frame
