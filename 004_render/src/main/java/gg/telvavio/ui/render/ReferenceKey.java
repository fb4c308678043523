/*
 * Key that equals another only when both wrap the very same LayoutTree instance; the constant hash
 * stays consistent with that.
 */
package gg.telvavio.ui.render;

import gg.telvavio.ui.LayoutTree;

public final class ReferenceKey {
  public static final int STABILITY = 8;

  private final LayoutTree tree;

  public ReferenceKey(LayoutTree tree) {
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
