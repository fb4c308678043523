/*
 * Builds a floating row of jump buttons that take a scroll value to its start or end. buildPicker
 * splits the scroll range into sections, each with its own entry set, and buildSection lays out
 * one row per section. The section's start and end go on the card. Each entry's width comes from
 * its measured text, and its icon carries the target offset under valueKey. Dividers sit between
 * entries, and up to three shadow layers sit beneath the row. Fixed layout numbers are in unscaled
 * units and pass through scaled(…, scale), and z-indexes stack shadows (149), row (150), frames
 * and dividers (151), then icons and labels (152).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.components.JumpCommand as Icon
import gg.telvavio.ui.Layer
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.ParamValue
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.ComponentScope2 as ComponentSpecs
import kotlin.math.max
import kotlin.math.min

internal fun ComponentScope.buildPicker(
    prefix: String,
    style: ChevronStyle,
    valueKey: String,
    height: Float,
    label: String,
    jumpSize: Float,
    specs: ComponentSpecs,
    centerX: Int,
    bottom: Int,
    scale: Float,
    textSize: Float
) {
    // A negative height is clamped to 0, so the bottom entry never targets a negative offset.
    val limit = height.coerceAtLeast(0.0f)
    val midpoint = jumpSize
    // For example, height 1000 and jumpSize 200 give midpoint 200 and midpointEnd 800.
    val midpointEnd = limit - jumpSize
    val lobby = ChevronEntry(key = "top", text = style.topLabel, icon = "asset.launcher.ui.chevron-up", offset = 0.0f)
    val friends = ChevronEntry(key = "bottom", text = style.bottomLabel, icon = "asset.launcher.ui.chevron-down", offset = limit)
    // Near the start only the downward jump is offered, near the end only the upward one, both in between.
    val sections = buildList {
        add(
            EntrySection(
                key = "$prefix-start",
                entries = listOf(friends),
                start = Float.NEGATIVE_INFINITY,
                end = min(midpoint, midpointEnd)
            )
        )
        // The middle section holding both entries is only added when there is room for it, so
        // height 300 with jumpSize 200 (midpointEnd 100) yields just the start and end sections.
        if (midpoint < midpointEnd) {
            add(
                EntrySection(
                    key = prefix,
                    entries = listOf(lobby, friends),
                    start = midpoint,
                    end = midpointEnd
                )
            )
        }
        add(
            EntrySection(
                key = "$prefix-end",
                entries = listOf(lobby),
                start = max(midpoint, midpointEnd),
                end = Float.POSITIVE_INFINITY
            )
        )
    }
    // The base font size of 14 is multiplied by textSize and divided by scale; the same value is
    // used for measuring and for drawing.
    val textValue = 14.0f * textSize / scale
    // Rows are filled from a 40% blend of the renderer's primary and secondary colours, and the
    // accent is used for the glow.
    val palette = ThemePalette(ColorMath.mix(renderer.primary, renderer.secondary, 0.4f), renderer.accent)
    sections.forEach { section ->
        buildSection(
            section = section,
            style = style,
            valueKey = valueKey,
            label = label,
            fontSize = textValue,
            palette = palette,
            specs = specs,
            centerX = centerX,
            bottom = bottom,
            scale = scale
        )
    }
}

private fun ComponentScope.buildSection(
    section: EntrySection,
    style: ChevronStyle,
    valueKey: String,
    label: String,
    fontSize: Float,
    palette: ThemePalette,
    specs: ComponentSpecs,
    centerX: Int,
    bottom: Int,
    scale: Float
) {
    val key = section.key
    val detail = EntryDetail(key = label, start = section.start, end = section.end)
    val measuredEntries = section.entries.map { entry ->
        entry to (TextMeasurer.measureMedium(entry.text, fontSize) + 2)
    }
    // Each entry is 33 units of leading space (icon area), then the text, then 14 units of
    // trailing padding; text width 40 gives 87.
    val fixedWidths = measuredEntries.map { (_, textWidth) ->
        33 + textWidth + 14
    }
    // One unit is added per gap for the 1-wide dividers, so entries of 87 and 97 give 87 + 97 + 1
    // = 185.
    val totalWidth = fixedWidths.sum() + 1 * (measuredEntries.size - 1)
    // Integer division centres the row: width 185 puts left at centerX − 92.
    val left = centerX - totalWidth / 2
    // The 36-high row sits 16 units above bottom, so its top is bottom − 52.
    val top = bottom - 16 - 36
    // The card spec is moved to the overlay layer so the row draws above the content.
    val cardStyle = specs.createSpec(
        key = "entry.detail.jump",
        kind = ComponentKind.Card
    ).copy(Layer.Overlay)
    child(key) {
        addEntries(
            measuredEntries = measuredEntries,
            left = left,
            scale = scale,
            top = top,
            totalWidth = totalWidth,
            palette = palette,
            cardStyle = cardStyle,
            detail = detail,
            key = key,
            style = style,
            valueKey = valueKey,
            specs = specs,
            fixedWidths = fixedWidths,
            fontSize = fontSize
        )
    }
    // The shadows are siblings of the row, not children, and they use the same left, top and
    // width.
    addShadows(key, left, top, totalWidth, detail, scale)
}

private fun ComponentScope.addShadows(
    key: String,
    left: Int,
    top: Int,
    totalWidth: Int,
    detail: EntryDetail,
    scale: Float
) {
    if (!renderer.skipShadows) {
        // Spreads of 10, 6 and 3 give three nested layers, and each one grows the row's box by its
        // spread on every side.
        listOf(10, 6, 3).withIndex().forEach { indexed ->
            val size = indexed.value
            child("$key-shadow-${indexed.index}") {
                addShadowLayer(
                    left = left,
                    spread = size,
                    scale = scale,
                    top = top,
                    totalWidth = totalWidth,
                    detail = detail
                )
            }
        }
    }
}

private fun ComponentScope.addEntries(
    measuredEntries: List<Pair<ChevronEntry, Int>>,
    left: Int,
    scale: Float,
    top: Int,
    totalWidth: Int,
    palette: ThemePalette,
    cardStyle: ComponentProps,
    detail: EntryDetail,
    key: String,
    style: ChevronStyle,
    valueKey: String,
    specs: ComponentSpecs,
    fixedWidths: List<Int>,
    fontSize: Float
) {
    bounds { applyBounds(left, scale, top, totalWidth) }
    style { applyRowStyle(palette, scale) }
    card { applyCardStyle(cardStyle, detail) }
    // offset is the running x position within the row, and it advances past each divider and
    // entry.
    var offset = 0
    measuredEntries.forEachIndexed { index, (entry, textWidth) ->
        if (index > 0) {
            child("$key-divider-$index") {
                bounds { styleDivider(offset, scale) }
                style { styleDividerFill(palette) }
            }
            // This step skips the 1-wide divider so the next entry starts just after it.
            offset += 1
        }
        addEntry(
            key = "$key-${entry.key}",
            entry = entry,
            icon = Icon(
                styleKey = style.key,
                values = mapOf(
                    valueKey to ParamValue.FloatValue(entry.offset),
                    "runtime.scroll.glide" to ParamValue.BooleanValue(true)
                )
            ),
            card = specs.createSpec(
                key = "entry.detail.jump.${entry.key}",
                kind = ComponentKind.Button
            ),
            offset = offset,
            width = fixedWidths[index],
            textWidth = textWidth,
            fontSize = fontSize,
            color = palette.solid,
            scale = scale
        )
        // Entry positions are the cumulative sum of widths and gaps: with widths 87 and 97, the
        // divider is at 87 and the second entry at 88.
        offset += fixedWidths[index]
    }
}

private fun ComponentScope.addEntry(
    key: String,
    entry: ChevronEntry,
    icon: Icon,
    card: ComponentProps,
    offset: Int,
    width: Int,
    textWidth: Int,
    fontSize: Float,
    color: Color,
    scale: Float
) {
    child(key) {
        addEntryContent(
            icon = icon,
            key = key,
            entry = entry,
            card = card,
            textWidth = textWidth,
            scale = scale,
            fontSize = fontSize,
            offset = offset,
            width = width,
            color = color
        )
    }
}

private fun ComponentScope.addEntryContent(
    icon: Icon,
    key: String,
    entry: ChevronEntry,
    card: ComponentProps,
    textWidth: Int,
    scale: Float,
    fontSize: Float,
    offset: Int,
    width: Int,
    color: Color
) {
    icon(icon)
    // The frame spans the entry's whole width at its row offset, so the button covers both the
    // icon and the label.
    bounds { styleIconFrame(offset, scale, width) }
    style { styleIconBackground() }
    card { applyButtonStyle(card) }
    iconChild("$key-icon") {
        addIcon(entry, scale, card, color)
    }
    // The label starts at 33, just past the icon area, and it shrinks to fit its measured width
    // rather than overflowing.
    label(
        key = "$key-label",
        text = entry.text,
        x = 33,
        y = 0,
        width = textWidth,
        height = 36,
        style = TextStyle.Body,
        color = renderer.textColor,
        spec = card.derive(path = "label"),
        scale = scale,
        zIndex = 152,
        overflow = Overflow.ShrinkToFit,
        align = Alignment.Center,
        fontSize = fontSize,
        outlineColor = renderer.outline,
        shadowColor = renderer.outline
    )
}

private fun ComponentScope.addIcon(
    entry: ChevronEntry,
    scale: Float,
    card: ComponentProps,
    color: Color
) {
    // The glyph is the entry's icon asset string, passed literally.
    glyph(TextValue.literal(entry.icon))
    bounds { styleIcon(scale) }
    style { styleIconTint() }
    card { applyIconButton(card, entry, color) }
}

private fun ComponentScope.addShadowLayer(left: Int, spread: Int, scale: Float, top: Int, totalWidth: Int, detail: EntryDetail) {
    bounds { styleShadow(left, spread, scale, top, totalWidth) }
    style { styleShadowFill(spread, scale) }
    card { applyCardBody(detail) }
}

private fun StyleBuilder.styleDividerFill(palette: ThemePalette) {
    fill(TextValue.literal(palette.mixedHigh))
    zIndex(151)
}

/**
 * The divider is 18 high and starts at y 9, so it sits centred in the 36-high row.
 */
