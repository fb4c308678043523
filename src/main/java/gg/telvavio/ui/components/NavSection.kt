/*
 * Enumerates navigation destinations; None is the default section of a NavEntry with no target.
 */
package gg.telvavio.ui.components

/** Navigation sections. */
enum class NavSection {
    None,
    Home, Profiles, Community, Clips, Cosmetics, Hosting,
    Streamers, Trading, Creators, Leaderboards, Servers,
    Rewards, Partners, Store, Themes, Notifications,
    Chat, Settings
}
