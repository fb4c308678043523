/*
 * Draws a small colored box keyed by its label, placed by scaled top and end insets with fixed
 * bottom and start insets of 8, optionally ringed by a border in the same color.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Border
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextValue

fun showBadge(
    scope: ComponentScope,
    label: String,
    color: Color,
    ring: Boolean,
    top: Int,
    end: Int,
    scale: Float,
) {
    scope.box(label) {
        bounds {
            top(dimension(top, scale)); end(dimension(end, scale)); bottom(dimension(8, scale)); start(dimension(8, scale))
        }
        style {
            tint(TextValue.literal(color)); radius(4f * scale)
            if (ring) border(Border(TextValue.literal(color), TextValue.literal(2f * scale), 2200))
            size(14)
        }
    }
}
