/*
 * Names the two member-page tabs; MemberPageModel selects Mods by default.
 */
package gg.telvavio.ui.components

enum class MemberTab {
    Mods,
    Players,
}
