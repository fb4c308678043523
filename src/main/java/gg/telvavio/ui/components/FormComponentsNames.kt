/*
 * Joins for the listing editor and its post and method dialogs (FormComponentsKt): the getter
 * calls it reads its models through, mapped onto the models' declared members; the call forms of
 * the builders it uses (buttons, text, select, input), mapped onto the builders that hold them; and
 * the few pieces no file held (the modal, the icon and image buttons, the artwork), written from
 * the calls.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2

/** The listing editor's data: ComponentDefinition, read through the editor's getter names. */
typealias EditData = ComponentDefinition

fun EditData.getField(): ComponentPart = header
fun EditData.getDescriptionField(): ComponentPart = footer
fun EditData.getAddressField(): ComponentPart = body
fun EditData.getLinkFields(): List<ComponentPart> = items
fun EditData.getVersionsField(): ComponentPart = icon
fun EditData.getCountryLabel(): String = label
fun EditData.getCountry(): SelectBox = layout
fun EditData.getPlatform(): Section3 = startSlot
fun EditData.getTags(): Section3 = endSlot
fun EditData.getBanner(): ButtonSpec3 = behavior
fun EditData.getScreenshots(): GalleryData = state
fun EditData.getSubmitColor(): Icon2? = owner
fun EditData.getSubmitLabel(): String = tooltip
fun EditData.getCancelIcon(): Icon2 = parentNode
fun EditData.getCancelLabel(): String = caption
fun EditData.getSubmitVisible(): Boolean = isVisible
fun EditData.getError(): String? = note

fun ComponentPart.getName(): String = name
fun ComponentPart.getCounter(): String = value
fun ComponentPart.getDescription(): String? = description

fun Section3.getTitle(): String = heading
fun Section3.getCaption(): String = caption
fun Section3.getOptions(): List<ChipData> = rows

/** The banner slot: [ButtonSpec3.key] its label, the style's text the artwork, [ButtonSpec3.visible] busy. */
fun ButtonSpec3.getKey(): String = key
fun ButtonSpec3.getImage(): String? = style.text
fun ButtonSpec3.getLabel(): String? = label
fun ButtonSpec3.getUploadAction(): Icon2? = icon
fun ButtonSpec3.getUploadLabel(): String = hint
fun ButtonSpec3.getTooltip(): Icon2? = trailingIcon
fun ButtonSpec3.getRemoveLabel(): String = tooltip
fun ButtonSpec3.isBusy(): Boolean = visible

fun ServerListing.getName(): String = name
fun ServerListing.getPrimaryAction(): ComponentPart = primaryAction
fun ServerListing.getSecondaryAction(): ComponentPart = secondaryAction
fun ServerListing.getSubtitle(): String? = subtitle
fun ServerListing.getIcon(): Icon2? = icon
fun ServerListing.getLabel(): String = label
fun ServerListing.getAccent(): Icon2? = accent
fun ServerListing.getTooltip(): String = tooltip
fun ServerListing.getVisible(): Boolean = visible
fun ServerListing.getBackground(): Icon2? = background
fun ServerListing.getTitle(): String = title
fun ServerListing.getBorder(): Icon2 = border
fun ServerListing.getCaption(): String = caption
fun ServerListing.getFootnote(): String? = footnote
fun ServerListing.getLink(): String? = link
fun ServerListing.getPinned(): Boolean = pinned

fun ComponentSpec5.getTitle(): String = title
fun ComponentSpec5.getEntries(): List<ChipData> = entries
fun ComponentSpec5.getSubtitle(): String = subtitle
fun ComponentSpec5.getItems(): List<Item2> = items
fun ComponentSpec5.getIcon(): Icon2? = icon
fun ComponentSpec5.getDescription(): String = description
fun ComponentSpec5.getEnabled(): Boolean = enabled
fun ComponentSpec5.getBadge(): String? = badge
fun ComponentSpec5.getTone(): StatusTone2 = tone
fun ComponentSpec5.getAccent(): Icon2 = accent
fun ComponentSpec5.getFooter(): String = footer

/** The props of the part [name] under these, of widget kind [kind] when one is given (scoped). */
fun ComponentProps.extend(name: String, kind: ComponentKind? = null): ComponentProps = scoped(name, kind)

/** The props with [text] as their label (the accessible text). */
fun ComponentProps.copy(text: String): ComponentProps = copy(label = text)

