/*
 * Immutable pairing of an int index with an active flag, equal only when both match.
 */
package gg.telvavio.ui.render;

public final class ToggleStep {
  private final int index;

  private final boolean active;

  public ToggleStep(int index, boolean active) {
    this.index = index;
    this.active = active;
  }

  public final int getIndex() {
    return this.index;
  }

  public final boolean isActive() {
    return this.active;
  }

  @Override
  public String toString() {
    return "gg.telvavio.ui.a.by(a=" + this.index + ", b=" + this.active + ")";
  }

  @Override
  public int hashCode() {
    final int $result = Integer.hashCode(this.index);
    // Boolean.hashCode gives 1231 for true and 1237 for false, so index 2 with active true hashes
    // to 2 * 31 + 1231 = 1293.
    return $result * 31 + Boolean.hashCode(this.active);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof ToggleStep other)) {
      return false;
    } else if (this.index != other.index) {
      return false;
    } else if (this.active != other.active) {
      return false;
    } else {
      return true;
    }
  }
}
