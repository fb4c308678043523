/*
 * What PackItemLayout's pack row calls: the pack's kind
 * and move controls, the `content { }` block (the node's card settings), the switch's disabled
 * flag and highlight, the row's avatar (the pack icon, or its initials when it has none), its text
 * blocks, the type/version/source badge strip (a single-row tag group), the move buttons' icon
 * button and their tooltip, and the palette names the row reads.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.IconTint
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.Tone
import gg.telvavio.ui.VerticalAlignment

/** The two kinds of pack a row shows (the settings' two sections name them the same way). */
enum class PackKind {
    Behaviour,
    Resources,
}

/** A pack row's move-up and move-down buttons: each one's action (none disables it) and tooltip. */
data class MoveControls(
    val upIcon: Icon2?,
    val upLabel: String,
    val downIcon: Icon2?,
    val downLabel: String,
)

/** A button's content: an icon alone (the asset at [path], [size] units across), or an icon and label. */
sealed class ButtonContent {
    data class Icon(val path: String, val size: Int = 22) : ButtonContent()

    /** [label] beside the icon node [iconId], the label node [labelId], shrunk to fit when [shrinkLabel]. */
    data class IconLabel(val label: String, val iconId: String, val labelId: String, val shrinkLabel: Boolean) : ButtonContent()

    /** The asset [path] beside the button's label (the spotlight's large install button). */
    data class IconWithLabel(val path: String) : ButtonContent()

    /** The asset [path] alone, [size] units across (the spotlight's small install button). */
    data class IconOnly(val path: String, val size: Int = 22) : ButtonContent()
}

/** The node's card settings (props, description, highlight) under the name `content`. */
fun ComponentScope.content(block: CardBuilder.(CardBuilder) -> Unit) = card(block)

// ComponentScope.disabled(value) (shown but not usable while it holds) is CaseElementJoins'.

/** The node's click action under the name `accessory`. */
fun ComponentScope.accessory(value: Icon2?) = onClick(value)

/** The accent a blocked switch is highlighted in: its tint. */
fun CardBuilder.highlight(color: Color) { tint = IconTint(color, color) }

/** An icon's normal and active tints. */
fun CardBuilder.highlightColors(colors: IconTint) { tint = colors }

/** The row's label colour: the primary text. */
val ThemeColors2.label: Color get() = primaryText

/** The panel behind an icon: the panel colour. */
val ThemeColors2.panelBackground: Color get() = panel

/** The third badge colour (the pack's source): the info slot. */
val ThemeColors2.tertiary: Color get() = info

/** The colour of a switch that is off. */
val Theme2.inactive: Color get() = palette.trackOff

/**
 * The pack's icon [width] by [height] on [background], or, with no [imagePath], its [initials] in
 * [fallbackStyle], [fallbackHeight] tall from [fallbackTop]; placed by [bounds].
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.avatar(
    name: String,
    imagePath: String?,
    initials: String,
    props: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme2,
    background: Color,
    fallbackStyle: TextStyle,
    fallbackTop: Int,
    fallbackHeight: Int,
    borderWidth: Int,
    layer: Int,
    fit: ImageFit,
    showBorder: Boolean,
    cornerRadius: Float,
    bounds: BoundsBuilder.() -> Unit,
) = box(name) {
    bounds { bounds() }
    style {
        background(TextValue.literal(background))
        radius(cornerRadius * scale)
        if (showBorder) border(palette.outline, borderWidth)
        layer(layer)
    }
    card { applyTo(props) }
    if (imagePath != null) {
        image("$name-image") {
            source(TextValue.literal(imagePath))
            bounds {
                width(width.dimension(scale))
                height(height.dimension(scale))
            }
            style {
                radius(cornerRadius * scale)
                layer(layer)
            }
            card { styleClass(fit.key) }
        }
    } else {
        addTextBlock(
            "$name-initials", initials, 0, fallbackTop, width, fallbackHeight, fallbackStyle, palette.label,
            props, scale, layer, textAlign = Alignment.Center, verticalAlignment = VerticalAlignment.Center,
        )
    }
}

/**
 * The row's text blocks: [verticalAlignment] down (as an Alignment), [horizontalAlignment]
 * across, the colour at [alpha]; [fontSize] and [lineHeight] come already scaled.
 */
fun ComponentScope.text(
    name: String,
    text: String,
    left: Int,
    top: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    color: Color,
    props: ComponentProps,
    scale: Float,
    zIndex: Int,
    horizontalAlignment: Alignment? = null,
    overflow: Overflow = Overflow.Default,
    alpha: Float = 1f,
    verticalAlignment: Alignment,
    lineHeight: Float? = null,
    fontSize: Float? = null,
) = addTextBlock(
    name, text, left, top, width, height, style, color.withAlpha((alpha * (color.argb ushr 24)).toInt()), props,
    scale, zIndex, textAlign = horizontalAlignment, overflow = overflow,
    verticalAlignment = VerticalAlignment.entries[verticalAlignment.ordinal],
    lineHeight = lineHeight?.div(scale), fontSize = fontSize?.div(scale),
)

/** One badge [id] reading [text] in [color], on the first of [backgrounds]. */
fun badge(id: String, text: String, color: Color, backgrounds: List<Color>): Tag2 =
    Tag2(title = id, label = text, fillColor = backgrounds.firstOrNull(), strokeColor = color, textColor = color)

/** A row of [badges] named [id], one line, sized at [scale]. */
fun badgeRow(id: String, badges: List<Tag2>, scale: Float): TagGroup =
    TagGroup(id, badges, BadgeStyle(isPill = true, cornerRadius = 6f * scale), maxLines = 1)

/** The width [row] takes on one line, unwrapped. */
fun badgeRowWidth(row: TagGroup): Int =
    layoutItems(row, Int.MAX_VALUE).maxOfOrNull { it.x + it.width } ?: 0

/** The badge row [name] within [width] by [height] (layoutTags, one line), placed by [bounds]. */
fun ComponentScope.badgeStrip(
    name: String,
    row: TagGroup,
    spec: ComponentScope2,
    width: Int,
    height: Int,
    layer: Int,
    bounds: BoundsBuilder.() -> Unit,
) = layoutTags(name, row, spec, maxWidth = width, maxHeight = height, zIndex = layer, singleRow = true, build = { it.bounds() })

/** The move buttons' icon-only button: [icon] on a [variant] button, [action] on click. */
fun ComponentScope.button(
    id: String,
    label: TextValue<String>,
    action: Icon2?,
    variant: Tone,
    enabled: TextValue<Boolean>,
    icon: ButtonContent.Icon,
    scale: Float,
    settings: Theme2,
    spec: ComponentProps,
    layer: Int,
    content: CardBuilder.() -> Unit,
    bounds: BoundsBuilder.() -> Unit,
) = button(
    id, label, action, variant, enabled, ButtonSize.Small, ButtonIcon.Asset(icon.path), scale = scale, theme = settings,
    props = spec, zIndex = layer, cornerRadius = 8f, bounds = bounds, block = { card { content() } },
)

/** A rounded corner of [value] units under the name `arc`. */
fun StyleBuilder.arc(value: Number) = radius(value)

/** The props of a child part [name] of kind [kind] under this one. */
fun ComponentProps.derive(name: String, kind: ComponentKind): ComponentProps = withPathPrefix(name, kind)

/** A pack's id as a key part: [kind] and the id with anything but letters, digits and dashes as dashes. */
fun formatId(id: String, kind: String): String = "$kind-" + id.replace(Regex("[^A-Za-z0-9-]"), "-")
