/*
 * Holds fixed offset, origin, size and density values and turns a dp delta into the correction
 * that lands it on a whole pixel.
 */
package gg.telvavio.ui.render;

import kotlin.math.MathKt;

public final class PixelSnapper {
  private final float offsetDp;

  private final boolean roundExtent;

  private final int originPx;

  private final float fractionPx;

  private final int sizePx;

  private final float density;

  public PixelSnapper(float offsetDp, boolean roundExtent, int originPx, float fractionPx, int sizePx, float density) {
    this.offsetDp = offsetDp;
    this.roundExtent = roundExtent;
    this.originPx = originPx;
    this.fractionPx = fractionPx;
    this.sizePx = sizePx;
    this.density = density;
  }

  /**
   * Adjusts a delta so that the resulting position, centred on half the size, lands on a whole pixel.
   */
  public final float snap(float dpDelta) {
    float extentDp = dpDelta + offsetDp;
    float extentPx = roundExtent ? (MathKt.roundToInt(extentDp * density)) : (extentDp * density);
    int translationPx = MathKt.roundToInt(extentPx + originPx + fractionPx);
    // Example with density 2, offsetDp 0.3, rounding on, originPx 10, fractionPx 0.4, sizePx 6 and
    // delta 1: the extent 2.6 rounds to 3, the translation is 13, roundedDp is 5 and the result is
    // 4.
    float roundedDp = (translationPx - sizePx / 2.0F) / density;
    return roundedDp - dpDelta;
  }
}
