/*
 * The receiver of a component's card { } block: what the component is (its layer kind, stage and
 * widget kind), its identity and labels, its text settings and its behaviour (interactive,
 * tooltip, animation, action). ComponentBindings' applyTo copies a ComponentProps onto it field by
 * field; applyProps, applySpec and applyStyle are the callers' other names for that copy.
 * applyTo(ComponentScope) hands the fields that a node carries into layout to the node; the rest
 * stay here for the renderer.
 */
package gg.telvavio.ui

/** Card-level settings of one component. */
class CardBuilder {
    var layer: ComponentKind2? = null
    var variant: Stage? = null
    var widget: ComponentKind? = null
    var textStyle: TextStyle? = null
    var id: String? = null
    var label: String? = null
    var icon: String? = null
    var tooltip: String? = null
    var subtitle: String? = null
    /** The component's style record, kept for the renderer. */
    var style: Any? = null
    var layout: Icon2? = null
    var key: String? = null
    var enabled: Boolean = false
    var visible: Boolean = false
    var overflow: Overflow? = null
    var alignment: Alignment? = null
    var alignment2: Alignment2? = null
    var bold: Boolean = false
    var fontSize: Float? = null
    var letterSpacing: Float? = null
    var wrap: Boolean = false
    /** Whether the component takes pointer input; null leaves the kind's default. */
    var interactive: Boolean? = null
    /** The animation the component runs, with its timings. */
    var animation: Any? = null
    var animationTimings: List<Float> = emptyList()
    /** Whether the component animates at all. */
    var animated: Boolean = true
    /** The action a click on the component runs. */
    var action: Icon2? = null
    var accessibilityLabel: String? = null
    var horizontalAlign: Alignment? = null
    var verticalAlign: Alignment2? = null
    var maxFontSize: Float? = null
    var lineHeight: Float? = null
    var shadowEnabled: Boolean = true
    /** A filled background behind the text, with its colour and corner radius. */
    var fillBackground: Boolean = false
    var backgroundColor: Color? = null
    var backgroundRadius: Float? = null
    var clipped: Boolean = false
    var italic: Boolean = false
    var underline: Boolean = false
    var strikethrough: Boolean = false
    var caption: String? = null
    var captionSize: Float? = null
    var hint: String? = null
    var hintScale: Float = 0f
    var tag: String? = null
    /** Text border colours, fill effect and rich-text runs, kept for the renderer. */
    var border: BorderStyle? = null
    var fill: FillMode? = null
    var spans: List<TextSpan>? = null
    /** Key of the owner that annotates the component. */
    var ownerId: String? = null
    /** A text's effect (gold shift, rainbow...), handed to the node's props. */
    var textEffect: TextEffect? = null
    fun textEffect(value: TextEffect?) { textEffect = value }
    /** A sticky header: the scroll container it sticks in, the offset it pins at and the offset it lets go at. */
    var stickyContainer: String? = null
    var stickyTop: Float? = null
    var stickyUntil: Float? = null
    fun stickyContainer(value: String?) { stickyContainer = value }
    fun stickyTop(value: Float) { stickyTop = value }
    fun stickyUntil(value: Float) { stickyUntil = value }
    /** A scroll list's content height and the steps a wheel line and a page scroll it by, kept for the renderer. */
    var contentHeight: Float? = null
    var lineStep: Float? = null
    var pageStep: Float? = null
    /** A text's overflow and text style, as the membership page names them. */
    fun textFit(value: Overflow) = overflow(value)
    fun textRole(value: TextStyle) = setTextStyle(value)

