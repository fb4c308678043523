/*
 * The screen DSL the components draw into. A ComponentScope is one node under construction: its
 * key, widget kind and colour theme, the node fields ElementBuilder2 keeps (texts, icon, flags,
 * tones, command, children) and the four blocks that configure it: bounds { } (BoundsBuilder, the
 * node's Geometry), style { } (StyleBuilder, its DawnStyle), card { } (CardBuilder, what the
 * component is) and scroll { } (ScrollBuilder, its container layout). build() fills the same
 * Attribute fields as ElementBuilder2.build(), which stays out of the build while its appearance
 * builder (ElementBuilder) does not compile. The child builders (child, box, group, layer, image,
 * label, button, ...) open a nested scope, run the caller's block on it, build it at once and
 * append the Attribute to this node's children, so a screen builds depth-first into the tree the
 * layout engine lays out. Blocks can be written with a receiver ({ setLeft(..) }), with a
 * parameter ({ b -> b.x(..) }, { it.x = .. }) or passed as function values. componentTree runs a
 * block on a root scope and returns the DocumentRoot. An action handed to onClick becomes the
 * node's command, so the laid-out Element (and a hit test on it) leads back to it through
 * Element.action.
 */
package gg.telvavio.ui

/**
 * The receiver of the component DSL: one node under construction. Callers also name it
 * ContainerScope, ComponentBuilder, UiBuilder, ComponentFactory and UiComponent.
 *
 * @param key The node's name, its id in the laid-out tree.
 * @param kind The widget kind, which also picks the layout mode of the children.
 * @param theme The colour theme the node and its children are built with.
 */
