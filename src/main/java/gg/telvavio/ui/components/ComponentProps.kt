package gg.telvavio.ui.components

import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Stage

/**
 * Optional properties of a component.
 */
public data class ComponentProps(
    val layer: ComponentKind2? = null,
    val variant: Stage? = null,
    val widget: ComponentKind? = null,
    val label: String? = null,
    val hint: String? = null,
    val icon: String? = null,
    val tooltip: String? = null,
    val subtitle: String? = null,
    val style: Any? = null,
    val layout: Icon2? = null,
    val key: String? = null,
    val enabled: Boolean = false,
    val visible: Boolean = false,
    /** Dotted path of the component; withPathPrefix derives a child's from it. */
    val id: String? = null,
    /** The scale the component is built at (the launcher card's factor). */
    val scale: Float = 1f,
    /** The colour theme the component is drawn in. */
    val theme: gg.telvavio.ui.Theme2 = gg.telvavio.ui.Theme2.default,
) {
    /**
     * The call form `(layer, kind = widget)` (also `tag = widget`): the layer is [layer] and the
     * widget kind is [widget].
     */
    constructor(layer: ComponentKind2? = null, kind: ComponentKind? = null, tag: ComponentKind? = kind) :
        this(layer = layer, widget = tag)

    /** The style key, as the style when it is one. */
    val styleKey: String? get() = style as? String

    /**
     * The call form `copy(layer = …, kind = widget)`: the layer is [layer], the widget kind [widget];
     * a style key is the style.
     */
    fun copy(layer: ComponentKind2? = this.layer, kind: ComponentKind? = widget, variant: Stage? = this.variant, subtitle: String? = this.subtitle, styleKey: Any? = style): ComponentProps =
        copy(layer = layer, widget = kind, variant = variant, subtitle = subtitle, style = styleKey)
}
