/*
 * The tooltip builder's values under the names the navigation rail gives them: its text style
 * (TextStyle3), its box metrics (BoxMetrics) and the room it may take (TooltipPlacement).
 */
package gg.telvavio.ui.components

/** A tooltip's text style, [TextStyle3] under the rail's name. */
typealias TooltipStyle = TextStyle3

/** A tooltip's box metrics, [BoxMetrics] under the rail's name. */
typealias TooltipMetrics = BoxMetrics

/** The room a tooltip may take, [TooltipPlacement] under the rail's name. */
typealias Viewport = TooltipPlacement
