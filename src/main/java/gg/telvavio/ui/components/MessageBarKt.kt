/*
 * Builds a message bar as an overlay, with a truncated message label on the left and a 40-high
 * action button on the right, every size multiplied by the style's scale. The label and button
 * take their specs from the style scoped to layerName, which defaults to the data's tag. The
 * button's width follows its label length, and the message width and the button position are both
 * derived from that width, which leaves a 20-unit gap between them.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Binding
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle

public fun ComponentScope.show(
    name: String,
    data: MessageBarData,
    style: ComponentScope2,
    layerName: String? = data.tag,
    width: Int,
    height: Int,
    layer: Int = 8,
    onBounds: BoundsBuilder.() -> Unit = {},
) {
    val scale = style.scale
    val resolved = layerName?.let { style.withLayer(it) } ?: style
    // Allows 16 padding per side and 9 per label character, then clamps the result between 140 and
    // half the bar. For example, "Retry" gives 77, which is raised to 140. coerceIn throws if
    // width / 2 is below 140, so the bar needs a width of at least 280.
    val contentWidth = (16 * 2 + data.actionLabel.length * 9).coerceIn(140, width / 2)
    // This top offset centres the 40-high button vertically; for example, a height of 64 gives 12.
    val innerWidth = (height - 40) / 2
    overlay(name) {
        bounds {
            applyActionSize(width, scale, height, onBounds)
        }
        style {
            styleActionButton(scale, layer)
        }
        card {
            styleMessageBar(resolved)
        }
        label(
            "$name-message",
            data.message,
            20,
            0,
            (width - 40 - contentWidth - 20).coerceAtLeast(1),
            height,
            TextStyle.Subtitle,
            theme().textColor(),
            resolved.createSpec("message"),
            scale,
            layer + 1,
            overflow = Overflow.Truncate,
            verticalAlign = Alignment2.Center,
        )
        // The action button takes its interaction handling from the unscoped style.
        button(
            "$name-action",
            Binding.literal(data.actionLabel),
            data.icon,
            ButtonStyle2.Primary,
            iconVisible = Binding.literal(data.icon != null),
            size = ButtonSize.Row,
            subtitle = data.subtitle?.let { ButtonSubtitle.Text(it) },
            height = 40,
            scale = scale,
            interaction = style.interaction,
            spec = resolved.createSpec("action", ComponentKind.Button),
            layer = layer + 1,
            onBounds = {
                applyInsets(width, contentWidth, scale, innerWidth)
            },
        )
    }
}

private fun BoundsBuilder.applyActionSize(
    width: Int,
    scale: Float,
    height: Int,
    onBounds: (BoundsBuilder) -> Unit,
) {
    width(dimension(width, scale))
    height(dimension(height, scale))
    onBounds(this)
}

private fun StyleBuilder.styleActionButton(scale: Float, layer: Int) {
    color = Binding.literal(theme().accentColor())
    border(theme().borderColor(), 1)
    radius = 16f * scale
    this.layer = layer
}

private fun CardBuilder.styleMessageBar(spec: ComponentScope2) {
    applyTo(spec.createSpec(kind = ComponentKind.Card), ComponentKind.Card)
}

/**
 * Places the button 20 from the right edge. With width 800 and contentWidth 140 it spans 640 to
 * 780, while the message label runs from 20 to 620.
 */
private fun BoundsBuilder.applyInsets(width: Int, contentWidth: Int, scale: Float, innerWidth: Int) {
    left(dimension(width - 20 - contentWidth, scale))
    top(dimension(innerWidth, scale))
    width(dimension(contentWidth, scale))
}
