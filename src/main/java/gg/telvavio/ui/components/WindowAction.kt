/*
 * Lists four window actions; their order sets each ordinal, from Minimize at 0 to Close at 3.
 */
package gg.telvavio.ui.components

public enum class WindowAction {
    Minimize,
    Maximize,
    Settings,
    Close,
}
