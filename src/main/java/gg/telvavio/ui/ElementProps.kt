/*
 * The behaviour settings of one node: how it scrolls, anchors, hovers, takes focus and input,
 * which layer it sits on, its chip items and its slider range. Every field has a default, so a
 * node sets only what it needs; the layout engine, hit tester, target resolver and popup
 * arrangement read these settings from the node, and the laid-out element hands them on as props.
 * ElementBuilder builds the same settings, with the appearance, text
 * and metadata fields below the behaviour ones.
 */
package gg.telvavio.ui

import gg.telvavio.ui.theme.Border2
import gg.telvavio.ui.theme.Brush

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
    /**
     * The node's motion annotation. As a timed overlay, content below its cutoff (the tween's
     * maximum, from the top) counts only while focus is on the annotated node.
     */
    val annotation: Annotation? = null,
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
    /** The settings ElementBuilder sets, with its defaults. */
    val key: String? = null,
    val tag: String? = null,
    val visible: Boolean = true,
    val enabled: Boolean = true,
    val interactive: Boolean = false,
    val clickable: Boolean = true,
    val focusable: Boolean = false,
    val clipped: Boolean = false,
    val dragging: Boolean = false,
    val hovered: Boolean = false,
    val pressed: Boolean = false,
    val focused: Boolean = false,
    val ready: Boolean = true,
    val opacity: Float = 0f,
    val scale: Float = 0f,
    val rotation: Float = 0f,
    val offsetX: Float = 0f,
    val offsetY: Float = 1f,
    val ratioX: Float = 0f,
    val ratioY: Float = 0f,
    val anchor: Vec2? = null,
    val pivot: Vec2? = null,
    val skew: Float = 0f,
    val mirrored: Boolean = false,
    val snapping: Boolean = false,
    val reversed: Boolean = false,
    val transform: Brush? = null,
    val animated: Boolean = false,
    val preferredWidth: Float? = null,
    val minWidth: Float? = null,
    val maxWidth: Float? = null,
    val minHeight: Float? = null,
    val maxHeight: Float? = null,
    val weight: Float = 1f,
    val zoom: Float = 1f,
    val radius: Float? = null,
    val gap: Float = 1f,
    val inset: Float = 0f,
    val layout: LayoutMode? = null,
    val lineHeight: Float? = null,
    val baseline: Float = 1f,
    val handler: Command? = null,
    val autoSize: Boolean = true,
    val paddingLeft: Float = 0f,
    val paddingRight: Float = 0f,
    val paddingTop: Float = 0f,
    val paddingBottom: Float = 0f,
    val marginLeft: Float? = null,
    val marginRight: Float? = null,
    val marginTop: Float? = null,
    val marginBottom: Float? = null,
    val background: Tint? = null,
    val foreground: Tint? = null,
    val hoverColor: Tint? = null,
    val pressedColor: Tint? = null,
    val disabledColor: Tint? = null,
    val clipShape: CornerRadius? = null,
    val cornerRadius: Float = 0f,
    val border: StrokeStyle? = null,
    val strokeWidth: Float? = null,
    val iconName: String? = null,
    val iconPath: String? = null,
    val effect: TextEffect? = null,
    val text: String? = null,
    val fontSize: Float? = null,
    /** How a text wider than its box fits it (the card's overflow): ShrinkToFit draws it smaller. */
    val textFit: Overflow? = null,
    val bold: Boolean = false,
    val italic: Boolean = false,
    val fontFamily: String? = null,
    val letterSpacing: Float? = null,
    val maxLines: Int? = null,
    val lineCount: Int = 1,
    val overflow: FilterType = FilterType.Any,
    val wrapping: Boolean = false,
    val wrapMode: Overflow = Overflow.Default,
    val alignment: Alignment? = null,
    val verticalAlign: Alignment? = null,
    val label: String? = null,
    val hint: String? = null,
    val prefix: String? = null,
    val suffix: String? = null,
    val language: String? = null,
    val locale: String? = null,
    val cursor: CursorType? = null,
    val sourceType: AssetMode = AssetMode.Asset,
    val loaded: Boolean = false,
    val script: String? = null,
    val rawText: String? = null,
    val measure: MeasuredText? = null,
    val consumed: Boolean = false,
    val checked: Boolean = false,
    val expanded: Boolean = false,
    val title: String? = null,
    val subtitle: String? = null,
    val footer: String? = null,
    val description: String? = null,
    val caption: String? = null,
    val alias: String? = null,
    val namespace: String? = null,
    val role: String? = null,
    val group: String? = null,
    val grouped: Boolean = false,
    val priority: Int = 0,
    val url: String? = null,
    val stops: List<ColorStop>? = null,
    val shadow: Border2? = null,
    val outline: gg.telvavio.ui.theme.Border? = null,
    val brush: Border2? = null,
    val gradient: LinearGradient? = null,
    val dirty: Boolean = false,
    val zIndex: Int = 0,
    val timestamp: Long? = null,
    val stepValue: Float = 0f,
    /** A skeleton that stays still: it gets no shimmer. */
    val isStatic: Boolean = false,
    /** A badge whose fill gets the timed light sweep. */
    val shimmer: Boolean = false,
    /** Whether the node's labels are fixed up for contrast against what lies beneath; false opts out. */
    val adjustsContrast: Boolean = true,
    /** Timing of the node's hover, press and tone colour transitions. */
    val timing: MotionTiming = MotionTiming(),
    /** Colour picker settings: the picked colour, the cursor's size and, in field mode, its height share from the bottom. */
    val color: DawnColor? = null,
    val thumbSize: Float? = null,
    val thumbFraction: Float = 0f,
    /** Motion flags passed down to the subtree: a moving group scales in after its bounds tween, a sliding one while it runs. */
    val moves: Boolean = false,
    val slides: Boolean = false,
    /** The drop zone the node is (DropTargetResolver: what a drag over it may be dropped into). */
    val dropZone: String? = null,
    /** Other drop zones a drop on the node counts for. */
    val dropTargets: List<DropTarget>? = null,
    /** What the node's draw items are, for the passes that treat kinds apart (a click burst's emphasis). */
    val itemKind: ItemKind? = null,
    /** Notes kept on the node (a text merge leaves a node with a note alone). */
    val metadata: NodeMetadata = NodeMetadata(),
    /** The wheel segment the node is (the pointer handler's page scroll and segment gate read it). */
    val segment: gg.telvavio.ui.render.Segment? = null,
    /** The line series painted over the node's fill (a chart's values), their points shares of its bounds. */
    val lineSeries: List<LineSeries> = emptyList(),
    /** The runs the node's text is drawn as, each in its own colour (a chat line's links); null draws it in one colour. */
    val spans: List<TextSpan>? = null,
)

/** Notes kept on a node: its [note], or null. */
data class NodeMetadata(val note: String? = null)

/** A drop zone a node accepts drops for, by its [zone] name. */
data class DropTarget(val zone: String)

/** [ElementProps] under the name StyleUtils reads a node's text-entry settings by. */
typealias NodeStyle = ElementProps
