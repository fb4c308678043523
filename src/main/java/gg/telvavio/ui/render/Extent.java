/*
 * Immutable pair of two floats, equal and hashed by both values.
 */
package gg.telvavio.ui.render;

public final class Extent {
  private final float first;

  private final float second;

  public Extent(float first, float second) {
    this.first = first;
    this.second = second;
  }

  public final float getFirst() {
    return this.first;
  }

  public final float getSecond() {
    return this.second;
  }

  @Override
  public String toString() {
    return "gg.telvavio.ui.a.bq(a=" + this.first + ", b=" + this.second + ")";
  }

  @Override
  public int hashCode() {
    final int $result = Float.hashCode(this.first);
    // Both floats hash through Float.hashCode, which uses their bit patterns, so 0.0 and -0.0 hash
    // differently.
    return $result * 31 + Float.hashCode(this.second);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof Extent other)) {
      return false;
    } else if (Float.compare(this.first, other.first) != 0) {
      return false;
    } else if (Float.compare(this.second, other.second) != 0) {
      return false;
    } else {
      return true;
    }
  }
}
