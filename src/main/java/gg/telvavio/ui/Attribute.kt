/*
 * One node of a document's declarative tree, as ElementBuilder2 builds it and the layout engine,
 * hit tester and target resolver read it: a name and widget kind, its geometry, container layout,
 * style and behaviour settings, the bindings resolved at layout time, the commands it fires and
 * its children. The node's name is also its id and its tag in the layout indexes.
 */
package gg.telvavio.ui

/**
 * A declarative UI node.
 *
 * @param name Name of the node; unique names let layout, lookups and hit tests find it.
 * @param kind Widget kind, which also picks the layout mode when [layout] leaves it Absolute.
 * @param geometry Size and position within the parent.
 * @param layout How the children are placed: mode, padding, gap, columns, wrap and scroll.
 * @param style Visual style.
 * @param props Behaviour settings.
 * @param command Command fired by a primary click on the node.
 * @param secondaryCommand Command fired by a secondary click.
 * @param group Name of the element this node belongs to, such as a tooltip's target.
 */
data class Attribute(
    val name: String,
    val kind: WidgetKind,
    val geometry: Geometry = Geometry(),
    val layout: GridLayout = GridLayout(),
    val style: DawnStyle = DawnStyle(),
    val props: ElementProps = ElementProps(),
    val textBinding: Bindable<String>? = null,
    val subtitleBinding: Bindable<String>? = null,
    val labelBinding: Bindable<String>? = null,
    val value: Bindable<Float>? = null,
    val opacityBinding: Bindable<Float>? = null,
    val activeBinding: Bindable<Boolean> = Bindable.literal(true),
    val disabledBinding: Bindable<Boolean> = Bindable.literal(false),
    val visibleBinding: Bindable<Boolean> = Bindable.literal(true),
    /** Whether the node shows as selected; the components' selected(…) sets it. */
    val selectedBinding: Bindable<Boolean> = Bindable.literal(false),
    val scaledBinding: Bindable<Boolean> = Bindable.literal(true),
    val command: Command? = null,
    val secondaryCommand: Command? = null,
    val group: String? = null,
    val padding: Spacing = Spacing(),
    val spacing: Float? = null,
    val iconName: String? = null,
    val startOffset: TokenSource? = null,
    val endOffset: TokenSource? = null,
    val children: List<Attribute> = emptyList(),
) {
    /** The name, under which the layout indexes and hit tests find the node. */
    val id: String get() = name
    val tag: String get() = name
    val type: WidgetKind get() = kind
    val nodes: List<Attribute> get() = children
    val tooltipTarget: String? get() = group
    /** The value binding, read by sliders and the binding index. */
    val binding: Bindable<Float>? get() = value
    /** The behaviour settings, which the layout animator reads as the node's spec. */
    val spec: ElementProps get() = props
}
