/*
 * The colour value the component styles (ComponentStyle5, ButtonColors) build from a packed ARGB
 * number, IconStyle(0xFFFF5A4F): the project's Color under the name they import.
 */
package gg.telvavio.ui

/** A style colour: a [Color] made from its packed ARGB value. */
typealias IconStyle = Color
