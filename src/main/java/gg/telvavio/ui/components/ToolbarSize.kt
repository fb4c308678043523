/*
 * Preset toolbar sizes, whose icon size and total height are derived from width, text size and
 * spacing.
 */
package gg.telvavio.ui.components

data class ToolbarSize(val width: Int, val textSize: Float, val spacing: Int) {
    val iconSize get() = if (textSize >= 14f) 18 else 17
    /**
     * For Rail this is 104 + 8 + 17 + 3 + 15 + 8 + 30 + 10 = 195.
     */
    val height get() = width + 8 + iconSize + 3 + 15 + 8 + spacing + 10

    companion object {
        val Rail = ToolbarSize(104, 13f, 30)
        val Popup = ToolbarSize(width = 128, textSize = 14f, spacing = 34)
    }
}
