package gg.telvavio.ui.components

/**
 * Describes a rows-by-columns grid of badges, scrollable but disabled by default.
 */
data class GridSection(
    val rows: Int,
    val columns: Int,
    val items: List<BadgeConfig> = emptyList(),
    val scrollable: Boolean = true,
    val title: String = "",
    val enabled: Boolean = false,
)
