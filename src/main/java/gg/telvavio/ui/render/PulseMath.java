/*
 * Computes a cosine alpha from a time's position within the period; half a period in gives 0.72 -
 * 0.28 = 0.44.
 */
package gg.telvavio.ui.render;

/**
 * Pulse alpha that oscillates between 0.44 and 1.0 over the given period.
 */
public final class PulseMath {
  public static final float pulseAlpha(long timeMs, int periodMs) {
    if ((periodMs <= 0) || (timeMs == 0L)) {
      return 1.0f;
    }
    double sample = (double) (timeMs % periodMs) / (double) periodMs;
    return (float) (0.72 + (0.28 * Math.cos(2 * Math.PI * sample)));
  }
}
