/*
 * Immutable package-private pair of ints compared by value. hashCode is first * 31 + second,
 * consistent with equals, so (1, 2) hashes to 33 and (2, 1) to 63.
 */
package gg.telvavio.ui;

final class IntPair {
    private final int first;
    private final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final int getFirst() {
        return this.first;
    }

    public final int getSecond() {
        return this.second;
    }

    @Override
    public String toString() {
        return "gg.telvavio.ui.eb(a=" + this.first + ", b=" + this.second + ")";
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.first) * 31 + Integer.hashCode(this.second);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof IntPair)) {
            return false;
        } else {
            IntPair that = (IntPair) object;
            if (this.first != that.first) {
                return false;
            } else {
                return this.second == that.second;
            }
        }
    }
}
