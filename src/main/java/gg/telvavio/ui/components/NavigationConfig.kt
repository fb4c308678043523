/*
 * Groups the numeric settings for a navigation layout, each with a default. It also holds a map of
 * page heights keyed by page name and a per-tab map of ints that stays empty unless one is passed.
 */
package gg.telvavio.ui.components

data class NavigationConfig(
    private val width: Int = 139,
    private val columns: Int = 3,
    private val cellHeight: Int = 74,
    private val maxHeight: Int = 180,
    private val gap: Int = 10,
    private val padding: Int = 45,
    private val radius: Int = 12,
    private val pageHeights: Map<String, Int> = mapOf(
        "home" to 84,
        "profiles" to 131,
        "community" to 147,
        "cosmetics" to 147,
        "hosting" to 120,
        "streamers" to 128,
        "trading" to 98,
        "creators" to 104,
        "leaderboard" to 148,
    ),
    private val tabBadges: Map<String, Int> = emptyMap(),
)
