/*
 * Builds a layered card component and computes the vertical layout for its text. `addCard` stacks
 * sibling layers in this order: background, optional images, shades, hover, sheen, option chips,
 * title, meta and outline. It gives them rising z-indexes counted up from its `padding` argument.
 * Each layer copies the field's shared style spec under its own name. `computeLayout` places the
 * meta line, title and chip row upward from the card's bottom edge in unscaled units. `countLines`
 * and `measureWidth` supply the text measurements, and `addLayer` scales every coordinate and font
 * size when it places text.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Typography
import gg.telvavio.ui.VerticalAlignment
import gg.telvavio.ui.adjust
import gg.telvavio.ui.withAlpha
import java.util.Locale

/**
 * `width` and `height` are unscaled units, converted with `scl(scale)` at each bounds block.
 * `padding` is the base z-index for every layer rather than a spacing value. `block` runs last in
 * the root bounds, so it can override the width and height set just before it.
 */
internal fun ComponentScope.addCard(
    name: String,
    field: DropdownField,
    style: ComponentProps,
    width: Int,
    height: Int,
    maxFontSize: Int = 26,
    padding: Int = 12,
    block: BoundsBuilder.() -> Unit = {},
) {
    val scale = style.scale
    // Every sub-layer copies this spec with its own name (and sometimes kind or parentPath), so
    // they all inherit its other settings.
    val cardStyle = style.layer(field.name)
    child(name) {
        icon(field.icon)
        bounds {
            this.width = width.scl(scale)
            this.height = height.scl(scale)
            block()
        }
        style {
            color = TextValue.literal(theme.newSecondary)
            radius = 16f * scale
            bold = true
            zIndex = padding
        }
        card {
            applyTo(cardStyle.copy(kind = ComponentKind.Card), ComponentKind.Card)
            text = TextValue.literal(field.value)
            clipped = true
            shadow = createParticleConfig(name, scale, inset = 5f, blur = 6f, spread = 4f)
        }

        val suffixRaw = field.suffix
        // The fallback image is added only when a suffix exists and differs from the placeholder,
        // so the same image path is never layered twice. It shares z-index `padding + 1` with the
        // placeholder image.
        if (suffixRaw != null && suffixRaw != field.placeholder) {
            layer(name + "-image-fallback") {
                value = TextValue.literal(suffixRaw)
                bounds {
                    this.width = width.scl(scale)
                    this.height = height.scl(scale)
                }
                style {
                    fit(ImageFit.Cover)
                    zIndex = padding + 1
                }
                card {
                    applyTo(cardStyle.copy(name = "image.fallback", parentPath = suffixRaw))
                    showScrollbar = false
                    scaleFactor = 1.06f
                }
            }
        }

        // When `placeholder` is null, no image layer is added and the card background shows
        // through the shades.
        val placeholder = field.placeholder
        if (placeholder != null) {
            layer(name + "-image") {
                value = TextValue.literal(placeholder)
                bounds {
                    this.width = width.scl(scale)
                    this.height = height.scl(scale)
                }
                style {
                    fit(ImageFit.Cover)
                    zIndex = padding + 1
                }
                card {
                    applyTo(cardStyle.copy(name = "image", parentPath = placeholder))
                    showScrollbar = false
                    scaleFactor = 1.06f
                }
            }
        }

        // Layout geometry
        val layout = computeLayout(field, width, height, maxFontSize, scale)

        // The theme's dark flag selects which gradient recipe the two shade layers use below.
        val isDark = theme.isDark()
        val fillColor = theme.cardSurface

        // The bottom shade turns opaque just above the title, starting 28 units higher
        val shadeEnd = (layout.titleY - 8).coerceIn(0, height)
        // The shade follows the title position from `computeLayout`. For example, `titleY = 304`
        // gives `shadeEnd = 296` and `shadeStart = 268`. The coercions keep both values inside the
        // card when the title sits near or above the top edge.
        val shadeStart = (shadeEnd - 28).coerceAtLeast(0)

        // Horizontal shade across the whole card
        child(name + "-shade") {
            bounds {
                this.width = width.scl(scale)
                this.height = height.scl(scale)
            }
            style {
                if (isDark) {
                    gradient(
                        fillColor.adjust(0),
                        fillColor.adjust(0),
                        Orientation.Horizontal,
                    )
                } else {
                    gradient(
                        theme.roleColor(ColorRole.SurfaceBase, 0xF2070707),
                        Color(0x00070707),
                        Orientation.Horizontal,
                        listOf(
                            0f to theme.roleColor(ColorRole.SurfaceBase, 0xF2070707),
                            0.45f to theme.roleColor(ColorRole.SurfaceBase, 0xC0070707),
                            1f to theme.roleColor(ColorRole.ScrimHalf, 0x05070707),
                        ),
                    )
                }
                radius = 16f * scale
                zIndex = padding + 2
            }
            card {
                applyTo(cardStyle.copy(name = "shade"))
            }
        }

        // Bottom Shade - darkens toward the title/meta area
        child(name + "-shade-bottom") {
            bounds {
                this.width = width.scl(scale)
                this.height = height.scl(scale)
            }
            style {
                if (isDark) {
                    // Stops are fractions of the card height, so with height 400 the ramp runs
                    // from 0.67 to 0.74. `coerceAtLeast(topPct)` keeps the stop list
                    // non-decreasing even when `shadeEnd` was clamped below `shadeStart`.
                    val topPct = shadeStart.toFloat() / height
                    val opaqueCoveragePct = shadeEnd.toFloat() / height
                    gradient(
                        fillColor.adjust(0),
                        fillColor.adjust(240),
                        Orientation.Vertical,
                        listOf(
                            0f            to fillColor.adjust(0),
                            topPct             to fillColor.adjust(0),
                            opaqueCoveragePct.coerceAtLeast(topPct) to fillColor.adjust(240),
                            1f            to fillColor.adjust(240),
                        ),
                    )
                    radius = 16f * scale
                } else {
                    // In the light theme the stops are fixed fractions and do not depend on the
                    // title position.
                    gradient(
                        Color(0x00070707),
                        theme.roleColor(ColorRole.SurfaceBase, 0xE0070707),
                        Orientation.Vertical,
                        listOf(
                            0f to Color(0x00070707),
                            0.4f to Color(0x00070707),
                            1f to theme.roleColor(ColorRole.SurfaceBase, 0xE0070707),
                        ),
                    )
                    radius = 16f * scale
                }
                zIndex = padding + 2
            }
            card {
                applyTo(cardStyle.copy(name = "shade.bottom"))
            }
        }

        // Hover topper layer – same dimensions as the outer card
        child(name + "-hover") {
            bounds {
                this.width = width.scl(scale)
                this.height = height.scl(scale)
            }
            style {
                color = TextValue.literal(theme.withAlpha(0xFF))
                radius = 16f * scale
                setLetterSpacing(0f)
                opacity(TextValue.literal(0.04f))
                zIndex = padding + 2
            }
            card {
                applyTo(cardStyle.copy(name = "hover"))
            }
        }

        // Sheen highlight
        val sheen = cardStyle.copy(name = "sheen")
        // The sheen sits at `padding + 3`, above the shades and hover layer but below the chips
        // and text.
        renderSheen(name, width, height, scale, padding + 3, sheen)

        // Chips row
        var chipX = 20
        // Chips are laid out left to right from x = 20 (matching the text inset), each 26 units
        // tall at `layout.chipY`. `chipX` only grows by chip width plus a 6-unit gap, and nothing
        // wraps to a new row.
        field.options.forEachIndexed { idx, option ->
            val chipWidth = measureWidth(option.label, scale)
            child(name + "-chip-" + idx) {
                bounds {
                    x = chipX.scl(scale)
                    y = layout.chipY.scl(scale)
                    this.width = chipWidth.scl(scale)
                    this.height = 26.scl(scale)
                }
                style {
                    color = TextValue.literal(selectPrimary(option.kind, theme))
                    radius = 8f * scale
                    zIndex = padding + 4
                }
                card {
                    applyTo(cardStyle.copy(name = "chip." + idx))
                }
            }
            // The label is uppercased with `Locale.ROOT`, the same way `measureWidth` measures it,
            // so the rendered text matches the width reserved for its chip.
            addLayer(name + "-chip-" + idx + "-label", option.label.uppercase(Locale.ROOT), chipX, layout.chipY, chipWidth, 26, TextStyle.Label, selectSecondary(option.kind, theme), labelSize(scale), 26f,
                cardStyle.copy(name = "chip." + idx + ".label"),
                scale,
                padding + 5,
                hAlign = Alignment.Center,
            )
            chipX += chipWidth + 6
        }

        // Title + meta
        addLayer(name + "-title", field.value, 20, layout.titleY, layout.contentWidth, layout.titleHeight, TextStyle.Title, theme.titleColor, layout.titleSize * 0.85f, layout.titleSize.toFloat(),
            cardStyle.copy(name = "title"),
            scale,
            padding + 5,
            hAlign = Alignment.Start,
            resizeVertical = true,
        )
        // The meta layer is added only for a non-blank tooltip, matching `computeLayout`, which
        // then reserves no meta height or title spacing.
        if (field.tooltip.isNotBlank()) {
            addLayer(name + "-meta", field.tooltip, 20, layout.metaY, layout.contentWidth, bodySize(scale), TextStyle.Body, theme.metaColor, Typography.fontSize(TextStyle.Body, 14f, scale), bodySize(scale).toFloat(),
                cardStyle.copy(name = "meta"),
                scale,
                padding + 5
            )
        }

        // Outline topper
        child(name + "-outline") {
            bounds {
                this.width = width.scl(scale)
                this.height = height.scl(scale)
            }
            style {
                color = TextValue.literal(Color.transparent)
                // The outline is the topmost layer at `padding + 6`, with a transparent fill so
                // only the 1-unit stroke shows.
                stroke(theme.roleColor(ColorRole.RuleStrong, 0xFF2A2A2A), 1)
                radius = 16f * scale
                zIndex = padding + 6
            }
            card {
                applyTo(cardStyle.copy(name = "outline"))
            }
        }
    }
}

