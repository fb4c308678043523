/*
 * The parts ListingGridBuilder's listing is built from:
 * a filter column (GridColumn), the child props under its name, the scope factory in its
 * argument order, the scroll container in its argument names and the theme's colour tokens.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2

/** One select filter over the grid: its node [name], [options], [props] and its [width] weight. */
data class GridColumn(val name: String, val options: SelectBox, val props: ComponentProps, val width: Int)

/** The props of the child [name]: withPathPrefix under the listing's name for it. */
fun ComponentProps.childProps(name: String, size: ComponentKind? = null, subtitle: String? = null): ComponentProps =
    withPathPrefix(name, size, subtitle)

/** ScopeFactoryKt's createScope with the props as the first argument. */
internal fun createScope(props: ComponentProps, scale: Float, theme: Theme): ComponentScope2 = props.createScope(scale, theme)

/** ScrollbarComponents' addScrollbar with the bounds block taking the builder as its parameter. */
fun ComponentScope.addScrollbar(name: String, config: ScrollThumbConfig, template: ComponentProps, theme: Theme, bounds: (BoundsBuilder) -> Unit) {
    val configure: BoundsBuilder.() -> Unit = { bounds(this) }
    addScrollbar(name, config, template, theme, configure = configure)
}

/** The theme's colour tokens: its palette. */
val Theme.tokens: ThemeColors2 get() = palette

/**
 * ScrollContainers' scroll pane under the listing's argument names: [state] its props, [value] the
 * bound scroll offset, [radius] its corners, [scrollInteractive] whether it scrolls,
 * [backgroundColor] its fill, [bounds] its placement and [content] its children. The pane scrolls
 * by its content's extent; [scrollStep], [scrollSpeed], [viewportHeight] and [scrollPosition] are
 * taken as the listing passes them.
 */
fun ComponentScope.scrollContainer(
    id: String,
    state: ComponentProps,
    value: TextValue<Float>,
    scrollStep: Float,
    scrollSpeed: Float,
    viewportHeight: Float,
    scrollInteractive: Boolean,
    scrollPosition: Float,
    radius: Int,
    backgroundColor: TextValue<Color>,
    bounds: (BoundsBuilder) -> Unit,
    content: (ComponentScope) -> Unit,
) = addScrollContainer(id, state, value, corners = radius.toFloat(), configure = { bounds(this) }) {
    scroll { enabled(scrollInteractive) }
    style { background(backgroundColor) }
    content(this)
}
