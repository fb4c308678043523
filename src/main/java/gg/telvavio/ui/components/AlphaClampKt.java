/*
 * Clamps alpha into 0.01 to 1, so 0 becomes 0.01 and 1.5 becomes 1.
 */
package gg.telvavio.ui.components;

public final class AlphaClampKt {
    public static float clampAlpha(float a) {
        return kotlin.ranges.RangesKt.coerceIn(a, 0.01f, 1.0f);
    }
}
