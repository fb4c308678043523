/*
 * Immutable value data for an item: title, subtitle and tags, plus an optional kind, icon, width
 * bounds and alignment.
 */
package gg.telvavio.ui

data class ItemSpec(
    val title: String?,
    val subtitle: String?,
    val tags: List<String>,
    private val kind: LayerKind?,
    val icon: FrameSpec? = null,
    private val minWidth: Float? = null,
    private val maxWidth: Float? = null,
    private val alignment: ButtonEmphasis? = null
)
