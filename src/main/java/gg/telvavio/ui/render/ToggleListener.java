/*
 * Single-method callback taking a checked flag and a fromKeyboard flag.
 */
package gg.telvavio.ui.render;

public interface ToggleListener {
  void onToggle(boolean checked, boolean fromKeyboard);
}
