/*
 * Holds Compose state for a copy menu on selected text, so reading manager, offset or isVisible in
 * composition recomposes when they change.
 */
package gg.telvavio.ui.render

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.text.TextContextMenu
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

// Tracks the text manager of the current selection and where its copy menu is shown.
@OptIn(ExperimentalFoundationApi::class)
internal class TextContextMenuState {
    var manager: TextContextMenu.TextManager? by mutableStateOf(null)

    var offset: Offset? by mutableStateOf(null)
    var isVisible: Boolean by mutableStateOf(false)

    /**
     * Sets the offset only when there is a manager, a non-empty selection and an enabled copy
     * action; false means nothing was shown.
     */
    fun showAt(position: Offset): Boolean {
        val manager = manager ?: return false
        if (manager.selectedText.isEmpty()) return false
        val copy = manager.copy ?: return false
        if (!copy.enabled) return false
        offset = position
        return true
    }

    fun copySelection() {
        // Runs copy when it is available, then hides the menu either way.
        manager?.copy?.execute?.invoke()
        hide()
    }

    fun hide() {
        if (offset != null) {
            isVisible = true
        }
        offset = null
    }
}
