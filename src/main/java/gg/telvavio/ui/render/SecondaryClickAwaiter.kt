/*
 * Loops forever over pointer events at the Initial pass, seeing them before child handlers do. A
 * secondary-button event decides whether swallowing starts, and two local flags carry that choice
 * across later events of any button until a release clears them.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.isSecondary

/**
 * Pointer-event awaiter that watches secondary-button events at the Initial pass. The position of
 * the change that went down is passed to [onSecondaryPress]; when it returns true (or when no
 * callback is set), every change is consumed until the pointer is released or exits.
 */
@OptIn(ExperimentalComposeUiApi::class)
private class SecondaryClickAwaiter(private val onSecondaryPress: ((Offset) -> Boolean)?) {
    suspend operator fun AwaitPointerEventScope.invoke() {
        var secondarySwallowActive = false
        var secondarySwallowedByMenu = false
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            if (event.button.isSecondary) {
                secondarySwallowActive = true
                // With a callback and a change that went down, the callback's result decides. With
                // no callback, swallowing always starts. With a callback but no new down, as on a
                // later secondary event, it keeps its earlier value.
                secondarySwallowedByMenu = run {
                    val pos =
                        event.changes.firstOrNull { it.changedToDownIgnoreConsumed() }?.position
                    if (pos != null) onSecondaryPress?.invoke(pos) ?: (onSecondaryPress == null)
                    else secondarySwallowedByMenu || onSecondaryPress == null
                }
            }
            val pressLifted =
                event.type == PointerEventType.Release || event.type == PointerEventType.Exit
            // Counts as released on a Release or Exit event, or once no change is still pressed.
            val released = pressLifted || event.changes.none { it.pressed }
            if (secondarySwallowActive && secondarySwallowedByMenu) {
                event.changes.forEach { it.consume() }
                // Flags clear only on release, so every event before it is consumed.
                if (released) {
                    secondarySwallowActive = false
                    secondarySwallowedByMenu = false
                }
            }
        }
    }
}
