/*
 * Function object that passes an Offset to showAt on the held menu state and returns its
 * Boolean result.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.geometry.Offset

private class OpenIfCopyableRef(private val receiver: TextContextMenuState) : (Offset) -> Boolean {
    override fun invoke(offset: Offset): Boolean {
        return this.receiver.showAt(offset)
    }
}
