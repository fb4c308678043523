/*
 * Key comparing its wrapped object by reference, never by equals, with a constant zero hash shared
 * by all keys.
 */
package gg.telvavio.ui.render;

public final class IdentityKey2 {
  public static final int STABILITY = 8;

  private final Object value;

  public IdentityKey2(Object value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    return (o instanceof IdentityKey2 other) && (this.value == other.value);
  }

  @Override
  public int hashCode() {
    return 0;
  }
}
