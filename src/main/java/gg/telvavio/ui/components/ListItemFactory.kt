/*
 * Lays out one fixed-height row as a child node: a transparent shell card, then, when the data has
 * a subtitle, a 24-unit icon well that shows the subtitle as a glyph, then a truncated title text
 * block, and, when an action exists, a clickable button region pinned to the right edge. All
 * widths are worked out first, so the title fills exactly the space left by the icon well and the
 * action. Every dimension passes through the style's scale.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

/**
 * Builds one list item row: an optional icon well, the title and an optional
 * action button on the right.
 */
fun ComponentScope.buildListItem(
    name: String,
    data: ListItemData,
    style: ComponentScope2,
    layerName: String? = data.iconLabel,
    width: Int,
    iconSize: Int = 28,
    padding: Int = 8,
    configure: BoundsBuilder.() -> Unit = {},
) {
    val scale = style.scale
    // layerName defaults to data.iconLabel, which is non-null, so the unlayered style is used only
    // when a caller passes null explicitly.
    val resolvedStyle = layerName?.let { style.withLayer(it) } ?: style
    // The action width estimates 8 units per label character, plus 16 units of side padding, plus
    // 20 when a trailing note icon exists, capped at half the row. Example: the label "Edit" with
    // a note gives 4*8+16+20=68; with width 300 the cap is 150, so 68 stays.
    val actionWidth = data.action?.let { action ->
        val trailingIcon = if (action.note != null) 20 else 0
        (action.label.length * 8 + 16 + trailingIcon).coerceAtMost(width / 2)
    } ?: 0
    // The title is shifted right to make room for the icon well.
    val subtitleHeight = if (data.subtitle != null) 41 else 0

    child(name) {
        bounds {
            setWidth(dimension(width, scale))
            // The row height equals iconSize. configure runs last so the caller can override any
            // bound set here.
            setHeight(dimension(iconSize, scale))
            configure()
        }

        style {
            background = TextValue.Factory.literal(Color.ColorPalette.transparent)
            spacing = padding
        }
        card { applySpec(resolvedStyle.createSpec(kind = ComponentKind.Shell), ComponentKind.Shell) }

        data.subtitle?.let { iconName ->
            child("$name-icon-well") {
                bounds {
                    setLeft(dimension(3, scale))
                    // This centres the 24-unit well vertically: with iconSize 28 the top is
                    // (28-24)/2=2.
                    setTop(dimension((iconSize - 24) / 2, scale))
                    setWidth(dimension(24, scale))
                    setHeight(dimension(24, scale))
                }
                style {
                    background = TextValue.Factory.literal(palette.surface)
                    border(palette.mutedBorder, 1)
                    shadow = 6f * scale
                    // Nested elements take padding+1 and then padding+2, matching the depth passed
                    // to the text blocks at each level.
                    spacing = padding + 1
                }
                card { applySpec(resolvedStyle.createSpec("icon.well")) }

                icon("$name-icon") {
                    setText(TextValue.Factory.literal(iconName))
                    bounds {
                        // A 4-unit inset on each side centres the 16-unit glyph inside the 24-unit
                        // well.
                        setLeft(dimension(4, scale))
                        setTop(dimension(4, scale))
                        setWidth(dimension(16, scale))
                        setHeight(dimension(16, scale))
                    }
                    style {
                        textValue = TextValue.Factory.literal(palette.textPrimary)
                        spacing = padding + 2
                    }
                    card { applySpec(resolvedStyle.createSpec("icon", iconGlyph = iconName)) }
                }
            }
        }

        // The title starts at x=41 only when a subtitle, and so an icon well, exists; otherwise it
        // starts at 0. Its width is what remains after the action and a 12-unit gap. With width
        // 300, a well and a 68-wide action: 300-41-68-12=179. coerceAtLeast(1) keeps the width
        // positive on narrow rows.
        addTextBlock(
            name = "$name-title",
            text = data.title,
            x = subtitleHeight,
            y = 0,
            width = (width - subtitleHeight - actionWidth - 12).coerceAtLeast(1),
            height = iconSize,
            textStyle = TextStyle.Subtitle,
            color = palette.textPrimary,
            spec = resolvedStyle.createSpec("title"),
            scale = scale,
            depth = padding + 1,
            overflow = Overflow.Truncate,
            verticalAlign = Alignment2.Center,
        )

        // actionIconWidth repeats the 20-unit allowance used in actionWidth, so the label leaves
        // room for the note icon.
        data.action?.let { action ->
            val actionIconWidth = if (action.note != null) 20 else 0
            child("$name-action") {
                setAction(action.target)
                bounds {
                    // The button starts at width minus actionWidth, so it ends flush with the
                    // row's right edge.
                    setLeft(dimension(width - actionWidth, scale))
                    setTop(dimension(0, scale))
                    setWidth(dimension(actionWidth, scale))
                    setHeight(dimension(iconSize, scale))
                }
                style {
                    background = TextValue.Factory.literal(Color.ColorPalette.transparent)
                    tint(palette.textPrimary, 0.05f, 0.1f)
                    shadow = 6f * scale
                    spacing = padding + 1
                }
                card {
                    applySpec(
                        resolvedStyle.createSpec(action.name, ComponentKind.Button),
                        ComponentKind.Button,
                        TextStyle.Body,
                    )
                }

                // The label width removes the 16 units of padding and the icon allowance.
                // Uncapped, this is exactly label length times 8 (68-16-20=32 for "Edit"). When
                // the half-row cap applied, ShrinkToFit makes the text fit the smaller space.
                addTextBlock(
                    name = "$name-action-label",
                    text = action.label,
                    x = 8,
                    y = 0,
                    width = (actionWidth - 16 - actionIconWidth).coerceAtLeast(1),
                    height = iconSize,
                    textStyle = TextStyle.Body,
                    color = palette.accentText,
                    spec = resolvedStyle.createSpec("${action.name}.label"),
                    scale = scale,
                    depth = padding + 2,
                    textAlign = Alignment.End,
                    overflow = Overflow.ShrinkToFit,
                    verticalAlign = Alignment2.Center,
                    secondaryColor = palette.textPrimary,
                )

                action.note?.let { actionIcon ->
                    icon("$name-action-icon") {
                        setText(TextValue.Factory.literal(actionIcon))
                        bounds {
                            // The icon sits 2 units in from the button's right edge. With iconSize
                            // 28 its top is (28-14)/2=7, which centres it vertically.
                            setLeft(dimension(actionWidth - 14 - 2, scale))
                            setTop(dimension((iconSize - 14) / 2, scale))
                            setWidth(dimension(14, scale))
                            setHeight(dimension(14, scale))
                        }
                        style { spacing = padding + 2 }
                        card { applySpec(resolvedStyle.createSpec("${action.name}.icon", iconGlyph = actionIcon)) }
                    }
                }
            }
        }
    }
}
