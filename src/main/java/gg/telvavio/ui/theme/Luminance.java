/*
 * Reads a packed color's alpha channel as a fraction between 0 and 1.
 */
package gg.telvavio.ui.theme;

import gg.telvavio.ui.DawnColor;

public final class Luminance {
    public static final double alpha(DawnColor color) {
        return alphaOf(color);
    }

    // Alpha channel of the packed color as a fraction in [0, 1].
    private static final double alphaOf(DawnColor color) {
        // The unsigned shift takes bits 24 to 31, so alpha byte 255 gives 1.0 and 128 gives about
        // 0.502.
        int alpha = (int) (color.getArgb() >>> 24 & 255L);
        return (double) alpha / 255.0D;
    }
}
