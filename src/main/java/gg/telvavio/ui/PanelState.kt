package gg.telvavio.ui

/**
 * Groups a route, a layout spec, facet metrics and named Vec2 styles into one value.
 */
data class PanelState(val source: RuntimeRoute, val layout: LayoutSpec, val metrics: Facet, val styles: Map<String, Vec2>)
