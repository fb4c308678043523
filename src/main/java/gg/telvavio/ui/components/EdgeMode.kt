/*
 * Selects which layers of a style Clipper.scaleStyle keeps.
 */
package gg.telvavio.ui.components

enum class EdgeMode { Whole, Face, Lift, Edge }
