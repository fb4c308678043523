/*
 * Copies ComponentProps onto a CardBuilder field by field (applyTo, also named applyProps,
 * applySpec, applyStyle, bindProps, bindStyles and ruleComponent), and derives child props from a
 * parent by adding a dot-separated suffix to its id or label. withPath and child just forward to withPathPrefix.
 * withRelocatedPath builds a new path only when the props have no id.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.TextDirection
import gg.telvavio.ui.TextStyle

/**
 * The widget kind falls back to defaultContentSize only when props.widget is null. Every other
 * field is passed through as is, nulls included.
 */
fun CardBuilder.applyTo(props: ComponentProps, defaultContentSize: ComponentKind? = null, textStyle: TextStyle? = null) {
    setLayer(props.layer)
    setVariant(props.variant)
    setWidget(props.widget ?: defaultContentSize)
    setTextStyle(textStyle)
    setId(props.id)
    setLabel(props.label)
    setIcon(props.icon)
    setTooltip(props.tooltip)
    setSubtitle(props.subtitle)
    setStyle(props.style)
    setLayout(props.layout)
    setKey(props.key)
    setEnabled(props.enabled)
    setVisible(props.visible)
}
/**
 * The other names callers give applyTo (copyComponent, applyContext too) when they copy props onto a card; role is the text style
 * under another name.
 */
fun CardBuilder.applyProps(props: ComponentProps, defaultContentSize: ComponentKind? = null, role: TextStyle? = null, textStyle: TextStyle? = role) =
    applyTo(props, defaultContentSize, textStyle)
fun CardBuilder.applySpec(props: ComponentProps, defaultContentSize: ComponentKind? = null, role: TextStyle? = null, textStyle: TextStyle? = role) =
    applyTo(props, defaultContentSize, textStyle)
fun CardBuilder.applyStyle(props: ComponentProps, defaultContentSize: ComponentKind? = null, role: TextStyle? = null, textStyle: TextStyle? = role) =
    applyTo(props, defaultContentSize, textStyle)
fun CardBuilder.bindProps(props: ComponentProps, defaultContentSize: ComponentKind? = null, role: TextStyle? = null, textStyle: TextStyle? = role) =
    applyTo(props, defaultContentSize, textStyle)
fun CardBuilder.bindStyles(props: ComponentProps, defaultContentSize: ComponentKind? = null, role: TextStyle? = null, textStyle: TextStyle? = role) =
    applyTo(props, defaultContentSize, textStyle)
fun CardBuilder.ruleComponent(props: ComponentProps, defaultContentSize: ComponentKind? = null, role: TextStyle? = null, textStyle: TextStyle? = role) =
    applyTo(props, defaultContentSize, textStyle)
fun CardBuilder.copyComponent(props: ComponentProps, defaultContentSize: ComponentKind? = null, role: TextStyle? = null, textStyle: TextStyle? = role) =
    applyTo(props, defaultContentSize, textStyle)
fun CardBuilder.applyContext(props: ComponentProps, defaultContentSize: ComponentKind? = null, role: TextStyle? = null, textStyle: TextStyle? = role) =
    applyTo(props, defaultContentSize, textStyle)
fun ComponentProps.withPathPrefix(pathSuffix: String, size: ComponentKind? = null, subtitle: String? = null): ComponentProps =
    copy(
        widget = size ?: this.widget,
        id = when {
            // For example, id "menu" with suffix "item" gives "menu.item". The label is used only
            // when id is null. The child never inherits tooltip, layout or key.
            id != null -> "$id.$pathSuffix"
            label != null -> "$label.$pathSuffix"
            else -> null
        },
        tooltip = null,
        subtitle = subtitle ?: this.subtitle,
        layout = null,
        key = null,
    )
fun ComponentProps.withPath(pathSuffix: String, size: ComponentKind? = null, subtitle: String? = null): ComponentProps =
    withPathPrefix(pathSuffix, size, subtitle)
fun ComponentProps.child(pathSuffix: String, size: ComponentKind? = null, subtitle: String? = null): ComponentProps =
    withPathPrefix(pathSuffix, size, subtitle)
// Props without an id get a new path; props with an id keep it and only take the new size and subtitle.
fun ComponentProps.withRelocatedPath(pathSuffix: String, size: ComponentKind? = null, subtitle: String? = null): ComponentProps =
    if (id == null) {
        withPathPrefix(pathSuffix, size, subtitle)
    } else {
        // Unlike withPathPrefix, this branch keeps the existing tooltip, layout and key.
        copy(
            widget = size ?: this.widget,
            tooltip = tooltip,
            subtitle = subtitle ?: this.subtitle,
        )
    }
// The direction of the props' label: that of its first strongly directional character, left to
// right when it has none.
fun ComponentProps.textDirection(): TextDirection =
    label.orEmpty().firstNotNullOfOrNull {
        when (it.directionality) {
            CharDirectionality.RIGHT_TO_LEFT, CharDirectionality.RIGHT_TO_LEFT_ARABIC -> TextDirection.RightToLeft
            CharDirectionality.LEFT_TO_RIGHT -> TextDirection.LeftToRight
            else -> null
        }
    } ?: TextDirection.LeftToRight
