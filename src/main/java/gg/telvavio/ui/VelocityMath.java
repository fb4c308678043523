/*
 * Turns a scroll delta into a velocity. It chooses between paint mode, damped scrolling and a
 * default mode that handles deltas of at least 1 differently from fractional ones. Non-finite
 * deltas give zero. Wherever sensitivity is used it is clamped to [0, 96]. Content height, clamped
 * to at least zero and floored at 50, sets the speed for step-sized deltas.
 */
package gg.telvavio.ui;

import kotlin.ranges.RangesKt;

public final class VelocityMath {
    // Bits 0x8 and 0x10 of the mask default dampedScroll and paintMode to false.
    public static float computeVelocity$default(float deltaY, float sensitivity, Float totalContentHeight, boolean dampedScroll, boolean paintMode, int mask, Object marker) {
        if ((mask & 8) != 0) {
            dampedScroll = false;
        }

        if ((mask & 16) != 0) {
            paintMode = false;
        }

        return computeVelocity(deltaY, sensitivity, totalContentHeight, dampedScroll, paintMode);
    }

    public static final float computeVelocity(float deltaY, float sensitivity, Float totalContentHeight, boolean dampedScroll, boolean paintMode) {
        boolean finite;
        // Rejects infinities directly, and NaN fails the comparison too.
        if (Math.abs(deltaY) <= Float.MAX_VALUE) {
            finite = true;
        } else {
            finite = false;
        }

        if (!finite) {
            return 0.0F;
        } else {
            float velocity;
            if (paintMode) {
                // Paint mode skips the 180 cap. Damped deltas scale by sensitivity. Undamped
                // deltas of magnitude 1 or more scale by max(contentHeight, 50), and smaller ones
                // by sensitivity.
                if (dampedScroll) {
                    velocity = deltaY * RangesKt.coerceIn(sensitivity, 0.0F, 96.0F);
                } else {
                    velocity = Math.abs(deltaY) < 1.0F ? deltaY * RangesKt.coerceIn(sensitivity, 0.0F, 96.0F) : deltaY * Math.max(totalContentHeight != null ? RangesKt.coerceAtLeast(totalContentHeight.floatValue(), 0.0F) : 0.0F, 50.0F);
                }

                return velocity;
            } else if (dampedScroll) {
                return clampVelocity(deltaY, sensitivity);
            } else {
                float magnitude = deltaY < 0.0F ? -deltaY : deltaY;
                if (magnitude >= 1.0F) {
                    // Deltas of 3 or more are divided by 3, and the speed is capped at twice
                    // maxSpeed. For example, deltaY -6 with height 40 gives smoothed 2 and
                    // maxSpeed 50, so the speed is min(100, 100) = 100, returned as -100. A delta
                    // of 2.9 gives 2.9 * maxSpeed, but 3 gives only 1 * maxSpeed.
                    float smoothed = magnitude >= 3.0F ? magnitude / 3.0F : magnitude;
                    float maxSpeed = Math.max(totalContentHeight != null ? RangesKt.coerceAtLeast(totalContentHeight.floatValue(), 0.0F) : 0.0F, 50.0F);
                    velocity = RangesKt.coerceAtMost(maxSpeed * smoothed, maxSpeed * 2.0F);
                    if (deltaY < 0.0F) {
                        velocity = -velocity;
                    }

                    return velocity;
                } else {
                    // Fractional deltas scale by the clamped sensitivity, e.g. 0.5 with
                    // sensitivity 400 becomes 0.5 * 96 = 48, which is under the 180 cap.
                    velocity = deltaY * RangesKt.coerceIn(sensitivity, 0.0F, 96.0F);
                    if (velocity == 0.0F) {
                        return velocity;
                    } else {
                        float clamped = RangesKt.coerceAtMost(velocity < 0.0F ? -velocity : velocity, 180.0F);
                        return velocity < 0.0F ? -clamped : clamped;
                    }
                }
            }
        }
    }

    /**
     * Scales by the clamped sensitivity, then caps the magnitude at 180 while keeping the sign.
     * For example, 3 * 96 = 288 becomes 180, and -288 becomes -180.
     */
    private static final float clampVelocity(float value, float sensitivity) {
        float velocity = value * RangesKt.coerceIn(sensitivity, 0.0F, 96.0F);
        if (velocity == 0.0F) {
            return velocity;
        } else {
            float clamped = RangesKt.coerceAtMost(velocity < 0.0F ? -velocity : velocity, 180.0F);
            return velocity < 0.0F ? -clamped : clamped;
        }
    }
}
