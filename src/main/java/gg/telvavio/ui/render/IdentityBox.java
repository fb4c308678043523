/*
 * Package-private holder whose equality is reference identity of the held object and whose hash is
 * always 0.
 */
package gg.telvavio.ui.render;

final class IdentityBox {
  private final Object value;

  public IdentityBox(Object value) {
    this.value = value;
  }

  public final Object getValue() {
    return this.value;
  }

  @Override
  public boolean equals(Object o) {
    return (o instanceof IdentityBox other) && (other.value == this.value);
  }

  @Override
  public int hashCode() {
    return 0;
  }
}
