/*
 * Enumerates seven screens; declaration order fixes each constant's ordinal.
 */
package gg.telvavio.ui.components

enum class Screen {
    Hero,
    Tabs,
    Cosmetics,
    Pager,
    Rewards,
    Redemptions,
    Notice
}
