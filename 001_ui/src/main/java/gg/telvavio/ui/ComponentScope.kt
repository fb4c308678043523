/*
 * The screen DSL the components draw into. A ComponentScope wraps one ElementBuilder2 (the node's
 * key, widget kind and colour theme) and the four blocks that configure the node: bounds { }
 * (BoundsBuilder, the node's Geometry), style { } (StyleBuilder, its DawnStyle), card { }
 * (CardBuilder, what the component is) and scroll { } (ScrollBuilder, its container layout).
 * The child builders (child, box, group, layer, image, label, button, ...) open a nested scope,
 * run the caller's block on it, build it at once and append the Attribute to this node's
 * children, so a screen builds depth-first into the same tree ElementBuilder2 builds. Blocks can
 * be written with a receiver ({ setLeft(..) }), with a parameter ({ b -> b.x(..) }, { it.x = .. })
 * or passed as function values. componentTree runs a block on a root scope and returns the
 * DocumentRoot the layout engine lays out. An action handed to onClick becomes the node's command,
 * so the laid-out Element (and a hit test on it) leads back to it through Element.action.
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
open class ComponentScope(
    val key: String,
    val kind: WidgetKind = WidgetKind.Panel,
    val theme: Theme2 = Theme2.default,
) {
    /** The element builder the node's texts, flags, command and children go into. */
    val element: ElementBuilder2 = ElementBuilder2(key, kind, theme)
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
    fun image(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Image, block)
    fun icon(name: String, block: ComponentScope.(ComponentScope) -> Unit) = add(name, WidgetKind.Image, block)
    fun label(name: String, block: ComponentScope.(ComponentScope) -> Unit) = add(name, WidgetKind.Text, block)
    fun text(name: String, block: ComponentScope.(ComponentScope) -> Unit) = add(name, WidgetKind.Text, block)
    fun button(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Button, block)
    fun pressable(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Button, block)
    fun modal(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Modal, block)
    fun popup(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.ActionPopover, block)
    /** Deferred nodes are built in place: a plain node, a scroll container and a custom node. */
    fun deferLayout(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)
    fun deferScroll(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Scroll, block)
    fun deferCustom(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = add(name, WidgetKind.Panel, block)

    // Configuration blocks: each may be called several times and adds to the same builder.
    fun bounds(block: BoundsBuilder.(BoundsBuilder) -> Unit) { boundsBuilder.block(boundsBuilder) }
    fun style(block: StyleBuilder.(StyleBuilder) -> Unit) { styleBuilder.block(styleBuilder) }
    fun card(block: CardBuilder.(CardBuilder) -> Unit) { cardBuilder.block(cardBuilder) }
    fun scroll(block: ScrollBuilder.(ScrollBuilder) -> Unit) { scrollBuilder.block(scrollBuilder) }

    /** Position and size from a rect, in pixels. */
    fun bounds(rect: Rect) { boundsBuilder.rect(rect) }

    // Node setters.
    fun text(value: TextValue<String>?) { element.primaryText = value }
    fun text(value: String) { text(TextValue.literal(value)) }
    fun setText(value: TextValue<String>?) { text(value) }
    /** The node's content source, such as an image key, bound like its text. */
    fun source(value: TextValue<String>?) { element.primaryText = value }
    fun label(value: String?) { element.description = value?.let { TextValue.literal(it) } }
    fun icon(value: Icon2?) { element.iconName = value?.key }
    fun setIcon(value: Icon2?) { icon(value) }
    fun visible(value: Boolean) { element.visibleBinding = TextValue.literal(value) }
    fun visible(value: TextValue<Boolean>) { element.visibleBinding = value }
    fun enabled(value: Boolean) { element.enabledBinding = TextValue.literal(value) }
    fun enabled(value: TextValue<Boolean>) { element.enabledBinding = value }

    /** The action a primary click on the node runs; null clears it. */
    fun onClick(action: Icon2?) { element.command = action?.toCommand() }
    fun action(action: Icon2?) { onClick(action) }
    fun setAction(action: Icon2?) { onClick(action) }
    fun setOnClick(action: Icon2?) { onClick(action) }

    /**
     * The node as an Attribute: the card's settings and the scroll settings go into the element
     * builder, the style into its layout, and the bounds into the built node's geometry, with the
     * border and shadow colours the style holds outside DawnStyle.
     */
    fun build(): Attribute {
        cardBuilder.applyTo(element)
        element.border = scrollBuilder.applyTo(element.border)
        element.layout = styleBuilder.build()
        val built = element.build()
        return built.copy(
            geometry = boundsBuilder.build(),
            style = built.style.copy(
                borderColor = styleBuilder.strokeColor?.let { TextValue.literal(it) },
                shadowColor = styleBuilder.shadowColor,
            ),
        )
    }

    private fun add(name: String, kind: WidgetKind, block: ComponentScope.(ComponentScope) -> Unit) {
        val scope = ComponentScope(name, kind, theme)
        scope.block(scope)
        element.children += scope.build()
    }
}

/** [ComponentScope] under the names other callers use. */
typealias ContainerScope = ComponentScope
typealias ComponentBuilder = ComponentScope
typealias UiBuilder = ComponentScope
typealias ComponentFactory = ComponentScope
typealias UiComponent = ComponentScope

/*
 * The same blocks taking a function value written without a receiver ((BoundsBuilder) -> Unit)
 * or with one and no parameter (BoundsBuilder.() -> Unit); a lambda written in place goes to the
 * member.
 */
fun ComponentScope.bounds(block: (BoundsBuilder) -> Unit) { block(boundsBuilder) }
fun ComponentScope.style(block: (StyleBuilder) -> Unit) { block(styleBuilder) }
fun ComponentScope.card(block: (CardBuilder) -> Unit) { block(cardBuilder) }
fun ComponentScope.scroll(block: (ScrollBuilder) -> Unit) { block(scrollBuilder) }
fun ComponentScope.child(name: String, block: (ComponentScope) -> Unit) = child(name) { block(it) }
fun ComponentScope.box(name: String, block: (ComponentScope) -> Unit) = box(name) { block(it) }
fun ComponentScope.group(name: String, block: (ComponentScope) -> Unit) = group(name) { block(it) }
fun ComponentScope.layer(name: String, block: (ComponentScope) -> Unit) = layer(name) { block(it) }
fun ComponentScope.image(name: String, block: (ComponentScope) -> Unit) = image(name) { block(it) }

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
