/*
 * Holds an immutable description of one frame: its text, tags, display flags and optional links to
 * a layer kind, owner widget and region.
 */
package gg.telvavio.ui

/**
 * Being a data class, two specs are equal only when all nineteen properties match, with tags
 * compared by content.
 */
data class FrameSpec(val title: String,
                     val subtitle: String?,
                     val tags: List<String>,
                     val kind: LayerKind?,
                     val mode: Rect,
                     val policy: WidgetKind,
                     val owner: Widget?,
                     val source: UiRegion?,
                     val name: String?,
                     val key: String?,
                     val token: String?,
                     val hint: String?,
                     val caption: String?,
                     val summary: String?,
                     val visible: Boolean,
                     val enabled: Boolean,
                     val footer: String?,
                     val pinned: Boolean,
                     val scale: Float?)
