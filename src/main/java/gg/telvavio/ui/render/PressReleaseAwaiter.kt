/*
 * Loops over pointer events at the Initial pass, driving the shared TextContextMenuState. Its
 * offset and isVisible decide when absorbing starts, and the loop writes isVisible back to hide
 * the menu.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType

/**
 * Pointer-event awaiter that, once a press or release arrives while the menu has an offset or is
 * visible, consumes every change at the Initial pass until no pointer is pressed, then hides the
 * menu. Outside of that, any event other than a press hides the menu.
 */
private class PressReleaseAwaiter(private val menuState: TextContextMenuState) {
    suspend operator fun AwaitPointerEventScope.invoke() {
        var pressReleaseAbsorb = false
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            // Absorbing starts only on a Press or Release, and only while the menu has an offset
            // or is shown.
            val touchedPopup = event.type == PointerEventType.Press || event.type == PointerEventType.Release
            if (!pressReleaseAbsorb && touchedPopup && (menuState.offset != null || menuState.isVisible)) {
                pressReleaseAbsorb = true
            }
            if (pressReleaseAbsorb) {
                event.changes.forEach { it.consume() }
                // Ends once no pointer stays pressed, so the final release is consumed too and the
                // menu is hidden in the same step.
                if (event.changes.none { it.pressed }) {
                    pressReleaseAbsorb = false
                    menuState.isVisible = false
                }
            } else {
                if (event.type != PointerEventType.Press) menuState.isVisible = false
            }
        }
    }
}
