/*
 * The ways a slider maps pointer input onto its values.
 */
package gg.telvavio.ui

enum class SliderMode { Standard, ColorField, HueStrip, AlphaStrip, VerticalResize }
