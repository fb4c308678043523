/*
 * One block of a markdown text (a description's heading, paragraph, list item...). Written from
 * its callers: ColorPickerState holds a list of them, TextScaling reads a block's kind, heading
 * level and heading size ratio (and copies a block with a new ratio), and the description's
 * measure and renderer draw its text.
 */
package gg.telvavio.ui.components

/**
 * A markdown block: its [type], its [text], a heading's [level] (1 to 3) and [headingScale], the
 * ratio its heading size is drawn at (1 keeps the level's size); a changelog block's styled
 * [inlines], a list item's [depth] and [marker], and the [action] a click on it fires.
 */
data class ContentItem(
    val type: BlockType,
    val text: String = "",
    val level: Int = 1,
    val headingScale: Float = 1f,
    val inlines: List<MarkdownInline> = emptyList(),
    val depth: Int = 0,
    val marker: String? = null,
    val action: gg.telvavio.ui.Icon2? = null,
)
