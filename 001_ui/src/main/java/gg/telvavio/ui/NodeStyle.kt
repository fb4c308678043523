/*
 * The part of a node's style that layout reads, under DawnStyle's field names and types, plus the
 * shadow, glow and border colours, bevel, highlight and minimum size a laid-out element carries.
 * DawnStyle also holds the tones and icons, which need the theme types; a built DawnStyle is
 * narrowed to this by DawnStyle.toNodeStyle.
 */
package gg.telvavio.ui

/**
 * Visual style of a node as the layout engine resolves it.
 *
 * @param shape Outer shape; a node with one is a hit-test anchor.
 * @param background Solid background colour.
 * @param linearGradient Linear gradient background.
 * @param borderStyle Border stroke: brush, width, segments and whether it is closed.
 * @param shadow Scaled brush: colour and horizontal and vertical scale, each 0..1.
 * @param clipToBounds Whether the node clips its children; content below a clipping node does not
 * widen a scroll container.
 * @param opacity Alpha of the element.
 * @param ripple Whether the node clips like a scroll container in hit tests.
 * @param elevation Depth step added for the node and its subtree.
 * @param scale Corner radius, 0..1.
 * @param radialGradient Radial gradient background.
 */
data class NodeStyle(
    val shape: AlertChannel? = null,
    val background: Bindable<DawnColor>? = null,
    val linearGradient: LinearLayout? = null,
    val borderStyle: BrushSpec? = null,
    val shadow: BindingSet? = null,
    val clipToBounds: Boolean = true,
    val opacity: Bindable<Float> = Bindable.literal(1f),
    val ripple: Boolean = false,
    val elevation: Int = 0,
    val scale: Bindable<Float> = Bindable.literal(1f),
    val radialGradient: RadialGradient2? = null,
    val shadowColor: Bindable<DawnColor>? = null,
    val glowColor: Bindable<DawnColor>? = null,
    val borderColor: Bindable<DawnColor>? = null,
    val bevel: Bindable<Float>? = null,
    val highlight: Bindable<Float>? = null,
    val minSize: Float? = null,
)