class ComponentScope(
    val key: String,
    val kind: WidgetKind = WidgetKind.Panel,
    val theme: Theme2 = Theme2.default,
) {
    // The node fields, under ElementBuilder2's names.
    var primaryText: TextValue<String>? = null
    var secondaryText: TextValue<String>? = null
    var description: TextValue<String>? = null
    var iconName: String? = null
    var visibleBinding: TextValue<Boolean> = TextValue.literal(true)
    var enabledBinding: TextValue<Boolean> = TextValue.literal(true)
    var disabledBinding: TextValue<Boolean> = TextValue.literal(false)
    var tone: Tone = Tone.Neutral
    var hoverTone: Tone? = null
    var activeTone: Tone? = null
    /** Whether the node shows as selected (a chosen tab, a checked row), and how a button arranges its content. */
    var selectedBinding: TextValue<Boolean> = TextValue.literal(false)
    var buttonArrangement: ButtonArrangement = ButtonArrangement.Normal
    /** The command a primary click on the node fires. */
    var command: Command? = null
    var appearance: ElementProps = ElementProps()
    /** Built children, in call order. */
    val children: MutableList<Attribute> = mutableListOf()
    val boundsBuilder: BoundsBuilder = BoundsBuilder()
    val styleBuilder: StyleBuilder = StyleBuilder(theme)
    val cardBuilder: CardBuilder = CardBuilder()
    val scrollBuilder: ScrollBuilder = ScrollBuilder()

    /** The theme's input palette. */
    val palette: ThemeColors2 get() = theme.palette

    fun theme(): Theme2 = theme
    fun palette(): ThemeColors2 = palette

    // Child builders: each opens a nested node of one widget kind under [name].
    fun child(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)
    fun box(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)
    fun group(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)
    fun section(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)
    fun panel(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)
    fun container(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)
    fun frame(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)
    fun node(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)
    fun component(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)
    fun item(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)
    fun slot(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)
    fun nested(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)
    /** A layer stacks over its siblings. */
    fun layer(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Stack, block)
    fun overlay(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Stack, block)
    fun image(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Image, block)
    fun icon(name: String, block: ComponentScope.(ComponentScope) -> Unit) = add(name, WidgetKind.Image, block)
    fun label(name: String, block: ComponentScope.(ComponentScope) -> Unit) = add(name, WidgetKind.Text, block)
    fun text(name: String, block: ComponentScope.(ComponentScope) -> Unit) = add(name, WidgetKind.Text, block)
    fun button(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Button, block)
    fun pressable(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Button, block)
    /** A check box and an on/off switch: a click fires their command, their selected value is their state. */
    fun checkbox(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Checkbox, block)
    fun toggle(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Toggle, block)
    /** Text fields: a click focuses one, and typed text goes to the binding its text is read from. */
    fun textInput(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Input, block)
    fun searchInput(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.SearchBox, block)
    fun modal(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Modal, block)
    fun popup(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.ActionPopover, block)
    fun shape(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)
    fun caption(name: String, block: ComponentScope.(ComponentScope) -> Unit) = add(name, WidgetKind.Text, block)
    /** Deferred nodes are built in place: a plain node, a scroll container and a custom node. */
    fun deferLayout(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)
    fun deferScroll(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Scroll, block)
    fun deferCustom(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)

    // Configuration blocks: each may be called several times and adds to the same builder.
    fun bounds(block: BoundsBuilder.(BoundsBuilder) -> Unit) { boundsBuilder.block(boundsBuilder) }
    fun style(block: StyleBuilder.(StyleBuilder) -> Unit) { styleBuilder.block(styleBuilder) }
    fun card(block: CardBuilder.(CardBuilder) -> Unit) { cardBuilder.block(cardBuilder) }
    fun scroll(block: ScrollBuilder.(ScrollBuilder) -> Unit) { scrollBuilder.block(scrollBuilder) }

    /** The same blocks under the other names callers give them. */
    fun layout(block: BoundsBuilder.(BoundsBuilder) -> Unit) = bounds(block)
    fun constraints(block: BoundsBuilder.(BoundsBuilder) -> Unit) = bounds(block)
    fun area(block: BoundsBuilder.(BoundsBuilder) -> Unit) = bounds(block)
    fun styling(block: StyleBuilder.(StyleBuilder) -> Unit) = style(block)
    fun appearance(block: CardBuilder.(CardBuilder) -> Unit) = card(block)
    fun semantics(block: CardBuilder.(CardBuilder) -> Unit) = card(block)
    fun props(block: CardBuilder.(CardBuilder) -> Unit) = card(block)
    fun meta(block: CardBuilder.(CardBuilder) -> Unit) = card(block)
    fun attributes(block: CardBuilder.(CardBuilder) -> Unit) = card(block)
    fun behavior(block: CardBuilder.(CardBuilder) -> Unit) = card(block)
    fun properties(block: CardBuilder.(CardBuilder) -> Unit) = card(block)

    /** Position and size from a rect, in pixels. */
    fun bounds(rect: Rect) { boundsBuilder.rect(rect) }
    fun setBounds(rect: Rect) { bounds(rect) }
    fun setBounds(block: BoundsBuilder.(BoundsBuilder) -> Unit) = bounds(block)
    fun position(block: BoundsBuilder.(BoundsBuilder) -> Unit) = bounds(block)

    // Node setters.
    fun text(value: TextValue<String>?) { primaryText = value }
    fun text(value: String) { text(TextValue.literal(value)) }
    fun setText(value: TextValue<String>?) { text(value) }
    /** The node's content source, such as an image key, bound like its text: a plain node or layer given one is an image. */
    fun source(value: TextValue<String>?) { primaryText = value; sourced = value != null }
    private var sourced = false
    /** A node's label is the text it shows. */
    fun label(value: TextValue<String>?) { text(value) }
    fun label(value: String) { text(value) }
    fun icon(value: Icon2?) { iconName = value?.key }
    fun setIcon(value: Icon2?) { icon(value) }
    fun visible(value: Boolean) { visibleBinding = TextValue.literal(value) }
    fun visible(value: TextValue<Boolean>) { visibleBinding = value }
    fun enabled(value: Boolean) { enabledBinding = TextValue.literal(value) }
    fun enabled(value: TextValue<Boolean>) { enabledBinding = value }
    /** The button tone at rest, hovered and pressed. */
    fun variant(value: Tone) { tone = value }
    fun hoverVariant(value: Tone?) { hoverTone = value }
    fun pressedVariant(value: Tone?) { activeTone = value }
    fun setButtonStyle(value: Tone) { variant(value) }
    fun buttonStyle(value: Tone) { variant(value) }
    fun hoverStyle(value: Tone?) { hoverVariant(value) }
    fun pressedStyle(value: Tone?) { pressedVariant(value) }
    fun selected(value: Boolean) { selectedBinding = TextValue.literal(value) }
    fun selected(value: TextValue<Boolean>) { selectedBinding = value }
    fun arrangement(value: ButtonArrangement) { buttonArrangement = value }
    fun setArrangement(value: ButtonArrangement) { arrangement(value) }

    /** The action a primary click on the node runs; null clears it. */
    fun onClick(action: Icon2?) { command = action?.toCommand() }
    fun action(action: Icon2?) { onClick(action) }
    fun setAction(action: Icon2?) { onClick(action) }
    fun setOnClick(action: Icon2?) { onClick(action) }
    /** The command a secondary (context) click fires. */
    var secondaryCommand: Command? = null
    fun onContextClick(action: Icon2?) { secondaryCommand = action?.toCommand() }

    /** Ties the node to the node named [name] it belongs to, as a tooltip to its anchor. */
    fun parent(name: String) { cardBuilder.ownerId(name) }
    /** Binds the node's scale. */
    fun bindScale(value: TextValue<Float>) { styleBuilder.setScale(value) }
    /** The node's text, as tooltips set it. */
    fun content(value: TextValue<String>?) { text(value) }
    /** Names the node whose tooltip this node shows on hover; null for none. */
    fun tooltipTarget(name: String?) { cardBuilder.tooltip(name) }

    /**
     * The node as an Attribute, filled as ElementBuilder2.build() fills it: the tone always
     * replaces the style's, the hover and pressed tones only when set. The card's settings go into
     * the props and texts, the scroll settings into the container layout, the bounds into the
     * geometry, and the border and shadow colours the style keeps apart into the style. The corner
     * radius is in pixels, 0 (square) where none is set. The colour color(…) sets is the text colour
     * of a node that shows text and the fill of one that does not (a text node's tint is its text
     * colour too); the text colour and the style's text size reach the props' foreground and font size.
     */
    fun build(): Attribute {
        cardBuilder.applyTo(this)
        val style = styleBuilder.build()
        val showsText = primaryText != null
        // A text node has no image to tint: the tint it is given is its text colour.
        val textColor = styleBuilder.textColor ?: styleBuilder.nodeColor.takeIf { showsText }
            ?: styleBuilder.tint.takeIf { showsText && kind == WidgetKind.Text }
        return Attribute(
            name = key,
            kind = if (sourced && (kind == WidgetKind.Panel || kind == WidgetKind.Stack)) WidgetKind.Image else kind,
            geometry = boundsBuilder.build(),
            layout = scrollBuilder.applyTo(GridLayout()),
            style = style.copy(
                tone = tone,
                borderTone = hoverTone ?: style.borderTone,
                iconTone = activeTone ?: style.iconTone,
                borderColor = styleBuilder.strokeColor?.let { TextValue.literal(it) },
                shadowColor = styleBuilder.shadowColor,
                background = if (showsText) styleBuilder.background else style.background,
                cornerRadius = style.cornerRadius ?: 0f,
            ),
            props = appearance.copy(
                foreground = textColor?.let { when (it) { is TextValue.Resolved -> it.value; is TextValue.Bound -> it.current } } ?: appearance.foreground,
                fontSize = appearance.fontSize ?: styleBuilder.size,
            ),
            textBinding = primaryText,
            subtitleBinding = secondaryText,
            labelBinding = description,
            disabledBinding = disabledBinding,
            activeBinding = enabledBinding,
            visibleBinding = visibleBinding,
            selectedBinding = selectedBinding,
            command = command,
            secondaryCommand = secondaryCommand,
            iconName = iconName,
            children = children.toList(),
        )
    }

    private fun add(name: String, kind: WidgetKind, block: ComponentScope.(ComponentScope) -> Unit) {
        val scope = ComponentScope(name, kind, theme)
        scope.block(scope)
        children += scope.build()
    }
}

/** [ComponentScope] under the names other callers use. */
typealias ContainerScope = ComponentScope
typealias ComponentBuilder = ComponentScope
typealias UiBuilder = ComponentScope
typealias ComponentFactory = ComponentScope
typealias UiComponent = ComponentScope

/**
 * Runs [block] on a root node named [id] and returns the document the layout engine lays out.
 * The id must be a valid path (see PathValidator).
 */
fun componentTree(id: String, theme: Theme2 = Theme2.default, block: ComponentScope.() -> Unit): DocumentRoot {
    val root = ComponentScope(id, WidgetKind.Panel, theme)
    root.block()
    return DocumentRoot(id, root.build())
}

/**
 * An action as a command: any key becomes a valid command id, and the key itself travels in the
 * payload under "action".
 */
fun Icon2.toCommand(): Command =
    Command(PathValidator.toReferencePath(key), mapOf("action" to FacetValue.StringValue(key)))

/** The action a click on this node runs, as handed to onClick. */
val Attribute.action: Icon2?
    get() = (command?.payload?.get("action") as? FacetValue.StringValue)?.let { Icon2(it.value) }

/** The action a click on this laid-out element runs, as handed to onClick. */
val Element.action: Icon2? get() = sourceNode.action
