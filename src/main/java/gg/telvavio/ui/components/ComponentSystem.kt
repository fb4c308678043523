/*
 * The scope and props helpers ProfileListBuilder calls as objects: ComponentPropsOps moves props
 * under a path (ComponentProps.withRelocatedPath) and ComponentSystem makes a content scope
 * (ComponentScope2) from props, a scale and a theme.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.Theme

/** ComponentProps' path helpers under the object name its callers use. */
object ComponentPropsOps {
    /** [props] relocated under [path] as a [size] (ComponentProps.withRelocatedPath). */
    fun withRelocatedPath(props: ComponentProps, path: String, size: ComponentKind?, subtitle: String?): ComponentProps =
        props.withRelocatedPath(path, size, subtitle)
}

/** Makes the scopes a screen's content is built in. */
object ComponentSystem {
    /** The scope of [props]' path, layer and variant at [scale] in [theme]. */
    fun createScope(props: ComponentProps, scale: Float, theme: Theme): ComponentScope2 =
        ComponentScope2(id = props.id, kind = props.layer, variant = props.variant, scale = scale, theme = theme)
}