/** An input's props with the editor's look: fill, text colour, font, vertical alignment and size. */
fun ElementProps.copy(background: Color, color: Color, fontStyle: TextStyle, alignY: Alignment2, size: Float): ElementProps =
    copy(leadingModifier = background, modifier = color, widthUnit = fontStyle, alignment = alignY, fontSize = size)

/** Palette roles the editor names: faint text is the muted text at 60%; hover tint the text colour. */
fun ThemeColors2.textFaint(): Color = ColorMath.withAlpha(textMuted, 153)
fun ThemeColors2.outlineStrong(): Color = accentVariant
fun ThemeColors2.hoverTint(): Color = text

/** The style's palette (its theme's). */
fun StyleBuilder.palette(): ThemeColors2 = context.palette

/** A hover overlay of [color] at [hover] opacity; the pressed opacity has no place in the node. */
fun StyleBuilder.stateOverlay(color: Color, hover: Float, pressed: Float) =
    hoverTint(TextValue.literal(ColorMath.withAlpha(color, (hover * 255).toInt())))

/** Whether the node is announced: its focusability. */
fun CardBuilder.accessible(value: Boolean) = focusable(value)

/** Scrolling behaviour, taken as scrollable (nothing in the node stores it). */
fun CardBuilder.scroll(value: Boolean) = scrollable(value)

/** Width of [text] at [fontSize] in unscaled units (the callers scale it). */
fun measureTextWidth(text: String, fontSize: Float, scale: Float): Int = TextMeasurer.measureBody(text, fontSize)

/**
 * The editor's button form, mapped onto ButtonContent's buildButtonContent: [submitting] is the
 * enabled state, [trailingIcon] the accessory, [itemHeight] the height, [settings] the theme,
 * [layer] the z-index, [textOverflow] the overflow and [constraints] the bounds. [separated] has no
 * counterpart in the node.
 */
internal fun buildButtonContent(
    scope: ComponentScope,
    id: String,
    label: TextValue<String>,
    action: Icon2?,
    style: ButtonStyle2,
    selected: TextValue<Boolean>? = null,
    submitting: TextValue<Boolean>? = null,
    trailingIcon: ListItemAccessory? = null,
    itemHeight: Int,
    separated: Boolean = false,
    scale: Float,
    settings: Theme,
    props: ComponentProps,
    layer: Int,
    textOverflow: Overflow? = null,
    constraints: (BoundsBuilder) -> Unit,
) = scope.buildButtonContent(
    id, label, action, style, enabled = submitting, accessory = trailingIcon, height = itemHeight,
    selected = (selected as? TextValue.Resolved)?.value ?: false, scale = scale, theme = settings, props = props,
    zIndex = layer, overflow = textOverflow, bounds = { constraints(this) },
)

/** The editor's text form, mapped onto addTextBlock; [selectable] has no counterpart in the node. */
fun renderStyledText(
    scope: ComponentScope,
    id: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    color: Color,
    props: ComponentProps,
    scale: Float,
    layer: Int,
    size: Float,
    alignX: Alignment? = null,
    alignY: Alignment2? = null,
    overflow: Overflow = Overflow.Default,
    lineHeight: Float? = null,
    selectable: Boolean = false,
) = scope.addTextBlock(
    id, text, x, y, width, height, style, color, props, scale, zIndex = layer, align = alignY, overflow = overflow,
    textAlign = alignX, fontSize = size, lineHeight = lineHeight,
)

/** The editor's select form, mapped onto addSelectDropdown; the menu's height is its own. */
fun renderSelect(
    scope: ComponentScope,
    id: String,
    select: SelectBox,
    props: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    settings: Theme,
    layer: Int,
    menuHeight: Int,
    constraints: (BoundsBuilder) -> Unit,
) = scope.addSelectDropdown(id, select, props, width, height, scale = scale, theme = settings, zIndex = layer, block = { constraints(this) })

/** A text input [id] whose text is [input]'s bound text, in its look, placed by [bounds]. */
fun addInputField(
    scope: ComponentScope,
    id: String,
    input: ElementProps,
    props: ComponentProps,
    settings: Theme,
    layer: Int,
    bounds: (BoundsBuilder) -> Unit,
) = scope.textInput(id) {
    text(input.titleState)
    enabled(input.enabled)
    constraints { bounds(it) }
    style { s ->
        s.background(input.leadingModifier?.let { TextValue.literal(it) })
        s.layer(layer)
    }
    card { it.applyTo(props, ComponentKind.Input) }
}

