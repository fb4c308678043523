/*
 * Immutable pair of horizontal and vertical boolean flags with value equality, so two instances
 * with the same flags behave alike as map keys. hashCode is hash(horizontal) * 31 +
 * hash(vertical), consistent with equals. For example, (true, false) gives 1231 * 31 + 1237 =
 * 39398.
 */
package gg.telvavio.ui.theme;

public final class Sizing2 {
    private final boolean horizontal;
    private final boolean vertical;

    public Sizing2(boolean horizontal, boolean vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public final boolean isHorizontal() {
        return this.horizontal;
    }

    public final boolean isVertical() {
        return this.vertical;
    }

    @Override
    public String toString() {
        return "gg.telvavio.ui.b.k(a=" + this.horizontal + ", b=" + this.vertical + ")";
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(this.horizontal) * 31 + Boolean.hashCode(this.vertical);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof Sizing2)) {
            return false;
        } else {
            Sizing2 that = (Sizing2) object;
            // Compares horizontal first and returns early on a mismatch, then compares vertical.
            if (this.horizontal != that.horizontal) {
                return false;
            } else {
                return this.vertical == that.vertical;
            }
        }
    }
}
