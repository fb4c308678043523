/*
 * The horizontal room a tooltip may take: from start to limit (and no further than maxLimit when
 * one is set), kept offset units inside both ends.
 */
package gg.telvavio.ui.components

/** Where a tooltip may lie across: [start] to [limit] (capped by [maxLimit]), [offset] inside. */
data class TooltipPlacement(
    val start: Int,
    val limit: Int,
    val offset: Int = 8,
    val maxLimit: Int? = null,
) {
    /** The form with the margin named [gap], as the server list gives it. */
    constructor(start: Int, limit: Int, gap: Int) : this(start, limit, offset = gap)

    /** The margin kept inside both ends. */
    val inset: Int get() = offset

    /** Where the box goes, under the names the hover card gives the tooltip [Position]s. */
    companion object {
        /** At [x], [y]. */
        fun Offset(x: Int, y: Int): Position = Position.Offset(x, y)

        /** Below the anchor, centred on it. */
        val Auto: Position = Position.Confirm

        /** The default place: below the anchor, centred on it, as [Auto]. */
        val Default: Position = Auto
    }
}
