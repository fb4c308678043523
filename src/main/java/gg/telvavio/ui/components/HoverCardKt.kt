/*
 * Renders a hover card in one of two forms, chosen by whether tooltip text is given. With text, a
 * container holds a content box with a title label, a small round "i" button and a tooltip. Child
 * ids are formed by suffixing name, and the tooltip finds its anchor button by that derived id.
 * Without text, a single pill-shaped neutral button with the icon is drawn. In both forms the
 * caller's layout lambda sets the outer bounds, and fixed sizes and font sizes are multiplied by
 * scale.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Icon
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.BoundsBuilder as ResponsiveBounds
import gg.telvavio.ui.components.BoxMetrics as LayoutMetrics
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2 as Palette
import gg.telvavio.ui.Tone
import gg.telvavio.ui.VerticalAlignment

fun ComponentScope.HoverCard(
    name: String,
    title: String,
    icon: Icon,
    props: ComponentProps,
    scale: Float = 1f,
    palette: Palette = Palette.default,
    layer: Int = 5,
    tooltipText: String? = null,
    contentOffset: Int? = null,
    layout: ResponsiveBounds.() -> Unit = { },
) {
    // Tooltip text picks the form. With it, the card is built and the function returns. Without
    // it, only the pill button below is drawn, which is the only place the icon is used.
    if (tooltipText != null) {
        // Outside the default theme the card gets fully rounded corners.
        val customTheme = theme() != Theme.default
        container(name) { card ->
            card.bounds(layout)
            card.style { paint ->
                paint.zIndex(layer)
                if (customTheme) paint.cornerRadius(999f)
            }
            card.textStyle { font -> font.applyStyle(props, ComponentKind.Card) }
            // The tooltip span is not multiplied by scale. With no offset, the span covers 0 to
            // 150. With an offset of 10, the span becomes -191 to 85 and the placement offset
            // becomes -183, which pulls the tooltip leftwards.
            card.container("$name-content") { content ->
                content.bounds { bounds ->
                    bounds.x = Dimension.Auto
                    // The inner pieces fit inside this width: the label covers 0 to 122 and the
                    // button covers 130 to 148, all scaled together. At scale 1.5 the box is 225
                    // wide, the label 183, and the button spans 195 to 222.
                    bounds.width = Dimension.Pixels(150f * scale)
                    bounds.height = Dimension.Auto
                }
                content.label("$name-label") { label ->
                    label.text(TextValue.literal(title))
                    label.bounds { bounds ->
                        bounds.x = Dimension.Pixels(0f)
                        bounds.y = Dimension.Pixels(0f)
                        bounds.width = Dimension.Pixels(122f * scale)
                        bounds.height = Dimension.Auto
                    }
                    label.style { paint -> paint.fill(TextValue.literal(paint.theme().surfaceColor())) }
                    label.textStyle { font ->
                        font.applyStyle(props, ComponentKind.Card, TextStyle.Meta)
                        // End alignment puts the title against the info button on its right.
                        font.align(Alignment.End)
                        font.verticalAlign(VerticalAlignment.Center)
                        font.fontSize(14 * scale)
                    }
                }
                content.button("$name-info") { info ->
                    info.text(TextValue.literal("i"))
                    info.bounds { bounds ->
                        bounds.x = Dimension.Pixels(130f * scale)
                        bounds.y = Dimension.Pixels(6f * scale)
                        bounds.width = Dimension.Pixels(18f * scale)
                        bounds.height = Dimension.Pixels(18f * scale)
                    }
                    info.style { paint ->
                        paint.cornerRadius(9f * scale)
                        paint.border(paint.theme().surfaceColor(), 1)
                        paint.fill(TextValue.literal(paint.theme().surfaceColor()))
                    }
                    // The ".info" suffix gives the button its own style key while keeping the
                    // other props.
                    info.textStyle { font ->
                        font.applyStyle(
                            props.copy(styleKey = props.styleKey + ".info"),
                            ComponentKind.Button,
                            TextStyle.Meta,
                        )
                        font.align(Alignment.Center)
                    }
                }
                // The tooltip hangs off the info button; a content offset shifts its span and position.
                content.tooltip(
                    "$name-tooltip",
                    tooltipText,
                    anchorId = "$name-info",
                    anchor = AnchorRect(130, 6, 18, 18),
                    span = contentOffset?.let { HorizontalSpan(75 + it - 276, 75 + it) } ?: HorizontalSpan(0, 150),
                    placement = contentOffset?.let { TooltipPlacement.Offset(75 + it - 268, 0) }
                        ?: TooltipPlacement.Auto,
                    metrics = LayoutMetrics(panelWidth = 260),
                    props = props.copy(kind = ComponentKind.Tooltip),
                    scale = scale,
                    palette = palette,
                    layer = layer + 100,
                )
            }
        }
        // Returning here keeps the plain button below from also being added.
        return
    }
    // One palette colour serves as both border and fill, so the pill shows as a solid shape.
    val color = palette.button().background()
    button(name) { button ->
        button.text(TextValue.literal(title))
        button.tone(Tone.Neutral)
        // The hover and pressed tones match the resting tone, so interaction does not change the
        // tone.
        button.hoverTone(Tone.Neutral)
        button.pressedTone(Tone.Neutral)
        button.buttonStyle(ButtonStyle.Default)
        button.icon(icon)
        button.bounds(layout)
        button.style { paint ->
            paint.border(color, 1)
            paint.cornerRadius(999f)
            paint.fill(TextValue.literal(color))
            paint.zIndex(layer)
        }
        button.textStyle { font ->
            font.applyStyle(props, ComponentKind.Button, TextStyle.Meta)
            font.align(Alignment.Center)
            // Long titles shrink to fit the pill rather than overflow it.
            font.overflow(Overflow.ShrinkToFit)
            font.fontSize(14 * scale)
        }
    }
}
