/*
 * Blends two packed colors by linearly interpolating each byte channel with the same progress.
 */
package gg.telvavio.ui;

import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;

public final class ColorInterpolatorKt {
    public static final DawnColor lerp(DawnColor from, DawnColor to, float progress) {
        return lerpDiscrete(from, to, progress);
    }

    // Interpolates each 8-bit channel of the packed color separately.
    private static final DawnColor lerpDiscrete(DawnColor from, DawnColor to, float progress) {
        long result = 0L;

        // Shifts 0, 8, 16 and 24 cover the four 8-bit channels in the low 32 bits.
        for (Number element : CollectionsKt.listOf(new Integer[]{0, 8, 16, 24})) {
            int shift = element.intValue();
            float start = from.getArgb() >> shift & 255L;
            float end = to.getArgb() >> shift & 255L;
            // Rounds to nearest, e.g. start 0, end 255 and progress 0.5 give 127.5, which rounds
            // to 128.
            int value = MathKt.roundToInt(start + (end - start) * progress);
            result |= (long) value << shift;
        }

        return new DawnColor(result);
    }
}
