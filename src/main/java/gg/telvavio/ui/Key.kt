/*
 * Named keyboard keys, plus a Character entry, that key events report.
 */
package gg.telvavio.ui

/** Keyboard keys a key event can report. */
public enum class Key {
  Enter,
  Escape,
  Tab,
  ArrowUp,
  ArrowDown,
  ArrowLeft,
  ArrowRight,
  Home,
  End,
  Backspace,
  Delete,
  Space,
  Character,
}
