/*
 * Seven states; the selected variants pair with hover and press.
 */
package gg.telvavio.ui

enum class InteractionState { Normal, Hovered, Pressed, Selected, SelectedHovered, SelectedPressed, Disabled }
