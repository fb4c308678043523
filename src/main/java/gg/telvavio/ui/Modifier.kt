/*
 * Lists the four modifier keys a key event can report as held.
 */
package gg.telvavio.ui

/** Keyboard modifiers held during a key event. */
public enum class Modifier {
  Shift,
  Ctrl,
  Alt,
  Meta,
}
