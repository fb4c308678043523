/*
 * Two settings layout choices, Sidebar and TopBar; ordinals follow their declaration order.
 */
package gg.telvavio.ui.components

enum class SettingsLayout {
    Sidebar,
    TopBar,
}
