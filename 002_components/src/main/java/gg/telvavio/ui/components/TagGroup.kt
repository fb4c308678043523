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
)
