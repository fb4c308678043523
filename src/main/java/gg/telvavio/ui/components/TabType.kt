/*
 * Lists the tab choices, including a None value.
 */
package gg.telvavio.ui.components

enum class TabType {
    None,
    Cosmetics,
    Skin,
    Cape,
    EmoteWheel,
}
