/*
 * Pairs a color with its gradient position, with no range check here.
 */
package gg.telvavio.ui

data class ColorStop(val color: DawnColor, val position: Float) {
    /** A stop given a bound colour takes its literal value, or its fallback while unbound. */
    constructor(color: TextValue<DawnColor>, position: Float) :
        this(if (color is TextValue.Resolved) color.value else (color as TextValue.Fallback).fallback, position)
}
