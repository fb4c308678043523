/*
 * The style set a layout node serves; nodes that share one instance (see
 * LayoutNode.copyStylesFrom) are styled alike, and the target resolver compares it by identity to
 * reuse a hit-test index.
 */
package gg.telvavio.ui

/** Identity of the styles a layout node uses. */
class StyleSet
