/*
 * Key that equals another only when both wrap the very same LayoutTree instance (LayoutNode, the
 * class the alias names, as Java must); the constant hash stays consistent with that.
 */
package gg.telvavio.ui.render;

import gg.telvavio.ui.LayoutNode;

public final class ReferenceKey {
  public static final int STABILITY = 8;

  private final LayoutNode tree;

  public ReferenceKey(LayoutNode tree) {
    this.tree = tree;
  }

  @Override
  public boolean equals(Object o) {
    return (o instanceof ReferenceKey other) && (this.tree == other.tree);
  }

  @Override
  public int hashCode() {
    return 0;
  }
}
