/*
 * Immutable integer rectangle given by its left, top, right and bottom edges, with value equality
 * across all four fields. copy builds a new rectangle from explicit edges. copy$default lets a
 * caller replace only some edges by passing a mask. No ordering between edges is checked, so left
 * may exceed right.
 */
package gg.telvavio.ui;

public final class IntRect {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public IntRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final int getLeft() {
        return this.left;
    }

    public final int getTop() {
        return this.top;
    }

    public final int getRight() {
        return this.right;
    }

    public final int getBottom() {
        return this.bottom;
    }

    public final IntRect copy(int left, int top, int right, int bottom) {
        return new IntRect(left, top, right, bottom);
    }

    // Each set bit of the mask keeps the matching field of the given rectangle.
    public static IntRect copy$default(IntRect rect, int left, int top, int right, int bottom, int mask, Object marker) {
        // Bits 1, 2, 4 and 8 map to left, top, right and bottom. For example, mask 10 (bits 2 and
        // 8) with left 5 and right 9 keeps the rectangle's own top and bottom and takes 5 and 9.
        // The marker argument is never read.
        if ((mask & 1) != 0) {
            left = rect.left;
        }

        if ((mask & 2) != 0) {
            top = rect.top;
        }

        if ((mask & 4) != 0) {
            right = rect.right;
        }

        if ((mask & 8) != 0) {
            bottom = rect.bottom;
        }

        return rect.copy(left, top, right, bottom);
    }

    @Override
    public String toString() {
        return "gg.telvavio.ui.dw(a=" + this.left + ", b=" + this.top + ", c=" + this.right + ", d=" + this.bottom + ")";
    }

    @Override
    public int hashCode() {
        // Folds the four fields in declaration order with multiplier 31, so the same values in
        // different positions usually hash differently.
        int result = Integer.hashCode(this.left);
        result = result * 31 + Integer.hashCode(this.top);
        result = result * 31 + Integer.hashCode(this.right);
        result = result * 31 + Integer.hashCode(this.bottom);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof IntRect)) {
            return false;
        } else {
            IntRect that = (IntRect) other;
            // Compares edges in declaration order and stops at the first difference.
            if (this.left != that.left) {
                return false;
            } else if (this.top != that.top) {
                return false;
            } else if (this.right != that.right) {
                return false;
            } else {
                return this.bottom == that.bottom;
            }
        }
    }
}
