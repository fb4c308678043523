/*
 * Builds a named section with density-based insets, a density-scaled text scale, a fixed opacity
 * and a card background built from the title, which defaults to the name.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope

fun ComponentScope.section(
    name: String,
    scope: ThemeContext,
    top: Int,
    end: Int,
    bottom: Int,
    start: Int,
    title: String = name,
    scale: Float = 16f,
    opacity: Int = 8
) {
    section(name) {
        bounds {
            top(dimension(top, scope.density))
            end(dimension(end, scope.density))
            bottom(dimension(bottom, scope.density))
            start(dimension(start, scope.density))
        }
        style {
            // For example, a scale of 16f at density 2 gives 32f, while opacity is passed through
            // unscaled.
            scale(scale * scope.density)
            opacity(opacity)
        }
        background {
            card(scope.createSpec(title, ComponentKind.Card), ComponentKind.Card)
        }
    }
}
