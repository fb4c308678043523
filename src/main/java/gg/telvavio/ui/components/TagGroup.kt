package gg.telvavio.ui.components

/**
 * A labeled collection of [Tag2] values.
 */
data class TagGroup(
    val label: String,
    val tags: List<Tag2>,
    val style: BadgeStyle = BadgeStyle(),
    val ellipsis: String = "...",
    val maxLines: Int = 0
) {
    /** The staff badge's spelling: [id] is the label, [spec] the style. */
    constructor(id: String, tags: List<Tag2>, spec: BadgeStyle) : this(label = id, tags = tags, style = spec)
}
