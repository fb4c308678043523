/*
 * Snaps sizes down to 68-pixel cells and sizes a grid container as 44 pixels of padding plus whole
 * cells.
 */
package gg.telvavio.ui.components;

public final class GridSizeKt {
    private static final int cell = 68;
    private static final int pad = 44;

    public static int snapToGrid(int v) {
        if (v >= cell) {
            // 150 snaps down to 136; values under 68 are kept, except that 0 or less becomes 1.
            return (v / cell) * cell;
        }
        return kotlin.ranges.RangesKt.coerceAtLeast(v, 1);
    }

    public static int gridWidth(int containerW, int desiredW, int minW) {
        int safeW = kotlin.ranges.RangesKt.coerceAtLeast(containerW, pad);
        int maxCols = kotlin.ranges.RangesKt.coerceAtLeast((containerW - pad) / cell, 1);
        int desired = kotlin.ranges.RangesKt.coerceAtLeast(desiredW, minW);
        int cols = Math.min(desired, maxCols);
        // Container 300 with 5 desired columns: maxCols is (300-44)/68=3, so the result is
        // 44+204=248, never wider than the container.
        return Math.min(safeW, pad + (cols * cell));
    }

    public static int gridWidth$default(int containerW, int desiredW, int minW, int mask, Object msg) {
        // Bit 4 of mask substitutes minW 1; msg is ignored.
        if ((mask & 4) != 0) minW = 1;
        return gridWidth(containerW, desiredW, minW);
    }

}
