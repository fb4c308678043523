/*
 * Tabs a profile can select; selectedTab defaults to Overview.
 */
package gg.telvavio.ui.components

enum class SectionTab2 {
    Overview,
    Gauntlet,
    Leaderboard,
    Requests,
}
