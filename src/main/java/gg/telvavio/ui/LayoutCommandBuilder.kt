/*
 * The painter stage: turns a laid-out tree (the LayoutEngine's LayoutNode, which the renderer
 * calls LayoutTree) into the renderer's flat draw list of gg.telvavio.ui.render.Element. Each
 * visible positioned Element gives (faint where it is inactive), in the tree's draw order, its
 * fill, its linear gradient, the hover or press tone of a control under the pointer, its outline (a themed Frame for a closed stroke), its painted
 * line series, its image and its text (a text field its frame, placeholder and caret); clip commands (a rounded ancestor's
 * to its corners) open around the elements that lie inside a clipping ancestor and close when the walk leaves it. Also holds the inputs the renderer keys the list by: the theme, the
 * highlight state and the input context.
 */
package gg.telvavio.ui

import gg.telvavio.ui.render.Element as DrawElement
import gg.telvavio.ui.theme.TokenSource

/** The laid-out tree the renderer draws: [LayoutNode] under the renderer's name. */
typealias LayoutTree = LayoutNode

/** The colour theme the draw list is painted with: [ThemeColors2] under the renderer's name. */
typealias AppTheme = ThemeColors2

/**
 * The pointer highlight state the renderer keeps: the hovered and pressed element ids, bumped by
 * [revision] on each change and stamped with [timestamp].
 */
data class Highlights(
    val hoveredId: String? = null,
    val pressedId: String? = null,
    val revision: Long = 0L,
    val timestamp: Long = 0L,
    /** How strongly each target is highlighted (0..1), where set; it wins over hovered/pressed. */
    val strengths: Map<String, Float> = emptyMap(),
    /** The header-bar label the pointer is over, where the pointer handler reports one. */
    val label: String? = null,
    /** The header-bar slot that label highlights: the label itself, or [activeLabel] for a selected one. */
    val slot: String? = null,
) {
    companion object {
        /** The slot a selected header-bar label highlights. */
        const val activeLabel = "active"
    }
}

/** The text input state the draw list is built for: the id of the focused input, if any. */
data class InputContext(val focusedId: String? = null)

/**
 * Builds the draw list for a laid-out tree with [theme]'s colours.
 *
 * @param theme Colours for what the tree leaves unset: text without a foreground of its own is
 *   drawn in [AppTheme.textPrimary] (the palette's text slot), an enabled filled button's label in its text-on-accent slot.
 * @param highlights The highlight state the list is built for.
 * @param context The input context the list is built for.
 */