/**
 * Callers pass unscaled geometry, and this method multiplies position, size, font size and line
 * height by `scale`. Text layers are neither hoverable nor focusable.
 */
private fun ComponentScope.addLayer(
    name: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    textStyle: TextStyle,
    color: Color,
    fontSize: Float,
    lineHeight: Float,
    spec: ComponentProps,
    scale: Float,
    zIndex: Int,
    hAlign: Alignment = Alignment.Start,
    resizeVertical: Boolean = false,
) {
    textLayer(name) {
        content = TextValue.literal(text)
        bounds {
            this.x = x.scl(scale)
            this.y = y.scl(scale)
            this.width = width.scl(scale)
            this.height = height.scl(scale)
        }
        style {
            textColor = TextValue.literal(color)
            this.zIndex = zIndex
        }
        card {
            applyTo(spec, textStyle = textStyle)
            hoverable(false)
            focusable = false
            horizontalAlign = hAlign
            // Multi-line text grows from the top; single-line text is centred and shrunk to fit
            verticalAlign = if (resizeVertical) VerticalAlignment.Top else VerticalAlignment.Center
            overflow = if (resizeVertical) Overflow.Default else Overflow.ShrinkToFit
            this.fontSize = fontSize * scale
            this.lineHeight = lineHeight * scale
        }
    }
}

