/*
 * Adds a back button at the given left/top position, with the text as its label, the optional icon
 * and a leading back-arrow asset. Position and size pass through scaled(…, scale) for the bounds.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Tint

fun ComponentScope.addBackHeader(
    name: String,
    text: String,
    icon: Icon?,
    baseProps: ComponentProps,
    theme: Theme,
    scale: Float = 1.0f,
    buttonWidth: Int = 112,
    left: Int = 0,
    top: Int = 0,
    textSize: Int = 14,
    buttonHeight: Int = 40,
) {
    val label = TextValue.literal(text)
    // The icon is marked visible only when an icon was passed.
    val iconVisible = TextValue.literal(icon != null)
    val style = ButtonStyle.Neutral
    // The back arrow keeps its own colors unless the environment asks for tinted icons.
    val backArrow = IconSource.Asset(
        "asset.launcher.navigation.back-arrow",
        tint = if (environment.keepIconColors) null else Tint(environment.iconColor, environment.iconColor),
    )
    val size = ButtonSize.Row
    val overflow = Overflow.ShrinkToFit
    // The subtitle is removed so the button receives only the remaining props.
    val props = baseProps.copy(subtitle = null)
    // buttonHeight is passed both as the button's height and, scaled, as the bounds height; left,
    // top and buttonWidth are scaled the same way.
    button(
        name,
        label,
        icon,
        style,
        iconVisible = iconVisible,
        size = size,
        leadingIcon = backArrow,
        height = buttonHeight,
        scale = scale,
        theme = theme,
        props = props,
        textSize = textSize,
        overflow = overflow,
        bounds = {
            x(scaled(left, scale))
            y(scaled(top, scale))
            width(scaled(buttonWidth, scale))
            height(scaled(buttonHeight, scale))
        },
    )
}