class LayoutCommandBuilder(
    val theme: AppTheme,
    val highlights: Highlights = Highlights(),
    val context: InputContext = InputContext(),
) {
    /**
     * The builder under FrameCache's names: [source] colours, [params] highlights and [context]
     * options; whether the frame is [active] or [projected] in the layout window does not change
     * what it draws.
     */
    constructor(source: AppTheme, params: Highlights, context: InputContext, active: Boolean, projected: Boolean) :
        this(source, params, context)

    /** The draw list for [tree]: every element of its children, in their order. */
    fun build(tree: LayoutTree): ItemList =
        ItemList(tree, paint(tree.children, tree), java.util.Objects.hash(tree.children, highlights.copy(timestamp = 0L), context))

    /**
     * The draw list for [elements], already in draw order. An element that is not visible, or
     * whose ancestor is not, draws nothing. A scroll bar's thumb is placed over its track by
     * [TargetResolver.scrollThumbRect] in [tree] (the elements' tree by default).
     */
    fun paint(elements: List<Element>, tree: LayoutTree = LayoutTree("", Size(0f, 0f), "", elements)): List<DrawElement> {
        val byId = elements.associateBy { it.id }
        // Each child name points at the element whose node lists it.
        val parentOf = HashMap<String, String>()
        for (e in elements) for (child in e.node.children) parentOf[child.name] = e.id
        val out = ArrayList<DrawElement>()
        // The clips currently open, outermost first.
        val open = ArrayList<String>()
        for (e in elements) {
            val ancestors = generateSequence(parentOf[e.id]) { parentOf[it] }.mapNotNull { byId[it] }.toList()
            if (!e.visible || ancestors.any { !it.visible }) continue
            // An inactive (disabled) element, and so its subtree, is drawn at a disabled share of its opacity.
            val alpha = (e.opacity * e.alpha * if (e.active) 1f else DISABLED_ALPHA).coerceIn(0f, 1f)
            if (alpha <= 0f) continue
            // A lifted layer (a tooltip tied to its anchor, a popover, a context menu) is drawn over
            // the content: only the clips inside it hold it and its subtree, not its anchor panel's.
            val lift = if (e.isLifted()) 0 else ancestors.indexOfFirst { it.isLifted() }
            val clips = (if (lift < 0) ancestors else ancestors.take(if (e.isLifted()) 0 else lift + 1)).filter { it.node.isClipping() }.reversed()
            // Closes the open clips this element is not inside, then opens the ones it is.
            var common = 0
            while (common < open.size && common < clips.size && open[common] == clips[common].id) common++
            while (open.size > common) out.add(DrawElement.ClipPopCommand("${open.removeAt(open.lastIndex)}.clip-end"))
            for (clip in clips.drop(common)) {
                // A rounded element clips to its rounded corners, so what lies under them (a panel's
                // floating shadows, one below its fill) does not show past them.
                val round = clip.radius * minOf(clip.rect.width, clip.rect.height) / 2f
                out.add(if (round > 0f) DrawElement.ClipPathCommand("${clip.id}.clip", clip.rect, CornerRadius.uniform(round)) else DrawElement.ClipRectCommand("${clip.id}.clip", clip.rect))
                open.add(clip.id)
            }
            paintElement(e, alpha, out, tree)
            // A child with a fill over the whole place of a toned control (its face) takes the control's tone over it.
            if (e.background?.let { it.argb ushr 24 != 0L } == true) ancestors.firstOrNull { it.rect == e.rect && tone(it) != null }?.let { owner ->
                out.indexOfLast { it.key == "${owner.id}.hover" }.takeIf { it >= 0 }?.let { out.add(out.removeAt(it)) }
            }
        }
        while (open.isNotEmpty()) out.add(DrawElement.ClipPopCommand("${open.removeAt(open.lastIndex)}.clip-end"))
        return out
    }

    private fun paintElement(e: Element, alpha: Float, out: MutableList<DrawElement>, tree: LayoutTree) {
        val rect = e.rect
        // The element's radius is a share of half its shorter side: 1 makes a pill or a circle.
        val radius = e.radius * minOf(rect.width, rect.height) / 2f
        // A scroll bar is its track with its thumb over it, where the container's offset puts it.
        if (e.node.kind == WidgetKind.Scrollbar) {
            out.add(DrawElement.RoundedRect(e.id, rect, e.background ?: theme.readSlot(ThemeColorSlot.SurfaceAlt), radius, alpha))
            TargetResolver(emptySet()).scrollThumbRect(tree, e.id)?.let { thumb ->
                out.add(DrawElement.RoundedRect("${e.id}.thumb", thumb, theme.readSlot(ThemeColorSlot.ScrollbarThumb), radius, alpha))
            }
            return
        }
        (e.background ?: toneFill(e))?.let { fill ->
            out.add(
                if (radius > 0f) DrawElement.RoundedRect(e.id, rect, fill, radius, alpha)
                else DrawElement.Rect(e.id, rect, fill, alpha)
            )
        }
        // A linear gradient lies over the fill: its start and end, or its stops where it has them.
        e.gradient?.let { g ->
            val stops = if (g.stops.isEmpty()) listOf(0f to g.start, 1f to g.end) else g.stops.map { it.position to it.color }.sortedBy { it.first }
            out.add(DrawElement.Gradient("${e.id}.gradient", rect, stops, g.tileMode == Orientation.Vertical, radius, alpha))
        }
        // A control under the pointer shows the theme's hover tone over its fill, a pressed one its active tone.
        tone(e)?.let { out.add(DrawElement.RoundedRect("${e.id}.hover", rect, it, radius, alpha * TONE_ALPHA)) }
        e.stroke?.takeIf { it.width > 0f }?.let { s ->
            // A closed stroke carries the border style lookupCachedStyle builds for it: drawFrame paints it.
            if (frameStyleOf(e) != null) out.add(DrawElement.Frame("${e.id}$FRAME_SUFFIX", rect, CornerRadius.uniform(radius), alpha))
            else out.add(DrawElement.Outline("${e.id}.outline", rect, s.brush, s.width, radius, alpha))
        }
        // The node's painted line series (a chart's values) lie over its fill.
        e.props.lineSeries.forEachIndexed { i, line -> out.add(DrawElement.Line("${e.id}.line-$i", rect, line, alpha)) }
        val node = e.node
        // An image node set by source(…) carries its path as its text: it is drawn, not written.
        val sourced = node.iconName == null && (node.kind == WidgetKind.Image || node.kind == WidgetKind.Avatar)
        val source = if (sourced) e.text else node.iconName
        if (source != null && node.kind in imageKinds) {
            out.add(DrawElement.Image("${e.id}.image", rect, source, null, alpha))
        } else if (source != null && node.kind == WidgetKind.Button && e.text.isNullOrBlank() && node.children.none { it.textBinding != null }) {
            // A button that writes no label shows its icon, half its shorter side, in its middle.
            val side = minOf(rect.width, rect.height) / 2f
            out.add(DrawElement.Image("${e.id}.image", Rect(rect.x + (rect.width - side) / 2f, rect.y + (rect.height - side) / 2f, side, side), source, null, alpha))
        }
        // A text that only repeats the image's key (an avatar's source) is not written over it.
        e.text?.takeIf { it.isNotBlank() && it != source }?.let { text ->
            val align = e.props.alignment ?: if (node.kind in centredKinds) Alignment.Center else Alignment.Start
            val size = e.props.fontSize ?: TEXT_SIZE
            val fit = if (e.props.textFit != Overflow.ShrinkToFit) size else shrinkToFit(text, size, rect)
            out.add(DrawElement.TextBlock("${e.id}.text", rect, text, e.props.foreground ?: ink(e, tree), fit, align, alpha, e.props.spans))
        }
        if (node.kind == WidgetKind.Input || node.kind == WidgetKind.SearchBox) paintField(e, rect, radius, alpha, out)
    }

    /**
     * The size a ShrinkToFit [text] is drawn at in [rect]: [size] where it fits one line, else the larger of the size
     * that fits it on one line and the largest that lays it, broken between words, on the lines (up to [FIT_LINES]) the
     * box holds at that size (the renderer wraps a box tall enough for several lines), measured as the caret is.
     */
    private fun shrinkToFit(text: String, size: Float, rect: Rect): Float {
        fun width(s: String, at: Float) = Fonts.current().renderer?.measure(s, FontFamily.Body, 400, at) ?: (s.length * 8f * at / TEXT_SIZE)
        val wide = width(text, size)
        if (wide <= rect.width) return size
        val one = size * rect.width / wide
        val words = text.split(' ')
        // The lines the words take at [at], each filled while the next word fits; a word wider than the box takes all.
        fun lines(at: Float) = if (words.any { width(it, at) > rect.width }) Int.MAX_VALUE else
            words.drop(1).fold(listOf(words[0])) { ls, w -> if (width(ls.last() + " " + w, at) <= rect.width) ls.dropLast(1) + (ls.last() + " " + w) else ls + w }.size
        // n lines pay only while the box holds them at more than the one-line size; a hair under the
        // height's share keeps the renderer's own count of lines at n.
        return (2..minOf(words.size, FIT_LINES, (rect.height / (LINE_HEIGHT * one)).toInt())).maxOfOrNull { n ->
            var at = minOf(size * n * rect.width / wide, rect.height / (n * LINE_HEIGHT) * 0.999f, size)
            while (at > one && lines(at) > n) at *= 0.95f
            at
        }?.coerceAtLeast(one) ?: one
    }

    /**
     * A text field's own parts: a frame where it has no fill or outline of its own, its placeholder
     * (the props' hint) while it is empty, and the caret after its text while it has the input focus
     * ([context]'s focused id).
     */
    private fun paintField(e: Element, rect: Rect, radius: Float, alpha: Float, out: MutableList<DrawElement>) {
        val color = e.props.foreground ?: theme.textPrimary
        val size = e.props.fontSize ?: TEXT_SIZE
        if (e.background == null && e.stroke == null) out.add(DrawElement.Outline("${e.id}.field", rect, color, 1f, radius, alpha * FIELD_ALPHA))
        val typed = e.text.orEmpty()
        if (typed.isEmpty()) e.props.hint?.takeIf { it.isNotBlank() }?.let { hint ->
            out.add(DrawElement.TextBlock("${e.id}.hint", rect.copy(x = rect.x + FIELD_INSET, width = (rect.width - 2 * FIELD_INSET).coerceAtLeast(0f)), hint, color, size, Alignment.Start, alpha * HINT_ALPHA))
        }
        if (e.id != context.focusedId) return
        // The caret stands where the typed text ends, measured by the installed font renderer (else 8 px per character at 14).
        val width = Fonts.current().renderer?.measure(typed, FontFamily.Body, 400, size) ?: (typed.length * 8f * size / TEXT_SIZE)
        val x = rect.x + (if (typed.isEmpty()) FIELD_INSET else width).coerceAtMost(rect.width - 2f)
        out.add(DrawElement.Rect("${e.id}.caret", Rect(x, rect.y + rect.height / 2f - size * 0.6f, 1.5f, size * 1.2f), color, alpha))
    }

    /**
     * The fill a button that sets none takes from its tone (StyleMapper's token): the accent for a
     * primary or play button, the theme's danger, success and second accent for those tokens, the
     * raised surface for a neutral one; a nav (tab) tone has no fill.
     */
    private fun toneFill(e: Element): DawnColor? {
        if (e.node.kind != WidgetKind.Button || e.gradient != null) return null
        val slot = when (gg.telvavio.ui.theme.StyleMapper.mapVariant(e.node.style.tone)) {
            TokenSource.Primary, TokenSource.Play -> ThemeColorSlot.Accent
            TokenSource.Secondary -> ThemeColorSlot.AccentAlt
            TokenSource.Danger -> ThemeColorSlot.Danger
            TokenSource.Success -> ThemeColorSlot.Success
            TokenSource.Neutral, TokenSource.Default -> ThemeColorSlot.SurfaceRaised
            TokenSource.Tab, TokenSource.TabSelected -> return null
        }
        return theme.readSlot(slot)
    }

    /**
     * The colour of a text that sets none: an enabled filled button's label (its own text, or a
     * label child of it) on its tone's fill takes the palette's text-on-accent, as filled buttons'
     * labels do (ContrastChecks.filledButtonRoles); any other text the palette's text (a disabled
     * button's fill is drawn faint, so on a light page its label is on a light tint).
     */
    private fun ink(e: Element, tree: LayoutTree): DawnColor {
        val button = if (e.node.kind == WidgetKind.Button) e else tree.bindings.ownerById[e.id]?.let { tree.bindings.nodesById[it] }
        val filled = button != null && button.active && button.background == null && toneFill(button) != null &&
            gg.telvavio.ui.theme.StyleMapper.mapVariant(button.node.style.tone) in gg.telvavio.ui.theme.ContrastChecks.filledButtonRoles
        return if (filled) theme.readSlot(ThemeColorSlot.TextOnAccent) else theme.textPrimary
    }

    /**
     * The tone [e] shows for the highlights: active while pressed, hover while hovered; null for
     * other elements and for a dialog's backdrop or its own scrim (named as the shell names them),
     * which only dims.
     */
    private fun tone(e: Element): DawnColor? = when {
        e.primaryCommand == null || e.id.endsWith("-backdrop") || e.id.endsWith("-scrim") -> null
        e.id == highlights.pressedId -> theme.active
        e.id == highlights.hoveredId -> theme.hover
        else -> null
    }

    companion object {
        /** What a themed frame's key adds to its element's id. */
        const val FRAME_SUFFIX = ".frame"

        /** The border style [e]'s closed stroke carries (lookupCachedStyle), or null for none or an open stroke. */
        fun frameStyleOf(e: Element): gg.telvavio.ui.theme.ContainerStyle? =
            e.stroke?.takeIf { it.width > 0f }?.let { lookupCachedStyle(it, e.radius * minOf(e.rect.width, e.rect.height) / 2f) }

        /** A text field's frame and placeholder strengths, and the placeholder's and empty caret's inset. */
        private const val FIELD_ALPHA = 0.35f
        private const val HINT_ALPHA = 0.5f
        private const val FIELD_INSET = 10f

        /** How strongly a hover or press tone covers the control's fill. */
        private const val TONE_ALPHA = 0.35f

        /** The share of its opacity an inactive (disabled) element is drawn at, as a disabled colour picker is. */
        private const val DISABLED_ALPHA = 0.45f

        /** The renderer's line height, as a share of the text size: a box of n such lines wraps its text into them. */
        private const val LINE_HEIGHT = 1.3f

        /** The most lines a ShrinkToFit text is broken into before it shrinks further. */
        private const val FIT_LINES = 3

        /** The text size the layout measures by (its 8 px per character), for a node that sets none. */
        private const val TEXT_SIZE = 14f
        private val imageKinds = setOf(WidgetKind.Image, WidgetKind.IconButton, WidgetKind.Avatar)
        private val centredKinds = setOf(WidgetKind.Button, WidgetKind.IconButton, WidgetKind.Chip, WidgetKind.Badge, WidgetKind.InstallButton)

        /** A layer tied to its anchor (TooltipBuilder's), a popover or a context menu: drawn over the content. */
        private fun Element.isLifted(): Boolean =
            node.kind == WidgetKind.Stack && props.ownerKey != null || node.kind == WidgetKind.ActionPopover || node.kind == WidgetKind.ContextMenu

        /** The rule the layout culls by: scroll containers and nodes that clip their content. */
        private fun Attribute.isClipping(): Boolean = kind == WidgetKind.Scroll || layout.clipped || style.clipToBounds
    }
}
