/*
 * Immutable pair of float coordinates with value equality. Equality uses Float.compare, so NaN
 * equals NaN and 0.0 differs from -0.0. This keeps equals consistent with Float.hashCode, which
 * hashCode combines as x * 31 + y.
 */
package gg.telvavio.ui;

final class Offset2 {
    private final float x;
    private final float y;

    public Offset2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    @Override
    public String toString() {
        return "gg.telvavio.ui.bi(a=" + this.x + ", b=" + this.y + ")";
    }

    @Override
    public int hashCode() {
        return Float.hashCode(this.x) * 31 + Float.hashCode(this.y);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof Offset2)) {
            return false;
        } else {
            Offset2 that = (Offset2) object;
            if (Float.compare(this.x, that.x) != 0) {
                return false;
            } else {
                return Float.compare(this.y, that.y) == 0;
            }
        }
    }
}