/**
 * Delegates to `buildSection` with the card's 16-unit corner radius.
 */
internal fun ComponentScope.addBadge(name: String, style: ComponentProps, x: Int, y: Int, width: Int, height: Int, padding: Int = 12) {
    buildSection(name, style, x, y, width, height, name = name, radius = 16f, zIndex = padding)
}

/**
 * Worked example: width 300, height 400, a non-blank tooltip, and a body line height of 20. This
 * gives `contentWidth = 239`. A two-line title at size 26 gives `titleHeight = 52`, `metaY = 400 -
 * 18 - 20 = 362`, `titleY = 362 - 6 - 52 = 304` and `chipY = 304 - 10 - 26 = 268`.
 */
fun computeLayout(field: DropdownField, width: Int, height: Int, maxFontSize: Int, scale: Float): CardMetrics {
    // Subtracts the 20-unit inset on each side, then keeps 92% of the rest. The result is at least
    // 1, so narrow cards still give `countLines` a positive width.
    val contentWidth = (((width - 40) * 0.92f).toInt()).coerceAtLeast(1)
    var titleScale = maxFontSize
    var titleLines = countLines(field.value, contentWidth, maxFontSize)

    // Shrink the title font until it fits in two lines or reaches the minimum size
    while (titleLines > 2 && titleScale > 16) {
        // The size drops in steps of 2 and stops once it is 16 or less. From 26 it ends at 16, but
        // an odd start such as 27 ends at 15.
        titleScale -= 2
        titleLines = countLines(field.value, contentWidth, titleScale)
    }

    // Only up to two lines are reserved, even if the title still needs more at the smallest size.
    // The title layer grows from the top with default overflow.
    val finalLines = titleLines.coerceIn(1, 2)
    val titleHeight = finalLines * titleScale
    val metaHeight = if (field.tooltip.isBlank()) 0 else bodySize(scale)
    // Positions stack upward: 18 units of bottom margin, then the meta line, a 6-unit gap (0
    // without meta), the title, 10 units of gap and the 26-unit chip row.
    val metaY = height - 18 - metaHeight
    val titleSpacing = if (field.tooltip.isBlank()) 0 else 6
    val titleY = metaY - titleSpacing - titleHeight
    val chipY = titleY - 10 - 26

    return CardMetrics(
        chipY = chipY,
        titleY = titleY,
        titleSize = titleScale,
        titleLines = finalLines,
        titleHeight = titleHeight,
        metaY = metaY,
        contentWidth = contentWidth
    )
}

