/*
 * The models ScrollPickerKt's buildPicker is written against (a jump entry, a section of the
 * scroll range with its entries, the range a row stands for, the colours it draws with, a jump's
 * command) and the names it reads: the entry's command, icon and label forms and the card's name and range.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.Command
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.RuntimeValue
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2

/** One jump button: its [key], shown [text], [icon] asset and the scroll [offset] it goes to. */
internal data class ChevronEntry(val key: String, val text: String, val icon: String, val offset: Float)

/** A part of the scroll range, from [start] to [end], and the [entries] its row offers. */
internal data class EntrySection(val key: String, val entries: List<ChevronEntry>, val start: Float, val end: Float)

/** What a row's card carries: its name ([key]) and the range it stands for. */
internal data class EntryDetail(val key: String, val start: Float, val end: Float)

/**
 * The colours the picker draws with, from [theme]: its primary and secondary colours (blended for
 * the row), accent (the glow), text and outline; no theme leaves shadows out.
 */
internal class PickerColors(theme: Theme2) {
    val primary: Color = theme.primary()
    val secondary: Color = theme.secondary()
    val accent: Color = theme.accent
    val textColor: Color = theme.text
    val outline: Color = theme.outline
    val skipShadows: Boolean = false
}

/** A jump button's command: [styleKey] is its id, [values] its payload (the offset to go to, glide). */
internal data class JumpCommand(val styleKey: String, val values: Map<String, RuntimeValue>)

/** The row's divider colour: the palette's strong mix. */
internal val ThemePalette.mixedHigh: Color get() = strongMix

/** The entry's command (the jump it fires on click). */
internal fun ComponentScope.icon(action: JumpCommand) { command = Command(action.styleKey, action.values) }

/** The entry's icon child [name] and its glyph (the icon asset). */
internal fun ComponentScope.iconChild(name: String, block: ComponentScope.() -> Unit) = icon(name) { block() }
internal fun ComponentScope.glyph(value: TextValue<String>) = setImage(value)

/** Props for the part [path] of these, of kind [part], with [variant] as their subtitle. */
internal fun ComponentProps.derive(part: ComponentKind? = null, variant: String? = null, path: String): ComponentProps =
    withPathPrefix(path, part, variant)

/** The card's spec: [applyTo]. */
internal fun CardBuilder.apply(card: ComponentProps, part: ComponentKind) = applyTo(card, part)

/** The card's name and the range of the scroll it stands for; no node field takes them. */
internal fun CardBuilder.name(value: String) = accessibilityLabel(value)
@Suppress("UNUSED_PARAMETER") internal fun CardBuilder.start(value: Float) {}
@Suppress("UNUSED_PARAMETER") internal fun CardBuilder.end(value: Float) {}

/** The row's accent glow at [scale]: the style's glow in [color]. */
internal fun StyleBuilder.glow(color: Color, scale: Float) = setGlow(color, 0.10f * scale, 0.16f * scale)

/**
 * The entry's label form: ButtonWidgets' label (via SuggestionFieldParts' placed form) with
 * [fontSize] as its text size; the outline and shadow colours are taken, not stored.
 */
@Suppress("UNUSED_PARAMETER")
internal fun ComponentScope.label(
    key: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    color: Color,
    spec: ComponentProps,
    scale: Float,
    zIndex: Int,
    overflow: Overflow,
    align: Alignment,
    fontSize: Float,
    outlineColor: Color,
    shadowColor: Color,
) = label(key) {
    setText(TextValue.literal(text))
    bounds {
        x(scaled(x, scale))
        y(scaled(y, scale))
        width(scaled(width, scale))
        height(scaled(height, scale))
    }
    style { textColor(TextValue.literal(color)); size(fontSize); zIndex(zIndex) }
    card { applyTo(spec, ComponentKind.Card, style); alignment = align; this.overflow = overflow }
}
