/*
 * Draws tooltips anchored to a component through a ComponentScope. The locked variant renders only
 * a text tooltip below a given rect. The general variant first builds a child under the id holding
 * a lock icon, title style and badge card, then renders a tooltip anchored to an 18 by 18 box at
 * the icon position. Both tooltips go on layer 66 and sit the given height below their anchor.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

internal fun addLockedTooltip(
    scope: ComponentScope,
    id: String,
    text: String?,
    rect: Rect,
    height: Int,
    style: ComponentProps,
    scale: Float,
    theme: Theme
) {
    // A null text adds nothing to the scope, so callers may pass an absent message directly.
    if (text == null) {
        return
    }
    // Parameters that are not named here keep their defaults.
    scope.render(
        id + "-locked-tooltip", text, anchorId = id, anchorRect = rect, offset = Dimensions2(0, height),
        props = style, scale = scale, theme = theme, layer = 66
    )
}

internal fun addTooltip(
    scope: ComponentScope,
    id: String,
    text: String,
    lockText: String,
    iconX: Int,
    iconY: Int,
    height: Int,
    style: ComponentProps,
    scale: Float,
    theme: Theme
) {
    scope.child(id) { childScope ->
        configureLockOverlay(iconX, scale, iconY, style, lockText, childScope)
    }
    // The anchor box uses the unscaled icon position and 18 by 18 size, and the props are given
    // the tooltip prefix with the Tooltip kind.
    scope.render(
        id + "-tooltip", text, anchorId = id, anchorRect = Rect(iconX, iconY, 18, 18), offset = Dimensions2(0, height),
        props = style.withPathPrefix("tooltip", ComponentKind.Tooltip), scale = scale, theme = theme, layer = 66
    )
}

private fun configureLockOverlay(
    iconX: Int,
    scale: Float,
    iconY: Int,
    style: ComponentProps,
    lockText: String,
    scope: ComponentScope
) {
    scope.icon(TextValue.Factory.literal("asset.launcher.theme.dawn-ui.icon.lock"))
    scope.bounds { configureLockIcon(iconX, scale, iconY, it) }
    scope.style { configureLockTitle(it) }
    scope.card { configureBadge(style, lockText, scale, it) }
}

private fun configureLockIcon(iconX: Int, scale: Float, iconY: Int, bounds: BoundsBuilder) {
    bounds.x(dimension(iconX, scale))
    bounds.y(dimension(iconY, scale))
    bounds.width(dimension(18, scale))
    bounds.height(dimension(18, scale))
}

private fun configureLockTitle(style: StyleBuilder) {
    style.text(TextValue.Factory.literal(style.style().label))
    style.size(44)
}

private fun configureBadge(style: ComponentProps, text: String, scale: Float, card: CardBuilder) {
    card.applyTo(style, ComponentKind.Badge)
    card.text(text)
    // The corner radius follows the scale, so a scale of 2.0 gives 16.
    card.radius(8.0F * scale)
    card.bold(true)
}
