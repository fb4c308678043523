/*
 * Immutable width and height pair with value equality over both fields.
 */
package gg.telvavio.ui.components;

public final class Dimensions {
    private final int width;
    private final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The value times the scale as a pixel dimension (ScaleHelpers' dimension), under the name CaseCards sizes its bounds by. */
    public static gg.telvavio.ui.Dimension scaled(Number value, float scale) {
        return ScaleHelpersKt.dimension(value, scale);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;

    }

    @Override
    public String toString() {
        // Prints width as a and height as b.
        return "gg.telvavio.ui.components.oA(a=" + this.width + ", b=" + this.height + ")";
    }

    @Override
    public int hashCode() {
        // The hash is width*31+height, so (2, 3) gives 65; (0, 65) also gives 65, and equals is
        // what tells the two apart.
        int result = Integer.hashCode(this.width);
        result = result * 31 + Integer.hashCode(this.height);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Dimensions)) return false;
        Dimensions that = (Dimensions) other;
        // Both fields must match exactly; the subtype check also makes null unequal.
        if (this.width != that.width) return false;
        if (this.height != that.height) return false;
        return true;
    }
}
