/*
 * Single-method callback interface whose only operation, dismiss, takes no arguments.
 */
package gg.telvavio.ui.render;

public interface Dismissible {
  void dismiss();
}
