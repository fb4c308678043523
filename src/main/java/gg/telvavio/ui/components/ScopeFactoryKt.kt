/*
 * Rebuilds a scope from props, reversing createSpec: the props label becomes the scope id and the
 * props id becomes the path.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Theme

internal fun ComponentProps.createScope(scale: Float, theme: Theme): ComponentScope2 =
    ComponentScope2(
        id = label,
        path = id,
        kind = layer,
        variant = variant,
        icon = icon,
        style = style,
        scale = scale,
        theme = theme,
    )
