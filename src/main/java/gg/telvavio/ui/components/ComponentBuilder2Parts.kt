/*
 * The names SectionOverlayCard (the section card: avatar, name line, status label, one button per
 * badge) is written against, joined onto the declared widgets and models.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.ImageSource2
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors2

/** The resolved override's colour, which is an icon key. */
val ColorOverride2.icon: Icon2? get() = color

/** Whether the badge button is enabled. */
val ButtonSpec6.isEnabled: Boolean get() = enabled

/** An avatar's text: the initials of [text]. */
fun avatarText(text: String): String = initials(text)

/** An avatar's tint from [text] (the status colour rule of [statusColor]); none for blank text. */
fun avatarTint(palette: ThemeColors2, text: String): Color? = if (text.isBlank()) null else statusColor(palette, text)

/** An image source: the binding [key] when [bound], else the literal [key]. */
@Suppress("UnusedReceiverParameter")
fun ImageSource2.of(key: String, bound: Boolean): TextValue<String> =
    if (bound) TextValue.binding(key, "") else TextValue.literal(key)

/** This many base units at [scale], in pixels. */
fun Int.scale(scale: Float): Dimension = Dimension.Pixels(this * scale)

/** The text size. */
fun StyleBuilder.setSize(value: Float) = size(value)

/** The line spacing. */
fun StyleBuilder.setSpacing(value: Int) = spacing(value)

/** The theme the style is built in. */
fun StyleBuilder.theme(): Theme2 = context

/** The props at [pathSuffix] whose label is [text]. */
fun ComponentProps.withPath(pathSuffix: String, text: String): ComponentProps = withPath(pathSuffix).copy(label = text)

/** The props at [pathSuffix] of widget [kind]. */
fun ComponentProps.withPath(pathSuffix: String, kind: ComponentKind): ComponentProps = withPath(pathSuffix, size = kind)

/** A content child [name]: a slot. */
fun ComponentScope.content(name: String, block: ComponentScope.(ComponentScope) -> Unit) = slot(name, block)

/**
 * The status label [id] showing [value] in [iconColor], placed at ([offsetX], [offsetY]), [width]
 * by [height]; spacing and alignment are taken, not stored (the label block centres its text).
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.showLabelBlock(
    id: String, value: String, offsetX: Int, offsetY: Int, width: Int, height: Int, textStyle: TextStyle,
    iconColor: Color, props: ComponentProps, scale: Float, spacing: Int, alignment: Alignment2,
) = showLabelBlock(this, id, value, offsetX, offsetY, width, height, textStyle, iconColor, props, scale, 0)

/** A badge button: buildButtonContent with [icon] as its action and [build] as its bounds, at most [width] wide. */
internal fun ComponentScope.addButton(
    id: String, label: TextValue<String>, icon: Icon2?, style: ButtonStyle2, enabled: TextValue<Boolean>,
    accessory: ListItemAccessory?, size: ButtonSize, scale: Float, theme: Theme, props: ComponentProps, width: Int,
    build: (BoundsBuilder) -> Unit,
) = buildButtonContent(
    id, label, icon, style, enabled, accessory = accessory, size = size, scale = scale, theme = theme, props = props,
    maxWidthOverride = width, bounds = build,
)

/** A tooltip [id] showing [text] for [ownerId] over [rect], at most [maxWidth] wide: [addTooltip]. */
fun ComponentScope.showTooltip(
    id: String, text: String, ownerId: String, rect: Rect, placement: TooltipPlacement, position: Position,
    props: ComponentProps, scale: Float, theme: Theme, maxWidth: Int,
) = addTooltip(
    id, TextValue.literal(text), ownerId, rect, placement.copy(maxLimit = maxWidth), position,
    TextStyle3(), BoxMetrics(), props, scale, theme, 0,
)
