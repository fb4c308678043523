/*
 * Two panel kinds, the only enum here without a string key.
 */
package gg.telvavio.ui.components

enum class PanelKind {
    Overlay,
    SideAction,
}
