/*
 * One laid-out node: the LayoutEngine pairs each Attribute with its resolved rect, bindings and
 * style values, and the post-passes (popup arrangement, offsets, scaling) move copies of it. Hit
 * testing, target resolution and the layout indexes read the node back through attribute (also
 * node and spec), its id and props, and the rect under bounds.
 */
package gg.telvavio.ui

/**
 * A positioned element made by [LayoutEngine] from [sourceNode].
 *
 * @param rect Laid-out rect, after scaling and offsets.
 * @param active Whether the node and all its ancestors are active (enabled).
 * @param opacity Resolved opacity binding; 1 when the node has none.
 * @param alpha Style alpha, clamped to 0..1.
 * @param spatialDepth Depth accumulated from the ancestors' depth steps; the first sort key.
 * @param sortOrder Tree level; the second sort key.
 * @param scale Factor the scaling passes applied to this element.
 * @param sliderValue Resolved value binding.
 */
data class Element(
    val sourceNode: Attribute,
    val rect: Rect,
    val active: Boolean = true,
    val text: String? = null,
    val subtitle: String? = null,
    val label: String? = null,
    override val opacity: Float = 1f,
    override val visible: Boolean = true,
    val scaled: Boolean = true,
    val background: DawnColor? = null,
    val gradient: LinearGradient? = null,
    val stroke: StrokeStyle? = null,
    val brushScale: ScaledBrush? = null,
    val shadowColor: DawnColor? = null,
    val glowColor: DawnColor? = null,
    val borderColor: DawnColor? = null,
    val alpha: Float = 1f,
    val radius: Float = 0f,
    val bevel: Float? = null,
    val highlight: Float? = null,
    val minSize: Float? = null,
    val radialGradient: RadialGradient? = null,
    val spatialDepth: Int = 0,
    val sortOrder: Int = 0,
    val scale: Float = 1f,
    val sliderValue: Float? = null,
    /** A text set over the node's own (a text merge leaves such nodes alone), or null. */
    val override: String? = null,
) : UiNode {
    val attribute: Attribute get() = sourceNode
    val node: Attribute get() = sourceNode
    override val spec: Attribute get() = sourceNode
    override val presentation: ElementProps get() = sourceNode.props
    val id: String get() = sourceNode.name
    val bounds: Rect get() = rect
    val props: ElementProps get() = sourceNode.props
    val config: ElementProps get() = sourceNode.props
    override val enabled: Boolean get() = active
    val isEnabled: Boolean get() = active
    val isVisible: Boolean get() = visible
    /** The command a primary click on this element fires. */
    val primaryCommand: Command? get() = sourceNode.command
    val defaultToken: TokenSource? get() = sourceNode.command
    val ownerKey: String? get() = sourceNode.props.ownerKey
    /** The node's settings as the draw passes read them. */
    val style: ElementProps get() = sourceNode.props
    val zIndex: Int get() = sourceNode.props.zIndex
    /** Drawn with neither fill, gradient nor outline (StyleUtils' plain toggle). */
    val isPlain: Boolean get() = background == null && gradient == null && stroke == null
    /** The first key the layout orders elements by: [spatialDepth] (RankComparator's rank). */
    val rank: Int get() = spatialDepth
    val weight: Float get() = sourceNode.props.weight
    val isInteractive: Boolean get() = sourceNode.props.interactive
    val isAnimatable: Boolean get() = sourceNode.props.animated
    val timing: MotionTiming get() = sourceNode.props.timing
    val hovered: Boolean get() = sourceNode.props.hovered
    val pressed: Boolean get() = sourceNode.props.pressed
    /** The on state of a two-state control: a checked toggle, a selected tab. */
    val isChecked: Boolean get() = sourceNode.props.checked
    val selected: Boolean get() = sourceNode.props.checked
    val adjustsContrast: Boolean get() = sourceNode.props.adjustsContrast
    /** The key the node is built under; stacked copies of one button share it. */
    val bindingKey: String? get() = sourceNode.props.key
    /** A colour picker's settings: its mode, colour, cursor size and cursor height share. */
    val sliderState: ElementProps get() = sourceNode.props
    /** The drop zone the node declares (its props'), or null. */
    val dropZone: String? get() = sourceNode.props.dropZone
    /** The kind of the node's draw items (its props'), or null. */
    val kind: ItemKind? get() = sourceNode.props.itemKind
}