private fun BoundsBuilder.styleDivider(offset: Int, scale: Float) {
    x(scaled(offset, scale))
    y(scaled(9, scale))
    width(scaled(1, scale))
    height(scaled(18, scale))
}

/**
 * A 16×16 icon at y 10 leaves 10 units above and below it in the 36-high row.
 */
private fun BoundsBuilder.styleIcon(scale: Float) {
    x(scaled(11, scale))
    y(scaled(10, scale))
    width(scaled(16, scale))
    height(scaled(16, scale))
}

private fun CardBuilder.applyButtonStyle(cardStyle: ComponentProps) {
    apply(card = cardStyle, part = ComponentKind.Button)
}

/**
 * The row card gets both the card spec and the section's name and range, while shadow layers only
 * copy the name and range.
 */
private fun CardBuilder.applyCardStyle(cardStyle: ComponentProps, detail: EntryDetail) {
    apply(card = cardStyle, part = ComponentKind.Card)
    name(detail.key)
    start(detail.start)
    end(detail.end)
}

/**
 * Shadow layers take the same name and range as the row card, without any component spec.
 */
private fun CardBuilder.applyCardBody(detail: EntryDetail) {
    name(detail.key)
    start(detail.start)
    end(detail.end)
}

private fun CardBuilder.applyIconButton(card: ComponentProps, entry: ChevronEntry, color: Color) {
    // The icon button spec is derived from the entry button's spec, with the icon asset as its
    // variant.
    val style = card.derive(part = ComponentKind.IconButton, variant = entry.icon, path = "icon")
    apply(card = style, part = ComponentKind.IconButton)
    border(BorderStyle(color, color))
}

