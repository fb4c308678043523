/*
 * Immutable start and end floats compared by value. Nothing orders them, so start may exceed end.
 */
package gg.telvavio.ui.render;

public final class FloatRange {
  private final float start;

  private final float end;

  public FloatRange(float start, float end) {
    this.start = start;
    this.end = end;
  }

  public final float getStart() {
    return this.start;
  }

  public final float getEnd() {
    return this.end;
  }

  @Override
  public String toString() {
    return "gg.telvavio.ui.a.br(a=" + this.start + ", b=" + this.end + ")";
  }

  @Override
  public int hashCode() {
    final int $result = Float.hashCode(this.start);
    // The hash is 31 times the start's Float.hashCode plus the end's, so swapping start and end
    // usually changes it.
    return $result * 31 + Float.hashCode(this.end);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof FloatRange other)) {
      return false;
    } else if (Float.compare(this.start, other.start) != 0) {
      return false;
    } else if (Float.compare(this.end, other.end) != 0) {
      return false;
    } else {
      return true;
    }
  }
}
