/*
 * Names the two layout axes, horizontal and vertical.
 */
package gg.telvavio.ui

enum class Orientation { Horizontal, Vertical }
