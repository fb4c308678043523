package gg.telvavio.ui

/**
 * A bounds-scoped OS cursor assignment.
 *
 * [shape] is the zone's area; [defaultName] is the OS cursor name used when the resolved
 * cursor is [CursorType.Default], and [handName] when it is [CursorType.Hand].
 */
data class CursorZone(
    /** The zone area. */
    val shape: Rect,
    /** The OS cursor name while the resolved cursor is [CursorType.Default]. */
    val defaultName: String,
    /** The OS cursor name while the resolved cursor is [CursorType.Hand]; defaults to [defaultName]. */
    val handName: String = defaultName,
)