    @JvmName("putLayer") fun setLayer(value: ComponentKind2?) { layer = value }
    @JvmName("putVariant") fun setVariant(value: Stage?) { variant = value }
    @JvmName("putWidget") fun setWidget(value: ComponentKind?) { widget = value }
    @JvmName("putTextStyle") fun setTextStyle(value: TextStyle?) { textStyle = value }
    @JvmName("putId") fun setId(value: String?) { id = value }
    @JvmName("putLabel") fun setLabel(value: String?) { label = value }
    @JvmName("putIcon") fun setIcon(value: String?) { icon = value }
    @JvmName("putTooltip") fun setTooltip(value: String?) { tooltip = value }
    @JvmName("putSubtitle") fun setSubtitle(value: String?) { subtitle = value }
    @JvmName("putStyle") fun setStyle(value: Any?) { style = value }
    @JvmName("putLayout") fun setLayout(value: Icon2?) { layout = value }
    @JvmName("putKey") fun setKey(value: String?) { key = value }
    @JvmName("putEnabled") fun setEnabled(value: Boolean) { enabled = value }
    @JvmName("putVisible") fun setVisible(value: Boolean) { visible = value }
    @JvmName("putAction") fun setAction(value: Icon2?) { action = value }
    @JvmName("putOverflow") fun setOverflow(value: Overflow?) { overflow = value }
    /** The vertical alignment of the text. */
    fun setAlignment(value: Alignment2?) { alignment2 = value }
    fun setTextAlignment(value: Alignment?) { alignment = value }
    @JvmName("putBold") fun setBold(value: Boolean) { bold = value }
    @JvmName("putItalic") fun setItalic(value: Boolean) { italic = value }
    @JvmName("putUnderline") fun setUnderline(value: Boolean) { underline = value }
    @JvmName("putStrikethrough") fun setStrikethrough(value: Boolean) { strikethrough = value }
    @JvmName("putFontSize") fun setFontSize(value: Float?) { fontSize = value }
    @JvmName("putWrap") fun setWrap(value: Boolean) { wrap = value }
    @JvmName("putCaption") fun setCaption(value: String?) { caption = value }
    @JvmName("putCaptionSize") fun setCaptionSize(value: Float?) { captionSize = value }
    @JvmName("putHint") fun setHint(value: String?) { hint = value }
    @JvmName("putHintScale") fun setHintScale(value: Float) { hintScale = value }
    @JvmName("putBorder") fun setBorder(value: BorderStyle?) { border = value }
    @JvmName("putFill") fun setFill(value: FillMode?) { fill = value }
    @JvmName("putSpans") fun setSpans(value: List<TextSpan>?) { spans = value }
    fun borderStyle(value: BorderStyle?) { border = value }
    fun border(value: BorderStyle?) { border = value }
    fun fillMode(value: FillMode?) { fill = value }

    fun overflow(value: Overflow?) { overflow = value }
    fun alignment(value: Alignment?) { alignment = value }
    fun alignment2(value: Alignment2?) { alignment2 = value }
    fun bold(value: Boolean) { bold = value }
    fun fontSize(value: Float?) { fontSize = value }
    fun letterSpacing(value: Float?) { letterSpacing = value }
    fun wrap(value: Boolean) { wrap = value }
    fun label(value: String?) { label = value }
    fun tooltip(value: String?) { tooltip = value }
    fun interactive(value: Boolean) { interactive = value }
    fun action(value: Icon2?) { action = value }
    fun accessibilityLabel(value: String?) { accessibilityLabel = value }
    fun horizontalAlign(value: Alignment?) { horizontalAlign = value }
    fun align(value: Alignment?) { horizontalAlign = value }
    fun verticalAlign(value: Alignment2?) { verticalAlign = value }
    fun maxFontSize(value: Float?) { maxFontSize = value }
    fun lineHeight(value: Float?) { lineHeight = value }
    fun shadow(value: Boolean) { shadowEnabled = value }
    fun fillBackground(value: Boolean) { fillBackground = value }
    fun backgroundColor(value: Color?) { backgroundColor = value }
    fun backgroundRadius(value: Float?) { backgroundRadius = value }
    /** Whether the component takes clicks and hit tests; both are its interactive flag. */
    fun clickable(value: Boolean) { interactive = value }
    fun hitTestable(value: Boolean) { interactive = value }
    fun interactable(value: Boolean) { interactive = value }
    /** Whether the node takes keyboard focus. */
    var focusable: Boolean? = null
    fun focusable(value: Boolean) { focusable = value }
    /** The badge drawn on the node, as the rail's selected entry shows its own. */
    fun badge(value: BorderStyle?) { border = value }
    /** A fixed style key the node is themed under. */
    fun styleKey(value: String?) { style = value }
    /** Whether the node can be selected (picked by a focus or selection walk); null leaves it as it is. */
    var selectable: Boolean? = null
    fun selectable(value: Boolean) { selectable = value }
    /** The least width the node's text block takes, in pixels; null for none. */
    var minWidth: Float? = null
    fun widthAtLeast(value: Float?) { minWidth = value }
    /** The horizontal and vertical alignment of the node's text, as labels give them. */
    fun alignH(value: Alignment?) { horizontalAlign = value }
    fun alignV(value: Alignment?) { verticalAlign = value?.let { VerticalAlignment.entries[it.ordinal] } }
    /** Whether the node shows a control that dismisses it. */
    var dismissable: Boolean = false
    fun dismissable(value: Boolean) { dismissable = value }
    fun cornerRadius(value: Float?) { backgroundRadius = value }
    fun textAlign(value: Alignment?) { alignment = value }
    fun contentAlign(value: Alignment?) { horizontalAlign = value }
    fun textSpans(value: List<TextSpan>?) { spans = value }
    /** The factor a bound scale is drawn at, as a tooltip that follows its anchor's scale sets it. */
    var scaleFactor: Float? = null
    fun transformScale(value: Float?) { scaleFactor = value }
    fun tag(value: String?) { tag = value }
    fun ownerId(value: String?) { ownerId = value }
    /** The layer the component is drawn on is its kind. */
    fun layerKind(value: LayerKind?) { layer = value }

