/*
 * Picks fixed sizes: 640 by 488 when ViewportChecks reports a compact model, and 920 by 580
 * otherwise.
 */
package gg.telvavio.ui.components

object TagDimensions {
    fun widthFor(model: ComponentModel4): Int {
        return if (ViewportChecks.isCompact(model)) 640 else 920
    }

    fun heightFor(model: ComponentModel4): Int {
        return if (ViewportChecks.isCompact(model)) 488 else 580
    }
}
