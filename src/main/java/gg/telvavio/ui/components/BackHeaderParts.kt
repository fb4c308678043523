/*
 * What the back header (BackHeaderKt's addBackHeader) reads besides the shared button pieces: the
 * scope's icon environment (whether art keeps its own colours, and the icon colour otherwise), a
 * tint given at rest and hovered, and its button form, which maps onto buildButtonContent.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Tint
import gg.telvavio.ui.Tone

/** How icons are drawn in a scope: in their own colours, or tinted [iconColor]. */
data class IconEnvironment(val keepIconColors: Boolean, val iconColor: Color)

/**
 * The icon environment of this scope: art keeps its own colours (the colour theme carries no
 * icon-tint setting); the icon colour is the theme's.
 */
val ComponentScope.environment: IconEnvironment get() = IconEnvironment(keepIconColors = true, iconColor = theme.iconColor())

/** A tint given at rest and hovered; an icon's tint is one colour, the one at rest. */
fun Tint(color: Color, @Suppress("UNUSED_PARAMETER") hovered: Color): Tint = color

/**
 * The back header's button [name]: [label], the action [icon] (its key), [style]'s tone, the
 * [leadingIcon] asset shown while [iconVisible], at [size]'s preset and [height]; buildButtonContent's
 * button. [textSize] is taken and not stored (the label's size follows the preset's text style).
 */
internal fun ComponentScope.button(
    name: String,
    label: TextValue<String>,
    icon: Icon?,
    style: Tone,
    iconVisible: TextValue<Boolean>,
    size: ButtonSize,
    leadingIcon: IconSource?,
    height: Int,
    scale: Float,
    theme: Theme,
    props: ComponentProps,
    textSize: Int,
    overflow: Overflow?,
    bounds: BoundsBuilder.() -> Unit,
) = buildButtonContent(
    name, label, icon?.let { Icon2(it.key) }, style, iconPresent = iconVisible, size = size,
    icon = (leadingIcon as? IconSource.Asset)?.let { ButtonIcon.Asset(it.key) }, height = height, scale = scale,
    theme = theme, props = props, overflow = overflow, bounds = bounds,
)
