/*
 * Holds a monotonic start mark taken at class load and provides, through a static
 * CompositionLocal, a default clock returning whole milliseconds since that mark. It also tests
 * two Segments for likeness within a tolerance and merges two Segments into one.
 */
package gg.telvavio.ui.render;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

import gg.telvavio.ui.ScrollAmount;

import kotlin.jvm.functions.Function0;

/**
 * Time helpers and segment comparison/merging.
 * Provides a CompositionLocal clock reporting milliseconds since class load.
 */
public final class TimingUtils {
  private static final long startMark;

  private static final ProvidableCompositionLocal<Function0<Long>> localClock;

  private static final boolean matches(Segment first, Segment second, float tolerance) {
    // Segments match only when their kinds are equal and left and top are each within tolerance.
    // Right and bottom must not have opposite signs (a zero product passes), and styles must be
    // both null, or both present with equal count and unit.
    if (first.getKind() != second.getKind()) {
      return false;
    } else if (!(Math.abs(first.getLeft() - second.getLeft()) > tolerance) && !(Math
        .abs(first.getTop() - second.getTop()) > tolerance)) {
      if (!(first.getRight() * second.getRight() < 0.0F) && !(first.getBottom() * second.getBottom() < 0.0F)) {
        if ((first.getStyle() == null) == (second.getStyle() == null)) {
          ScrollAmount firstStyle = first.getStyle();
          if (firstStyle == null) {
            return true;
          } else {
            ScrollAmount secondStyle = second.getStyle();
            if (secondStyle == null) {
              return true;
            } else {
              return firstStyle.getCount() == secondStyle.getCount() && firstStyle.getUnit() == secondStyle.getUnit();
            }
          }
        } else {
          return false;
        }
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  private static final Segment combine(Segment first, Segment second) {
    // The merged segment takes second's position and timestamp and sums the right and bottom
    // values, so rights of 3 and 4 give 7.
    float left = second.getLeft();
    float top = second.getTop();
    float right = first.getRight() + second.getRight();
    float bottom = first.getBottom() + second.getBottom();
    ScrollAmount firstStyle = first.getStyle();
    ScrollAmount mergedStyle;
    if (firstStyle != null) {
      ScrollAmount secondStyle = second.getStyle();
      // The style is a copy of first's style with both amounts summed, second
      // counting as 0 when it has no style. A null first style gives a null result even if second
      // has a style.
      mergedStyle = firstStyle.copy(firstStyle.getAmount() + (secondStyle != null ? secondStyle.getAmount() : 0.0F), firstStyle.getCount(), firstStyle.getUnit());
    } else {
      mergedStyle = null;
    }

    return first.copy(left, top, right, bottom, mergedStyle, first.getKind(), second.getTimestamp());
  }

  public static final ProvidableCompositionLocal<Function0<Long>> getLocalClock() {
    return localClock;
  }

  private static final Function0 createClock() {
    return TimingUtils::elapsedMillis;
  }

  private static final long elapsedMillis() {
    return (System.nanoTime() - startMark) / 1_000_000L;
  }

  public static final boolean isSimilar(Segment first, Segment second, float tolerance) {
    return matches(first, second, tolerance);
  }

  public static final Segment merge(Segment first, Segment second) {
    return combine(first, second);
  }

  public static final long getStartMark() {
    return startMark;
  }

  static {
    startMark = System.nanoTime();
    // startMark is set first. The clock reads it only when invoked, so each call returns a fresh
    // elapsed count.
    localClock = CompositionLocalKt.staticCompositionLocalOf(TimingUtils::createClock);
  }
}
