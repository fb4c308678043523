/*
 * Immutable value holding x and y scale, a millisecond timestamp and an alpha, compared and hashed
 * over all four fields.
 */
package gg.telvavio.ui.components;

final class TextMetrics {
    private final float scaleX;
    private final float scaleY;
    private final long timestampMs;
    private final float alpha;

    public TextMetrics(float scaleX, float scaleY, long timestampMs, float alpha) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.timestampMs = timestampMs;
        this.alpha = alpha;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public long getTimestampMs() {
        return this.timestampMs;
    }

    public float getAlpha() {
        return this.alpha;

    }

    @Override
    public String toString() {
        // Fields print under the labels a to d in declaration order, not under their names.
        return "gg.telvavio.ui.components.n(a=" + this.scaleX + ", b=" + this.scaleY + ", c=" + this.timestampMs + ", d=" + this.alpha + ")";
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result times 31 plus its hash, in the same order equals
        // checks them, so equal objects get equal hashes.
        int result = Float.hashCode(this.scaleX);
        result = result * 31 + Float.hashCode(this.scaleY);
        result = result * 31 + Long.hashCode(this.timestampMs);
        result = result * 31 + Float.hashCode(this.alpha);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TextMetrics)) return false;
        TextMetrics that = (TextMetrics) other;
        // Float.compare treats NaN as equal to NaN but 0.0 as unequal to -0.0, which matches
        // Float.hashCode, unlike the == operator.
        if (Float.compare(this.scaleX, that.scaleX) != 0) return false;
        if (Float.compare(this.scaleY, that.scaleY) != 0) return false;
        if (this.timestampMs != that.timestampMs) return false;
        if (Float.compare(this.alpha, that.alpha) != 0) return false;
        return true;
    }
}
