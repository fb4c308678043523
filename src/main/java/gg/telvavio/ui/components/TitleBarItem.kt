/*
 * One window control of the title bar: its id (used in the control's key), a text label shown when
 * no icon is set for its action, the window action it stands for, and the holder of the action the
 * control fires when clicked.
 */
package gg.telvavio.ui.components

/** A window control of a [TitleBar]. */
data class TitleBarItem(
    val id: String,
    val label: String,
    val action: WindowAction,
    val icon: ContentHolder,
)