/**
 * Greedy word wrap: a word joins the current line if it fits with one space, and otherwise starts
 * a new line. Any whitespace run counts as a single break.
 */
fun countLines(text: String, maxWidth: Int, fontSize: Int): Int {
    // Measures at 85% of the nominal size, the same factor `addCard` applies to the title font, so
    // wrapping predictions match the rendered title.
    val size = fontSize * 0.85f
    var lines = 1
    var line = 0
    val spaceWidth = TextMeasurer.measureHeading(" ", size)
    // Empty or blank text splits into one empty word and still counts as one line.
    text.trim().split(Regex("\\s+")).forEach { word ->
        val wordWidth = TextMeasurer.measureHeading(word, size)
        // The first word on a line is always placed, even when it alone is wider than `maxWidth`.
        if (line == 0) {
            line = wordWidth
        } else if (line + spaceWidth + wordWidth <= maxWidth) {
            line += spaceWidth + wordWidth
        } else {
            lines += 1
            line = wordWidth
        }
    }
    return lines
}

fun measureWidth(text: String, scale: Float): Int {
    val label = text.uppercase(Locale.ROOT)
    val size = labelSize(scale)
    // Adds 20 units to the measured text, which is the horizontal padding around a centred chip
    // label.
    return TextMeasurer.measureHeading(label, size) + 20
}

/**
 * Shared by chip measurement and the chip label layers, so both use the same label size.
 */
private fun labelSize(scale: Float): Float = Typography.scaledSize(TextStyle.Label, 12f, scale)

/**
 * Used both as the meta height reserved in `computeLayout` and as the meta layer's height and line
 * height.
 */
private fun bodySize(scale: Float): Int = Typography.lineHeight(TextStyle.Body, 20, scale)

/**
 * The `when` is an expression over `ServerKind` and must be exhaustive, so every new kind needs a
 * branch here and in `selectSecondary`.
 */
private fun selectPrimary(kind: ServerKind, theme: Theme): Color = when (kind) {
    ServerKind.Dawn -> theme.dawnPrimary
    ServerKind.Mcpvp -> theme.mcpvpPrimary
    ServerKind.New -> theme.newPrimary
}

private fun selectSecondary(kind: ServerKind, theme: Theme): Color = when (kind) {
    ServerKind.Dawn -> theme.dawnSecondary
    ServerKind.Mcpvp -> theme.mcpvpSecondary
    ServerKind.New -> theme.newSecondary
}
