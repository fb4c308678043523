/*
 * Computes how long to wait until the next multiple of a frame-aligned step, or falls back to the
 * base delay. An overload can fill in the current time from this class's own monotonic start mark.
 */
package gg.telvavio.ui.render;

import kotlin.ranges.RangesKt;

public final class PhaseDelay {
  private static final long startMark;

  /**
   * Compute the delay until the next phase boundary based on a frame rate.
   *
   * <p>If {@code fps} is provided and positive, the frame duration is
   * {@code 1000 / fps} milliseconds rounded up, the delay (at least 1 ms)
   * is rounded up to a whole number of frames, and the result is the time
   * left until {@code nowMs} reaches the next multiple of that step.
   * Otherwise the function returns {@code baseDelayMs}, but never negative.</p>
   *
   * @param baseDelayMs the nominal delay in milliseconds
   * @param fps         optional frame rate used to align to frame boundaries
   * @param nowMs       current time in milliseconds
   * @return the computed delay until the next boundary or {@code baseDelayMs}
   */
  public static final long nextAlignedDelay(long baseDelayMs, Integer fps, long nowMs) {
    if (fps != null) {
      Integer positiveFps = (fps > 0) ? fps : null;
      if (positiveFps != null) {
        int it = positiveFps;
        long frameMs = (1000L + it - 1L) / it;
        long delta = RangesKt.coerceAtLeast(baseDelayMs, 1L);
        long stepsRequired = (delta + frameMs - 1L) / frameMs;
        long totalStep = stepsRequired * frameMs;
        // Example: base 50 and fps 60 give frameMs 17, 3 steps and totalStep 51. At nowMs 1000 the
        // remainder is 31, so the delay is 20. An exact multiple returns the full 51, never 0.
        long remainder = nowMs % totalStep;
        return totalStep - remainder;
      }
    }
    return RangesKt.coerceAtLeast(baseDelayMs, 0L);
  }

  /**
   * Defaults {@code nowMs} to the milliseconds elapsed since class load when bit 4 of {@code mask} is set.
   */
  public static long nextAlignedDelay(long baseDelayMs, Integer fps, long nowMs, int mask, Object marker) {
    if ((mask & 4) != 0) {
      // When the 4 bit is set in mask, the passed nowMs is ignored and replaced by milliseconds
      // since this class's own start mark, which is separate from the one in TimingUtils.
      nowMs = (System.nanoTime() - startMark) / 1_000_000L;
    }
    return nextAlignedDelay(baseDelayMs, fps, nowMs);
  }

  static {
    startMark = System.nanoTime();
  }
}
