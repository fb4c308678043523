/*
 * Scales sizes by a clamped factor and computes a clamped width-to-height ratio.
 */
package gg.telvavio.ui.components;

public final class ImageScaleKt {
    public static int scaledSize(int source, float scale) {
        // A non-positive scale uses 6; source 10 with scale 40 clamps to 16, giving 160, and the
        // result is never below 1.
        float effective = scale > 0.0f ? kotlin.ranges.RangesKt.coerceIn(scale, 0.25f, 16.0f) : 6.0f;
        return kotlin.ranges.RangesKt.coerceAtLeast((int) (float) Math.ceil(source * effective), 1);
    }

    public static float aspectRatio(int width, int height) {
        // A zero or negative side gives 0.
        return width > 0 && height > 0 ? kotlin.ranges.RangesKt.coerceIn(width / (float) height, 0.25f, 16.0f) : 0.0f;
    }
}
