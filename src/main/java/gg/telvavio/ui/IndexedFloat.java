/*
 * Immutable pairing of an int index with a float value, compared by value. Equality checks the
 * index first and then the float via Float.compare, so NaN values equal each other while 0.0 and
 * -0.0 differ. hashCode is index * 31 plus the float's hash, which matches that rule.
 */
package gg.telvavio.ui;

public final class IndexedFloat {
    private final int index;
    private final float value;

    public IndexedFloat(int index, float value) {
        this.index = index;
        this.value = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final float getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return "gg.telvavio.ui.cI(a=" + this.index + ", b=" + this.value + ")";
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.index) * 31 + Float.hashCode(this.value);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof IndexedFloat)) {
            return false;
        } else {
            IndexedFloat that = (IndexedFloat) object;
            if (this.index != that.index) {
                return false;
            } else {
                return Float.compare(this.value, that.value) == 0;
            }
        }
    }
}