private fun StyleBuilder.styleIconBackground() {
    fill(TextValue.literal(Color.Transparent))
    // Only the shadow is visible here, because the frame itself has a transparent fill.
    shadow(palette.outline, 0.08f, 0.14f)
    zIndex(151)
}

private fun StyleBuilder.styleIconTint() {
    zIndex(152)
}

private fun StyleBuilder.styleShadowFill(spread: Int, scale: Float) {
    // The fill comes from the palette's ScrimHalf role, with the given literal as fallback.
    fill(TextValue.literal(palette.color(ColorRole.ScrimHalf, 0x22000000L)))
    // The corner radius grows with spread, so each larger shadow keeps the row's rounded outline.
    radius((18.0f + spread) * scale)
    zIndex(149)
}

private fun BoundsBuilder.styleShadow(left: Int, spread: Int, scale: Float, top: Int, totalWidth: Int) {
    x(scaled(left - spread, scale))
    // Shadows are shifted down 4 units before spreading, so they fall below the row.
    y(scaled(top + 4 - spread, scale))
    width(scaled(totalWidth + spread * 2, scale))
    height(scaled(36 + spread * 2, scale))
}

private fun StyleBuilder.styleRowFill(palette: ThemePalette) {
    fill(TextValue.literal(palette.base))
}

private fun BoundsBuilder.styleIconFrame(offset: Int, scale: Float, width: Int) {
    x(scaled(offset, scale))
    y(scaled(0, scale))
    width(scaled(width, scale))
    height(scaled(36, scale))
}

private fun StyleBuilder.styleRowFrame(scale: Float) {
    // A radius of 18 is half the 36-unit height, which gives the row fully rounded ends, and
    // clipping keeps entries inside them.
    radius(18.0f * scale)
    clip(true)
}

private fun StyleBuilder.styleGlow(palette: ThemePalette, scale: Float) {
    glow(palette.accent, scale)
}

private fun StyleBuilder.styleRowZIndex() {
    zIndex(150)
}

private fun BoundsBuilder.styleBounds(left: Int, scale: Float, top: Int, totalWidth: Int) {
    x(scaled(left, scale))
    y(scaled(top, scale))
    width(scaled(totalWidth, scale))
    height(scaled(36, scale))
}

/**
 * This applies the row's fill, rounded clip, accent glow and base z-index 150.
 */
private fun StyleBuilder.applyRowStyle(palette: ThemePalette, scale: Float) {
    styleRowFill(palette)
    styleRowFrame(scale)
    styleGlow(palette, scale)
    styleRowZIndex()
}

private fun BoundsBuilder.applyBounds(left: Int, scale: Float, top: Int, totalWidth: Int) {
    styleBounds(left, scale, top, totalWidth)
}

// The colours the picker draws with, from the scope's theme (kept to this file, as other files'
// scopes read their own renderer).
private val ComponentScope.renderer: PickerColors get() = PickerColors(theme)
