/*
 * Computes pixel metrics for a left column, a center column, an optional right column, a header
 * and a toggle strip, and returns them together in one PageLayoutMetrics.
 */
package gg.telvavio.ui.components;

public final class LayoutCalcKt {
    public static PageLayoutMetrics computeLayout(int width, int height, boolean leftCollapsed, int rightWidth, int gap) {
        // ultraWide depends only on gap, and it switches header height, toggle placement and
        // hiding of the left column.
        boolean ultraWide = gap < 1100;
        boolean collapsed = ultraWide && !leftCollapsed;
        int leftExpanded = kotlin.ranges.RangesKt.coerceAtMost(224, width / 3);
        int leftWidth = collapsed ? 0 : leftExpanded;
        int leftGap = leftWidth > 0 ? leftWidth + 24 : 0;
        int rightGap = rightWidth > 0 ? rightWidth + 24 : 0;
        // Worked case: width 1200, gap 1200, leftCollapsed true and rightWidth 0 give left 224,
        // leftGap 248, center 952, header 68+56=124, and a toggle at x 760 with width 440.
        int centerWidth = kotlin.ranges.RangesKt.coerceAtLeast(width - leftGap - rightGap, 1);
        int baseHeaderHeight = ultraWide ? 124 : 68;
        int headerExtra = centerWidth < 800 ? 108 : 56;
        int headerHeight = baseHeaderHeight + headerExtra;
        int toggleWidth = ultraWide ? 68 : 0;
        int toggleX = ultraWide ? 0 : kotlin.ranges.RangesKt.coerceAtLeast(width - 440, 0);
        int toggleW = ultraWide ? kotlin.ranges.RangesKt.coerceAtLeast(width - 136, 1) : kotlin.ranges.RangesKt.coerceAtMost(440, width);
        return new PageLayoutMetrics(leftWidth, leftGap, centerWidth, toggleWidth, toggleX, toggleW, baseHeaderHeight, headerHeight, kotlin.ranges.RangesKt.coerceAtLeast(height - headerHeight, 1), ultraWide);
    }
}
