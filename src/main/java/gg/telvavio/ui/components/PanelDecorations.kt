/*
 * Decorative helpers for a floating panel. One stacks translucent shadow layers behind it, and the
 * other patches a square bottom over its lower corners. Both treat x and y as the panel's width
 * and height in unscaled units, pass every offset through scaled, and give each child an id
 * derived from the caller's id so siblings stay distinct.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Binding
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentScope

fun ComponentScope.addFloatingShadows(id: String, x: Int, y: Int, layer: Int, scale: Float) {
    // Reduced motion skips the drop shadows entirely.
    if (appearance.reduceMotion) return
    // Each layer grows by its spread on every side and is shifted down by 4. For spread 10 that
    // gives x -10, y -6, size x + 20 by y + 20 and radius 30. All layers sit one below the content
    // layer.
    listOf(10, 6, 3).forEachIndexed { index, spread ->
        child("$id-floating-shadow-$index") { shadow ->
            shadow.bounds {
                this.x(scaled(-spread, scale))
                this.y(scaled(4 - spread, scale))
                this.width(scaled(x + spread * 2, scale))
                this.height(scaled(y + spread * 2, scale))
            }
            shadow.style {
                color(Binding.literal(colors.resolve(ColorRole2.ScrimHalf, 0x18000000)))
                cornerRadius((20f + spread) * scale)
                contentLayer(layer - 1)
            }
        }
    }
}

fun ComponentScope.addSquareBottom(id: String, x: Int, y: Int, theme: ThemeContext, scale: Float, layer: Int, threeDimensional: Boolean = false) {
    val palette = theme.localPalette
    // The threeDimensional flag picks the primary surface; otherwise the secondary surface is
    // used.
    val color = if (threeDimensional) palette.primarySurface else palette.secondarySurface
    val radius = 20
    child("$id-square-bottom") { bottom ->
        bottom.bounds {
            this.x(scaled(0, scale))
            // The strip is the bottom 20 units of the panel, from y - 20 to y, at full width, with
            // a 1-unit stroke.
            this.y(scaled(y - radius, scale))
            this.width(scaled(x, scale))
            this.height(scaled(radius, scale))
        }
        bottom.style {
            this.color(Binding.literal(color))
            stroke(colors.resolve(ColorRole2.WorkbenchStroke, 0xFF4A4A4A), 1)
            contentLayer(layer)
        }
    }
    // Thin strip that hides the stroke where the square bottom meets the rounded panel.
    child("$id-square-bottom-seam") { seam ->
        seam.bounds {
            this.x(scaled(1, scale))
            // The seam runs from y - 21 to y - 18, is inset by 1 on each side (width x - 2), has
            // no stroke, and shares the strip's layer and color.
            this.y(scaled(y - radius - 1, scale))
            this.width(scaled(x - 2, scale))
            this.height(scaled(3, scale))
        }
        seam.style {
            this.color(Binding.literal(color))
            contentLayer(layer)
        }
    }
}
