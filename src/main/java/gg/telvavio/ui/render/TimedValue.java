/*
 * Immutable pairing of a float with a long timestamp, compared and hashed by both fields.
 */
package gg.telvavio.ui.render;

/**
 * A float value paired with a timestamp.
 */
public final class TimedValue {
  private final float value;

  private final long timestamp;

  public TimedValue(float value, long timestamp) {
    this.value = value;
    this.timestamp = timestamp;
  }

  public final float getValue() {
    return this.value;
  }

  public final long getTimestamp() {
    return this.timestamp;
  }

  @Override
  public String toString() {
    return "gg.telvavio.ui.a.P(a=" + this.value + ", b=" + this.timestamp + ")";
  }

  @Override
  public int hashCode() {
    final int $result = Float.hashCode(this.value);
    // Long.hashCode folds the timestamp's high 32 bits into its low ones before the result is
    // added to 31 times the float's hash.
    return $result * 31 + Long.hashCode(this.timestamp);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof TimedValue other)) {
      return false;
    } else if (Float.compare(this.value, other.value) != 0) {
      return false;
    } else if (this.timestamp != other.timestamp) {
      return false;
    } else {
      return true;
    }
  }
}
