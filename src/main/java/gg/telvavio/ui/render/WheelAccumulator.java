/*
 * Classifies each scroll event as coarse wheel, fractional precision or precision stream. Between
 * calls it keeps the last event time, a streak capped at 8, the last magnitude and a stream flag.
 * Each result therefore depends on earlier events, and a negative interval between calls is
 * treated as a break in the stream.
 */
package gg.telvavio.ui.render;

import kotlin.ranges.RangesKt;

public final class WheelAccumulator {
  public static final int STABILITY = 8;

  /**
   * Long.MIN_VALUE means no event has been seen yet. The event-flag branch then never continues a
   * stream, and the other branch treats the interval as Long.MAX_VALUE.
   */
  private long lastTimeMillis = Long.MIN_VALUE;

  private int streak;

  private Float lastMagnitude;

  private boolean inStream;

  public final WheelMode onScroll(float dx, float dy, long timeMillis, Boolean preciseDeltaFromEvent) {
    float maxMag = Math.max(Math.abs(dx), Math.abs(dy));
    boolean zeroDeltaGuard = (maxMag == 0.0F);
    if (zeroDeltaGuard) {
      this.resetAt(timeMillis);
      return WheelMode.CoarseWheel;
    }
    if (preciseDeltaFromEvent != null) {
      boolean withinPreciseMs;
      if (this.inStream && this.lastTimeMillis != Long.MIN_VALUE) {
        long dtMs = timeMillis - this.lastTimeMillis;
        // When a flag is present, a false flag still counts as precise if it follows a streamed
        // event by 0 to 45 ms.
        withinPreciseMs = 0L <= dtMs ? dtMs < 46L : false;
      } else {
        withinPreciseMs = false;
      }
      boolean continuation = withinPreciseMs;
      if (!preciseDeltaFromEvent.booleanValue() && !continuation) {
        this.resetAt(timeMillis);
        return WheelMode.CoarseWheel;
      }
      this.recordStep(timeMillis, maxMag);
      return WheelMode.PrecisionFractional;
    } else {
      boolean fractional = ValueSpring.INSTANCE.isFractional(dx, dy);
      if (fractional) {
        this.recordStep(timeMillis, maxMag);
        return WheelMode.PrecisionFractional;
      } else {
        long dt;
        if (this.lastTimeMillis == Long.MIN_VALUE) {
          dt = Long.MAX_VALUE;
        } else {
          dt = timeMillis - this.lastTimeMillis;
        }
        // A long pause (or clock going backwards) ends any running stream.
        if (dt < 0L || dt > 160L) {
          this.streak = 0;
          this.lastMagnitude = null;
          this.inStream = false;
        }
        boolean nearTime = 0L <= dt ? dt < 46L : false;
        boolean smallMag = maxMag <= 24.0F;
        boolean fractionalAlpha = !isFractional(dx) && !isFractional(dy) ? false : true;
        if (smallMag && fractionalAlpha) {
          this.recordStep(timeMillis, maxMag);
          return WheelMode.PrecisionStream;
        } else {
          boolean magnitudeChanged;
          // Example with integral magnitudes 10 then 12, 20 ms apart: the first call returns
          // CoarseWheel with streak 1. The second sees a change above 1.0E-4 and returns
          // PrecisionStream. Equal magnitudes would stay coarse.
          if (nearTime && this.streak > 0) {
            Float last = this.lastMagnitude;
            magnitudeChanged = last != null && Math.abs(last.floatValue() - maxMag) > 1.0E-4F;
          } else {
            magnitudeChanged = false;
          }
          if (this.inStream || (smallMag && magnitudeChanged)) {
            this.recordStep(timeMillis, maxMag);
            return WheelMode.PrecisionStream;
          } else {
            this.lastTimeMillis = timeMillis;
            // Only small magnitudes seed a streak of 1, so a large coarse event can never start a
            // stream on the next call.
            this.streak = ((smallMag) ? 1 : 0);
            this.lastMagnitude = ((smallMag) ? Float.valueOf(maxMag) : null);
            this.inStream = false;
            return WheelMode.CoarseWheel;
          }
        }
      }
    }
  }

  private final void recordStep(long timeMillis, float magnitude) {
    this.lastTimeMillis = timeMillis;
    this.streak = RangesKt.coerceAtMost(this.streak + 1, 8);
    this.lastMagnitude = magnitude;
    this.inStream = true;
  }

  private final void resetAt(long timeMillis) {
    this.lastTimeMillis = timeMillis;
    this.streak = 0;
    this.lastMagnitude = null;
    this.inStream = false;
  }

  private final boolean isFractional(float value) {
    float abs = Math.abs(value);
    // A value counts as fractional when its part after truncation exceeds 1.0E-4. So 2.5
    // qualifies, while 3.00001 and 0 do not.
    return (abs > 0.0F) && (Math.abs(abs - (int) abs) > 1.0E-4F);
  }
}
