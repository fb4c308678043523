/*
 * The names the giveaway layouts (GiveawayLayoutKt2, ListLayoutKt) use in a form no file held:
 * measureTextAt called with a font weight (a single line's measured width) and the icon button
 * call of the pager and the code field's copy button (buildButtonContent under their names).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.math.roundToInt

/**
 * The width of [text] on one line at [size] and [weight] for [scale]: measureSingleLine's
 * measure, the form the giveaway layouts call measureTextAt in (the tab labels with no scale).
 */
fun measureTextAt(text: String, size: Float, weight: FontWeight, scale: Float = 1f): Int =
    measureSingleLine(text, size, weight, scale)

/**
 * buildButtonContent as the giveaway pager and code field call it: [cornerRadius] is already
 * scaled (buildButtonContent scales its radius, so it takes [cornerRadius] / [scale]), [block]
 * runs on the button node (its tooltip).
 */
internal fun ComponentScope.button(
    id: String,
    label: TextValue<String>,
    action: Icon2?,
    style: ButtonStyle2,
    enabled: TextValue<Boolean>? = null,
    size: ButtonSize,
    icon: ButtonIcon?,
    height: Int? = null,
    scale: Float,
    theme: Theme,
    props: ComponentProps,
    zIndex: Int,
    overflow: Overflow? = null,
    cornerRadius: Float,
    bounds: BoundsBuilder.() -> Unit,
    block: ComponentScope.() -> Unit,
) = buildButtonContent(
    id, label, action, style, enabled = enabled, size = size, icon = icon, height = height, scale = scale,
    theme = theme, props = props, zIndex = zIndex, overflow = overflow, radius = (cornerRadius / scale).roundToInt(),
    bounds = bounds, scopeAction = block,
)
