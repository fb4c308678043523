/*
 * Wraps one Compose MutableLongState, so reads made during composition are tracked and writes go
 * through the private applyValue.
 */
package gg.telvavio.ui.render;

import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.SnapshotLongStateKt;

/**
 * Holds a long in snapshot state that triggers recomposition.
 * The state is only written when the new value differs from the current one.
 */
public final class LongValueHolder {
  /**
   * Long.MIN_VALUE is the starting value. getValue returns it until the first setValue with a
   * different number.
   */
  private final MutableLongState state = SnapshotLongStateKt.mutableLongStateOf(Long.MIN_VALUE);

  public final long getValue() {
    return this.state.getLongValue();
  }

  private final void applyValue(long value) {
    this.state.setLongValue(value);
  }

  public final void setValue(long value) {
    if ((value != getValue())) {
      applyValue(value);
    }
  }
}
