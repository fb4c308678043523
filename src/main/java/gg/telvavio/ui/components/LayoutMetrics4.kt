/*
 * Computes fixed horizontal positions for a row. Three columns step rightward from the left inset,
 * five columns step leftward from the right edge, and the content column fills the space between
 * them.
 */
package gg.telvavio.ui.components

internal data class LayoutMetrics4(
    val totalWidth: Int,
    val compact: Boolean = true
) {
    private val gap = 14
    private val inset = 14
    private val rowHeight = 30
    private val labelWidth = 50
    private val fieldWidth = 130
    val controlWidth = 112
    private val actionWidth = 60
    private val detailWidth = 70
    private val trailingInset = 32
    val startX = inset
    /**
     * Compact mode reserves a rowHeight-wide slot plus a gap before the second column.
     */
    val secondX = if (compact) inset + rowHeight + gap else inset
    val thirdX = secondX + labelWidth + gap
    val fourthX = totalWidth - inset - trailingInset
    val fifthX = fourthX - gap - detailWidth
    val sixthX = fifthX - gap - actionWidth
    val seventhX = sixthX - gap - controlWidth
    val eighthX = seventhX - gap - fieldWidth
    /**
     * With totalWidth 800 and compact set, thirdX is 122 and eighthX is 326, giving a width of
     * 190; narrower rows fall back to 180.
     */
    val contentWidth = (eighthX - thirdX - gap).coerceAtLeast(180)

    // The mod row's columns under the names its renderer reads: the checkbox, icon and name from
    // the left; the menu, toggle, size, source and version from the right.
    val checkX get() = startX
    val iconX get() = secondX
    val nameX get() = thirdX
    val nameWidth get() = contentWidth
    val menuX get() = fourthX
    val toggleX get() = fifthX
    val sizeX get() = sixthX
    val sourceX get() = seventhX
    val sourceWidth get() = controlWidth
    val versionX get() = eighthX
}
