/*
 * The pieces MessageBarKt's show builds a message bar with, under the names and call forms it
 * uses: its message label (addTextBlock as `label`), its action button with an optional subtitle
 * (ButtonSubtitle), the interaction a scope's style hands on, the theme's border colour, and the
 * style's layer as an assignable value.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.InteractionStyle
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.Tone

/** A button's second line: a plain [text]. */
sealed class ButtonSubtitle {
    /** The subtitle [text]. */
    data class Text(val text: String) : ButtonSubtitle()
}

/** [addTextBlock] under the name the message bar calls it, with the options it passes. */
fun ComponentScope.label(
    name: String, text: String, left: Int, top: Int, width: Int, height: Int,
    style: gg.telvavio.ui.TextStyle, color: Color, props: ComponentProps, scale: Float, zIndex: Int,
    overflow: Overflow = Overflow.Default, verticalAlign: Alignment2? = null,
) = textLabel(name, text, left, top, width, height, style, color, props, scale, zIndex, overflow = overflow, verticalAlign = verticalAlign)

/**
 * A button [name] showing [label], and [icon] while [iconVisible] is true, in [variant] at
 * [size], with [subtitle] as its second line, that fires [icon]; [height] high at [scale],
 * drawn at [layer] with [spec] as its card and placed by [onBounds].
 */
internal fun ComponentScope.button(
    name: String,
    label: TextValue<String>,
    icon: Icon2?,
    variant: Tone,
    iconVisible: TextValue<Boolean>,
    size: ButtonSize,
    subtitle: ButtonSubtitle?,
    height: Int,
    scale: Float,
    interaction: InteractionStyle,
    spec: ComponentProps,
    layer: Int,
    onBounds: BoundsBuilder.() -> Unit,
) = button(name) {
    text(label)
    if ((iconVisible as? TextValue.Resolved)?.value == true) icon(icon)
    onClick(icon)
    variant(variant)
    this.interaction = interaction
    (subtitle as? ButtonSubtitle.Text)?.let { secondaryText = TextValue.literal(it.text) }
    card { applyTo(spec, ComponentKind.Button, size.leadingLabelTextStyle) }
    style { zIndex(layer) }
    bounds {
        height(dimension(height, scale))
        onBounds()
    }
}

/** The interaction a scope's style hands on to the controls built under it. */
val ComponentScope2.interaction: InteractionStyle get() = InteractionStyle.Default

/** The theme's border colour. */
fun Theme2.borderColor(): Color = border()

/** The style's layer, assigned as `layer = …`: its z-index. */
var StyleBuilder.layer: Int
    get() = zIndex
    set(value) { zIndex(value) }
