/*
 * Lists the screens that a RouteContract can name as its screen.
 */
package gg.telvavio.ui

enum class RouteScreen {
    Home,
    Mcpvp,
    Profiles,
    ProfileFlow,
    Community,
    Trading,
    Store,
    Creators,
    Cosmetics,
    PlayerProfile,
}
