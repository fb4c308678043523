/*
 * Checks a list of gradient stop positions and throws IllegalArgumentException, with the label
 * prefixed to the message, at the first violation. The checks run in this order: list size, then
 * per stop range, then ordering.
 */
package gg.telvavio.ui;

import java.util.Iterator;
import java.util.List;

public final class GradientStopsKt {
    private static final void validateStops(List<Float> stops, String label) {
        boolean valid;
        // An empty list passes and a single stop is rejected, e.g. [0.5] fails while [] and [0, 1]
        // pass.
        if (!stops.isEmpty() && stops.size() < 2) {
            valid = false;
        } else {
            valid = true;
        }

        if (!valid) {
            String message = label + " stops must be empty or contain at least two stops.";
            throw new IllegalArgumentException(message.toString());
        }

        // Starting at negative infinity lets the first stop always pass the ordering check.
        float previous = Float.NEGATIVE_INFINITY;

        for (Iterator<Float> iterator = stops.iterator(); iterator.hasNext(); ) {
            float stop = ((Number) iterator.next()).floatValue();
            boolean normalized;
            // The Math.abs test rejects infinities, and NaN fails every comparison, so only finite
            // values in [0, 1] pass.
            if (Math.abs(stop) <= Float.MAX_VALUE && 0.0F <= stop && stop <= 1.0F) {
                normalized = true;
            } else {
                normalized = false;
            }

            if (!normalized) {
                String message = label + " stop positions must be finite and normalized.";
                throw new IllegalArgumentException(message.toString());
            }

            // Equal neighbours are allowed, so [0.2, 0.2, 1] passes while [0.5, 0.3] fails on the
            // second stop.
            if (!(stop >= previous)) {
                String message = label + " stop positions must be sorted.";
                throw new IllegalArgumentException(message.toString());
            }

            previous = stop;
        }
    }

    /**
     * Returns normally only when every check passes.
     */
    public static final void requireValidStops(List stops, String label) {
        validateStops(stops, label);
    }
}