    fun animated(value: Boolean) { animated = value }
    fun animation(value: Any?) { animation = value }

    /** Runs [animation] with the given timings (such as delay and duration). */
    fun animate(animation: Any?, vararg timings: Float) {
        this.animation = animation
        animationTimings = timings.toList()
    }

    // A tag chip's icon and label settings (TagLayout): the icon's tint, the group tying the icon to
    // its label, their size and gap, and the label's font.
    var tintable: Boolean = true
    var groupId: String? = null
    var labelFor: String? = null
    var iconSize: Float? = null
    var iconGap: Float? = null
    var fontName: String? = null
    var customFont: Boolean = false
    var textSize: Float? = null
    /** An icon's tint (lock notice, empty state); applyTo hands its rest colour to the node's style. */
    var tint: IconTint? = null
    fun tintable(value: Boolean) { tintable = value }
    fun groupId(value: String?) { groupId = value }
    fun labelFor(value: String?) { labelFor = value }
    fun iconSize(value: Float?) { iconSize = value }
    fun iconGap(value: Float?) { iconGap = value }
    fun fontName(value: String?) { fontName = value }
    fun customFont(value: Boolean) { customFont = value }
    fun textSize(value: Float?) { textSize = value }

    // A scroll pane's and a scrollbar's settings (ScrollContainers, ScrollbarComponents).
    var gap: Float? = null
    var hideThumb: Float? = null
    var showNestedTop: Boolean = false
    var showNestedBottom: Boolean = false
    var fadeNestedTop: Boolean = false
    var fadeNestedBottom: Boolean = false
    var opacityLabel: Float? = null
    var opacity: Float? = null
    var source: ImageSource? = null
    var rounded: Boolean = false
    fun gap(value: Float?) { gap = value }
    fun hideThumb(value: Float?) { hideThumb = value }
    fun showNestedTop(value: Boolean) { showNestedTop = value }
    fun showNestedBottom(value: Boolean) { showNestedBottom = value }
    fun fadeNestedTop(value: Boolean) { fadeNestedTop = value }
    fun fadeNestedBottom(value: Boolean) { fadeNestedBottom = value }
    fun opacityLabel(value: Float?) { opacityLabel = value }
    fun opacity(value: Float?) { opacity = value }
    fun source(value: ImageSource) { source = value }
    fun rounded(value: Boolean) { rounded = value }
    fun hint(value: String?) { hint = value }
    /** The corner radius. */
    fun corners(value: Float?) { backgroundRadius = value }
    /** Whether the content is clipped to the node; a clipped scroll pane clips its children. */
    fun clipContents(value: Boolean) { clipped = value }
    /** The style class, kept as the node's style key. */
    fun styleClass(value: String?) { style = value }

    /**
     * Hands the layout-relevant settings to [node]: the layer kind and widget kind go into its
     * props, the tooltip into its tooltip id, the label, subtitle and icon into its texts, an
     * interactive flag into its hover flag, the owner id into its owner key, the selectable flag
     * into its selectable flag, the font size, text alignment and text runs into its own, the hint (a
     * field's placeholder) into its hint, an action into its command and a filled background (a
     * badge's pill) into its fill and corner radius.
     */
    fun applyTo(node: ComponentScope) {
        node.appearance = node.appearance.copy(
            layer = layer ?: node.appearance.layer,
            widget = widget ?: node.appearance.widget,
            tooltipId = tooltip ?: node.appearance.tooltipId,
            isHoverable = interactive ?: node.appearance.isHoverable,
            ownerKey = ownerId ?: node.appearance.ownerKey,
            isSelectable = selectable ?: node.appearance.isSelectable,
            fontSize = fontSize ?: node.appearance.fontSize,
            textFit = overflow ?: node.appearance.textFit,
            alignment = alignment ?: horizontalAlign ?: node.appearance.alignment,
            effect = textEffect ?: node.appearance.effect,
            spans = spans ?: node.appearance.spans,
            hint = hint ?: node.appearance.hint,
        )
        label?.let { node.description = TextValue.literal(it) }
        subtitle?.let { node.secondaryText = TextValue.literal(it) }
        icon?.let { node.iconName = it }
        tint?.let { t -> node.style { tint(TextValue.literal(t.normal)) } }
        action?.let { node.command = it.toCommand() }
        if (clipped) node.scrollBuilder.clip(true)
        if (fillBackground) backgroundColor?.let { c ->
            node.style { background(TextValue.literal(c)); backgroundRadius?.let { radius(it) } }
        }
    }
}
