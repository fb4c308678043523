/*
 * The behaviour settings of one node: how it scrolls, anchors, hovers, takes focus and input,
 * which layer it sits on, its chip items and its slider range. Every field has a default, so a
 * node sets only what it needs; the layout engine, hit tester, target resolver and popup
 * arrangement read these settings from the node, and the laid-out element hands them on as props.
 */
package gg.telvavio.ui

/** Behaviour settings of a node, read by layout and input handling. */
data class ElementProps(
    /** Whether the node edits text. */
    val isTextInput: Boolean = false,
    /** Single or multi-line text. */
    val lineMode: LineMode = LineMode.SingleLine,
    /** Preferred height, when the node asks for one. */
    val preferredHeight: Float? = null,
    /** Id of the element this node is anchored to; anchored nodes are never culled. */
    val anchorId: String? = null,
    /** A scroll container that starts at the end of its content. */
    val scrollToEnd: Boolean = false,
    /** Fixed content height of a scroll container, which skips measuring. */
    val contentHeight: Float? = null,
    /** Fixed offset of a scroll container's content, used instead of measuring its first child. */
    val contentOffset: Float? = null,
    /** Cull margin of a scroll container as a share of its height. */
    val overscan: Float = 0f,
    /** Spacing that also widens a scroll container's cull margin. */
    val spacing: Float? = null,
    /** Whether the fixed content height counts towards the cull margin. */
    val scrollable: Boolean = false,
    /** Layer the node and its subtree are drawn on. */
    val layer: LayerKind? = null,
    /** Flagged nodes are hover targets. */
    val isFlagged: Boolean = false,
    val isHoverable: Boolean = false,
    val isSelectable: Boolean = false,
    /** A scroll container that hands a wheel event on once it is at its end. */
    val isPassthrough: Boolean = false,
    val isFloating: Boolean = false,
    val isPinned: Boolean = false,
    /** A hidden node's content does not count towards a scroll range. */
    val isHidden: Boolean = false,
    /** Timed overlay that hides content below its cutoff unless focus is on it. */
    val annotation: Presence? = null,
    /** Key of the owner that annotates this node. */
    val ownerKey: String? = null,
    /** Command revealed when the node's tooltip is asked for. */
    val tooltip: Command? = null,
    val tooltipId: String? = null,
    /** Chip items shown in a row inside the node. */
    val items: List<InputToken> = emptyList(),
    /** Left inset of the chip row. */
    val offset: Float? = null,
    /** Scroll settings: thumb share, velocity bounds, size hint and snap step. */
    val minSize: Float? = null,
    val maxSize: Float? = null,
    val sizeHint: Float? = null,
    val scrollStep: Float? = null,
    val padding: Float? = null,
    /** Slider settings: mode, range, step, drag sensitivity, the field's default and the command it updates. */
    val mode: SliderMode = SliderMode.Standard,
    val minValue: Float = 0f,
    val maxValue: Float = 1f,
    val step: Float? = null,
    val sensitivity: Float = 1f,
    val fieldDefault: Float? = null,
    val valueSource: TokenSource? = null,
    /** The widget the node is presented as, and the dialog it opens as, if any. */
    val widget: Widget? = null,
    val dialog: String? = null,
) {
    /** A timed overlay: [id] names the overlay, [timing] its cutoff below the top. */
    data class Presence(val id: String, val timing: Timing? = null)

    /** Cutoff of a timed overlay, measured from its top. */
    data class Timing(val maxValue: Float)
}
