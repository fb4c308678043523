package gg.telvavio.ui.components

/** Key of a cached text layout. */
internal data class LayoutCacheKey(
    private val text: String,
    private val runs: List<TextLine>,
    private val fontSize: Float,
    private val lineHeight: Float,
    private val stamp: Long,
)
