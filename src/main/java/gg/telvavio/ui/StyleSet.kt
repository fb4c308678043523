/*
 * The style set a layout node serves: nodes that share one instance (see
 * LayoutNode.copyStylesFrom) are styled alike, and the target resolver, layout resolver and
 * layout animator compare it by identity to reuse what they built. Those readers hold it as a
 * UiMarker, the empty marker class.
 */
package gg.telvavio.ui

/** Identity of the styles a layout node uses, as [UiMarker]. */
typealias StyleSet = UiMarker
