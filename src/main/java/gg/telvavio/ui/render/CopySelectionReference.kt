/*
 * Function object that forwards a call to copySelection on the held menu state.
 */
package gg.telvavio.ui.render

private class CopySelectionReference(private val receiver: TextContextMenuState) : () -> Unit {
    override fun invoke() {
        this.receiver.copySelection()
    }
}
