/*
 * What ViewDiffKt reads, pointed at the fields that hold them: a theme
 * bundle's blink, an element's fill (its background), command, dialog, tooltip, menu (the secondary
 * command), badge (a shimmering badge) and overlay (its layer), a node's parent (the element it
 * belongs to), its group (its text binding's key) and its target (the element it is anchored to);
 * the layout helpers as LayoutUtils; and DiffBuilder, which lays a theme rule's layers onto a new
 * layout for the affected nodes.
 */
package gg.telvavio.ui

/** Whether the bundle's title blinks now, [ThemeBundle.isBlinking]. */
val ThemeBundle.blinking: Boolean get() = isBlinking

/** The element's fill: its background colour. */
val Element.fill: DawnColor? get() = background

/** The command a primary click on the element fires. */
val Element.command: Command? get() = primaryCommand

/** The dialog the element opens as, if any. */
val Element.dialog: String? get() = props.dialog

/** The command the element's tooltip reveals, if any. */
val Element.tooltip: Command? get() = props.tooltip

/** The menu the element opens: its secondary click's command, if any. */
val Element.menu: Command? get() = attribute.secondaryCommand

/** True for a badge (a node whose fill takes the light sweep), else null. */
val Element.badge: Boolean? get() = if (props.shimmer) true else null

/** The overlay layer the element is drawn on, if any. */
val Element.overlay: LayerKind? get() = props.layer

/** The element's generation: nodes of another widget kind under the same id are not comparable. */
val Element.generation: WidgetKind get() = attribute.kind

/** The id of the element this node belongs to ([Attribute.group]). */
val Attribute.parentId: String? get() = group

/** The key the node's text is bound to, if bound. */
val Attribute.groupId: String? get() = (textBinding as? TextValue.Fallback<String>)?.key

/** The id of the element the node is anchored to. */
val ElementProps.target: String? get() = anchorId

/** Text spans with their own background and icon command; no builder sets them, so none. */
val ElementProps.texts: List<TextSpanStyle>? get() = null

/** A text span's [backgroundColor] and the command its [icon] fires. */
data class TextSpanStyle(val backgroundColor: DawnColor?, val icon: Command?)

/** The layout helpers ViewDiffKt calls by this name. */
object LayoutUtils {
    /** The scroll container [element] scrolls in [tree]. */
    fun findScrollTarget(tree: LayoutNode, element: Element): Element? = tree.findScrollTarget(element)

    /** The axis [element] scrolls along. */
    fun orientationOf(element: Element): Orientation2 = element.orientation()

    /** How far (0..1) [element] is scrolled in [tree] along [orientation]. */
    fun scrollRatio(tree: LayoutNode, element: Element, orientation: Orientation2): Float = tree.scrollRatio(element, orientation)
}

/**
 * Rebuilds a theme rule for the [affected] nodes of a new layout. No painter of theme rules is in
 * the build, so the affected groups' layers are carried onto their elements' new rects and a
 * group whose element is gone loses its layers; the other layers stay. The theme, profile, config
 * and the relayout/rebuild flags are what a painter would take.
 */
class DiffBuilder(
    private val theme: ThemedStyle,
    private val profile: Profile,
    private val config: RenderConfig,
    private val relayout: Boolean,
    private val rebuild: Boolean,
) {
    /** [rule] on [root], its [affected] groups moved with their elements. */
    fun build(root: LayoutNode, rule: ThemeRule, affected: Set<String>): ThemeRule {
        fun carry(list: List<Item>): List<Item> = list.mapNotNull { l ->
            val group = rule.namedStyles[l.label]?.groupKey?.takeIf { it in affected } ?: return@mapNotNull l
            val old = rule.root.findChild(group)
            val new = root.findChild(group) ?: return@mapNotNull null
            if (old == null) l else l.translate(new.rect.x - old.rect.x, new.rect.y - old.rect.y)
        }
        val layers = carry(rule.layers)
        val overlays = if (rule.overlays === rule.layers) layers else carry(rule.overlays)
        return ThemeRule(root, layers, rule.namedStyles, overlays)
    }
}