/** The listing's icon [icon] as a [size]-square image at ([x], [y]) with corners of [radius]. */
fun renderTextBlock(scope: ComponentScope, id: String, icon: String?, x: Int, y: Int, size: Int, scale: Float, layer: Int, radius: Float) =
    renderArtwork(scope, id, icon, x, y, size, size, scale, layer, radius)

/** The image [image] filling ([x], [y], [width], [height]), cropped to the box. */
fun renderArtwork(scope: ComponentScope, id: String, image: String?, x: Int, y: Int, width: Int, height: Int, scale: Float, layer: Int, radius: Float = 0f) =
    scope.image(id) {
        source(image?.let { TextValue.literal(it) })
        constraints { b ->
            b.x(x.dp(scale)); b.y(y.dp(scale)); b.width(width.dp(scale)); b.height(height.dp(scale))
        }
        style { s ->
            s.fit(ImageFit.Cover)
            s.cornerRadius(radius * scale)
            s.layer(layer)
        }
    }

/**
 * An image tile [image] that fires [action] (none: not clickable), with [tooltip] as its accessible
 * text. [pending] is taken as the callers pass it; the tile has no look for it.
 */
fun renderImageButton(
    scope: ComponentScope, id: String, image: String?, action: Icon2?, tooltip: String?,
    x: Int, y: Int, width: Int, height: Int, props: ComponentProps, scale: Float, layer: Int, pending: Boolean = false,
) = scope.box(id) {
    onClick(action)
    constraints { b ->
        b.x(x.dp(scale)); b.y(y.dp(scale)); b.width(width.dp(scale)); b.height(height.dp(scale))
    }
    style { s ->
        s.cornerRadius(10f * scale)
        s.clip(true)
        s.layer(layer)
    }
    card { it.applyTo(tooltip?.let { t -> props.copy(text = t) } ?: props, ComponentKind.Button) }
    renderArtwork(this, "$id-image", image, 0, 0, width, height, scale, layer, 10f)
}

/** A [size]-square icon button showing [icon] that fires [action] (none: disabled), [label] its text. */
fun renderIconButton(
    scope: ComponentScope, id: String, icon: String, action: Icon2?, label: String,
    x: Int, y: Int, size: Int, props: ComponentProps, scale: ComponentScope2, layer: Int,
) = scope.button(id) {
    val metrics = scale.getScale()
    onClick(action)
    enabled(TextValue.literal(action != null))
    iconName = icon
    constraints { b ->
        b.x(x.dp(metrics)); b.y(y.dp(metrics)); b.width(size.dp(metrics)); b.height(size.dp(metrics))
    }
    style { s -> s.layer(layer) }
    card { it.applyTo(props.copy(text = label), ComponentKind.IconButton) }
}

/**
 * A modal over a [width] by [height] area: the dimmed backdrop (its own scrim), whose click fires
 * [close], and the [panelWidth] by [panelHeight] panel centred on it, whose [content] is built with
 * the panel as scope. The panel is a modal: a click on it stays on it.
 */
fun renderModal(
    scope: ComponentScope, id: String, close: Icon2, props: ComponentProps, width: Int, height: Int,
    panelWidth: Int, panelHeight: Int, scale: Float, layer: Int, content: (ComponentScope) -> Unit,
) {
    scope.box("$id-scrim") {
        onClick(close)
        constraints { b -> b.width(width.dp(scale)); b.height(height.dp(scale)) }
        style { s ->
            s.background(TextValue.literal(Color(0x99000000)))
            s.layer(layer)
        }
    }
    scope.box(id) {
        constraints { b ->
            b.x(((width - panelWidth) / 2).dp(scale)); b.y(((height - panelHeight) / 2).dp(scale))
            b.width(panelWidth.dp(scale)); b.height(panelHeight.dp(scale))
        }
        style { s ->
            s.background(TextValue.literal(s.palette().surface))
            s.border(s.palette().outline, scale)
            s.cornerRadius(16f * scale)
            s.layer(layer + 1)
        }
        card { it.applyTo(props, ComponentKind.Modal) }
        content(this)
    }
}
