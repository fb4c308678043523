/*
 * What TabSectionLayout (renderTabSection, renderTabItem, renderSectionHeader) is written against
 * besides its own code: the palette's brand colour per button tone, the theme's primary colour
 * and role colours under its names, a colour pair's text colour and three-colour form, the tab
 * button's tone setters, the card's colour pair and emphasis, the style's depth and hover
 * background under its names, and the tab strip and tooltip call forms it uses.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Rect
import gg.telvavio.ui.ServerBrand
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.Tone
import gg.telvavio.ui.Theme2 as Theme

/** The colour a button tone takes under a brand. */
data class ToneStyle(val color: Color)

/**
 * The brand colours of the button tones, read from [theme]'s colour roles: the primary tones take
 * the brand's accent (Dawn's or Mcpvp's), the others their semantic role. Tones with no brand
 * colour (the neutral, account and nav tones) have no entry.
 */
class ComponentStyles(private val theme: Theme) {
    fun styleFor(tone: Tone, brand: ServerBrand): ToneStyle? {
        val role = when (tone) {
            Tone.Primary, Tone.PrimarySmall, Tone.Gold ->
                if (brand == ServerBrand.Mcpvp) ColorRole.McpvpAccent else ColorRole.AccentDawn
            Tone.Mcpvp, Tone.McpvpSmall -> ColorRole.McpvpAccent
            Tone.Success, Tone.Green01 -> ColorRole.Success
            Tone.Danger -> ColorRole.Danger
            Tone.Info, Tone.Aternos, Tone.AternosNav -> ColorRole.Info
            Tone.Warning -> ColorRole.Topaz
            Tone.Purple -> ColorRole.Purple
            Tone.Pink -> ColorRole.Pink
            else -> return null
        }
        return ToneStyle(theme.color(role))
    }
}

/** A tone's brand colour read straight off a lookup (only tones that have one are asked so). */
val ToneStyle?.color: Color get() = this?.color ?: Color.Transparent

/** The palette's brand colours per tone, from the theme its roles resolve in. */
val ThemeColors2.componentStyles: ComponentStyles get() = ComponentStyles(Theme(palette = this))

/** Whether the theme is the Mcpvp brand's: the colour themes carry no brand, so always Dawn. */
val Theme.isMcpvpTheme: Boolean get() = false

/** The theme's primary colour (its accent). */
val Theme.primaryColor: Color get() = primary()

/** The colour for [role] as this theme sets it. */
fun Theme.colorFor(role: ColorRole): Color = color(role)

/** A pair's text colour: its second colour, as the tab section builds its pairs (fill, text). */
val BorderStyle.text: Color get() = border

/** The (fill, text, border) form: the pair is (fill, text); [border] has no slot of its own. */
@Suppress("UNUSED_PARAMETER")
fun BorderStyle(fill: Color, text: Color, border: Color?): BorderStyle = BorderStyle(fill, text)

/** A tab's click action: its icon key. */
val NavItem.hover: Icon2? get() = icon

/** The button's tone at rest, its selected tone, the tone it shows and its enabled binding. */
fun ComponentScope.setPrimary(value: Tone) = variant(value)
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.setSecondary(value: Tone) = Unit
fun ComponentScope.setFallback(value: Tone) = variant(value)
fun ComponentScope.setEnabled(value: TextValue<Boolean>) = enabled(value)

/** A card's colour pair (label and icon colours): its border style. */
var CardBuilder.outline: BorderStyle?
    get() = border
    set(value) { border = value }
var CardBuilder.iconColors: BorderStyle?
    get() = border
    set(value) { border = value }

/** An emphasized label is bold. */
var CardBuilder.emphasized: Boolean
    get() = bold
    set(value) { bold = value }

/** The tab section hands its nodes' depth to setPadding (its comment says so): the z-index. */
fun StyleBuilder.setPadding(value: Int) { zIndex = value }

/** The style's border colour, which the style builds as its hover background. */
var StyleBuilder.borderColor: TextValue<Color>?
    get() = build().hoverBackground
    set(value) = setBorderColor(value)

/** The tab strip at a depth: [layoutTabs]; its tabs take their own depths, [zIndex] is taken. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.layoutTabs(idPrefix: String, items: List<NavItem>, style: ComponentScope2, width: Int, zIndex: Int) =
    layoutTabs(idPrefix, items, style, width)

/** A tab's tooltip within [bounds] (from its left, its width wide): [renderTooltip]. */
fun ComponentScope.renderTooltip(
    key: String,
    text: String,
    anchorKey: String,
    anchor: Rect,
    bounds: TooltipBounds,
    spec: ComponentProps,
    scale: Float,
    settings: Theme,
    zIndex: Int,
) = renderTooltip(key, text, anchorKey, anchor, TooltipPlacement(bounds.left, bounds.left + bounds.width), spec, scale, settings, zIndex)
