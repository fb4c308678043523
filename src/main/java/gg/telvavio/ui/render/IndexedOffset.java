/*
 * Immutable pairing of an int index with a float offset, equal and hashed by both.
 */
package gg.telvavio.ui.render;

public final class IndexedOffset {
  private final int index;

  private final float offset;

  public IndexedOffset(int index, float offset) {
    this.index = index;
    this.offset = offset;
  }

  public final int getIndex() {
    return this.index;
  }

  public final float getOffset() {
    return this.offset;
  }

  @Override
  public String toString() {
    return "gg.telvavio.ui.a.bC(a=" + this.index + ", b=" + this.offset + ")";
  }

  @Override
  public int hashCode() {
    final int $result = Integer.hashCode(this.index);
    // The hash is 31 times the index plus the offset's Float.hashCode, so with index 0 only the
    // float's bits remain.
    return $result * 31 + Float.hashCode(this.offset);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof IndexedOffset other)) {
      return false;
    } else if (this.index != other.index) {
      return false;
    } else if (Float.compare(this.offset, other.offset) != 0) {
      return false;
    } else {
      return true;
    }
  }
}
