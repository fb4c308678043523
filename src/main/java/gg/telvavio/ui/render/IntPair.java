/*
 * Immutable pair of two ints whose equality and hash both depend on the two fields together.
 */
package gg.telvavio.ui.render;

public final class IntPair {
  private final int first;

  private final int second;

  public IntPair(int first, int second) {
    this.first = first;
    this.second = second;
  }

  public final int getFirst() {
    return this.first;
  }

  public final int getSecond() {
    return this.second;
  }

  @Override
  public String toString() {
    return "gg.telvavio.ui.a.M(a=" + this.first + ", b=" + this.second + ")";
  }

  @Override
  public int hashCode() {
    final int $result = Integer.hashCode(this.first);
    // The hash is 31 times the first hash plus the second. For ints, Integer.hashCode is the value
    // itself, so (1, 2) hashes to 33.
    return $result * 31 + Integer.hashCode(this.second);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof IntPair other)) {
      return false;
    } else if (this.first != other.first) {
      return false;
    } else if (this.second != other.second) {
      return false;
    } else {
      return true;
    }
  }
}
