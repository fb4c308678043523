/*
 * Builds a badge-style child component. Its colours come from a contrast pair picked from the
 * palette, and its box shrinks with scale. A centred label block sits inside it and shrinks to
 * fit.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ColorValue
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Density
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.dp

/**
 * Measures the text at body size 10 and adds 10 units of padding.
 */
internal fun measureWidth(s: String) = TextMeasurer.measureBody(s, 10.0f) + 10

@Suppress("LongParameterList")
fun ComponentScope.addTitleBar(id: String, label: String, icon: Icon2?, bodySize: Float, labelWidth: Float, padding: Float, base: ComponentProps, priority: Int, dismissable: Boolean, scale: Float = Density.defaultValue()) {
    // key becomes the text colour, of the label too. value fills the background and border: the
    // pair comes fill first, the palette's background, then the text readable on it.
    val (value, key) = theme.pickContrastPair(palette.background, palette.foreground, palette.accent())
    child(id) {
        icon(icon)
        bounds {
            // As scale drops below 1, the left offset grows by exactly the width lost. For
            // example, padding 40 at scale 0.5 gives a width of 20 and shifts the box right by 20.
            left(dp(bodySize + padding * (1.0f - scale)))
            top(dp(labelWidth + 7.0f * (1.0f - scale)))
            width(dp(padding * scale))
            height(dp(16.0f * scale))
        }
        style {
            color(ColorValue.literal(key))
            background(ColorValue.literal(value))
            border(ColorValue.literal(value))
            spacing(5.0f * scale)
            weight(priority)
        }
        card {
            applyTo(base.withPathPrefix("tag", size = ComponentKind.Badge), ComponentKind.Badge)
            dismissable(dismissable)
            label(label)
        }
        // The label is inset 4 units, is 8 units narrower than the box, and draws two weight steps
        // above the badge.
        addTextBlock("$id-label", label, 4, 0, (padding - 8.0f).toInt(), 16, TextStyle.Meta, key, base.withPathPrefix("tag.label"), scale, zIndex = priority + 2, textAlign = Alignment.Center, overflow = Overflow.ShrinkToFit, align = Alignment2.Center, fontSize = 12.0f, wrap = false)
    }
}
