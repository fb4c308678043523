/*
 * Pure helpers that clean up a scale factor and snap a Style2 toward a target, each public method
 * delegating directly to a private one.
 */
package gg.telvavio.ui.render;

import gg.telvavio.ui.Vec2;

import kotlin.ranges.RangesKt;

/**
 * Gesture-math helpers.
 * <ul>
 *   <li>{@code normalizeScale} sanitizes arbitrary input scales and,
 *       unless unbounded, coerces them into a fixed band.</li>
 *   <li>{@code snapPoint} performs component-wise snapping of an
 *       approximate value to a nearby target using simple threshold
 *       comparisons on each axis.</li>
 * </ul>
 * <p>Both functions are deterministic and do not perform
 * any I/O or time-dependent behaviour.</p>
 */
public final class GestureMath {
  private static final float sanitizeScale(float scale, boolean unbounded) {
    // The abs test is false for NaN and both infinities, so those, like zero and negatives, become
    // 1.0.
    float s = ((Math.abs(scale) <= Float.MAX_VALUE) && (scale > 0.0F) ? scale : 1.0F);
    // Example: when bounded, 5 becomes 1.0 and 0.001 becomes 0.01; when unbounded, 5 stays 5.
    float n = (unbounded ? s : RangesKt.coerceIn(s, 0.01F, 1.0F));
    return n;
  }

  private static final Vec2 snapComponents(Vec2 current, Vec2 target, float epsilon) {
    // x and y are tested separately, and a NaN difference fails the test and keeps the current
    // value. With epsilon 0.1, current (1.0, 5.0) and target (1.05, 6.0) give (1.05, 5.0).
    return new Vec2((Math.abs(target.getX() - current.getX()) <= epsilon) ? target.getX() : current.getX(),
        (Math.abs(target.getY() - current.getY()) <= epsilon) ? target.getY() : current.getY());
  }

  /**
   * Normalise an arbitrary scale. If the value is non-finite or
   * non-positive the function uses 1 (no scaling). Unless
   * {@code unbounded} is set, the result is then clamped into the
   * inclusive range [0.01, 1.0].
   */
  public static final float normalizeScale(float scale, boolean unbounded) {
    return sanitizeScale(scale, unbounded);
  }

  /**
   * Snap an approximate value to a nearby target on each axis.
   * Components whose difference from the target is at or below the
   * provided {@code epsilon} are snapped to the target component,
   * otherwise they remain unchanged.
   */
  public static final Vec2 snapPoint(Vec2 approx, Vec2 target, float epsilon) {
    return snapComponents(approx, target, epsilon);
  }
}
