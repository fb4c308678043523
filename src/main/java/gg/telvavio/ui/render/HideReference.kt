/*
 * Function object that forwards a call to hide on the held menu state.
 */
package gg.telvavio.ui.render

private class HideReference(private val receiver: TextContextMenuState) : () -> Unit {
    override fun invoke() {
        this.receiver.hide()
    }
}
