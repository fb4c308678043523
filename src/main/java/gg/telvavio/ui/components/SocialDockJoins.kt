/*
 * What SocialDockCards' social dock reads: its profile (ComponentSpec8) is
 * the friend panel's ProfileData2 under the names the dock reads, and the dock's call forms
 * (style and card blocks, sections, icons, labels, text inputs, the close button, the recipient
 * picker) map onto the project's builders.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Tone

/** The dock's profile: the friend panel's data (layoutSocialPanelContent takes it as is). */
typealias ComponentSpec8 = ProfileData2

/** The dock head's name: the panel's title. */
val ProfileData2.name: String get() = title

/** The dock head's avatar image: the profile's subtitle (the panel itself does not read it). */
val ProfileData2.avatar: String get() = subtitle

/** The editable name of the open dock (null: the name is a plain label). */
val ProfileData2.nameInput: TextInputConfig? get() = leadingIcon

/** The open dock's message field (null: none). */
val ProfileData2.message: TextInputConfig? get() = trailingIcon

/** The open dock's recipient picker (null: none). */
val ProfileData2.recipients: SuggestionFieldState? get() = icon

/** The dock's close button action. */
val PanelStyle.close: Icon2? get() = closeIcon

/** The dock's send button action. */
val PanelStyle.send: Icon2? get() = sendIcon

/** A colour theme has no container asset (containerVariant 2, noVariant 0). */
val ThemeLayout.variant: ThemeAssetRef get() = ThemeAssetRef()

fun ComponentScope.setStyle(block: StyleBuilder.() -> Unit) = style { block() }
fun ComponentScope.setCard(block: CardBuilder.() -> Unit) = card { block() }
fun ComponentScope.addSection(name: String, block: ComponentScope.() -> Unit) = section(name) { block() }
fun ComponentScope.addIcon(name: String, block: ComponentScope.() -> Unit) = icon(name) { block() }

/** The card takes [props] (and [kind] as its content size). */
fun CardBuilder.props(props: ComponentProps, kind: ComponentKind? = null) = applyTo(props, kind)

/** [props] at [suffix], naming the [asset] it shows. */
fun withPath(props: ComponentProps, suffix: String, asset: String) = props.withPath(suffix, asset)

/** The input's text binding. */
val TextInputConfig.text: TextValue<String> get() = clickAction

/**
 * A copy with [text] as its binding, [textStyle] as its text type, [multiline] as its line mode and
 * [minLines] as its category; the config holds no vertical alignment, so [verticalAlignment] sets
 * nothing.
 */
fun TextInputConfig.copy(
    text: TextValue<String> = clickAction,
    textStyle: TextStyle? = textType,
    verticalAlignment: Alignment2? = null,
    multiline: Boolean = lineMode,
    minLines: Int = category,
) = TextInputConfig(
    path, text, message, enabled, command, style, childBuilder, chevronColor, color, titleType, labelType,
    maxDigits, pattern, suffix, padding, multiline, bordered, showFrequency, editMode, minLines, cornerRadius,
    textStyle, liveMessage, maxCategory,
)

/** A text input [name] from [input] (ColorHelper's addInputField); [zIndex] is not used. */
fun ComponentScope.addTextInput(
    name: String, input: TextInputConfig, props: ComponentProps, theme: Theme, zIndex: Int,
    bounds: BoundsBuilder.() -> Unit,
) = addInputField(name, input, props, theme, configure = bounds)

/** A text label: the catch-all addTextBlock. */
fun ComponentScope.addLabel(
    name: String, text: String, x: Int, y: Int, width: Int, height: Int, props: ComponentProps, scale: Float,
    zIndex: Int, style: TextStyle, color: Color,
) = addTextBlock(name, text, x, y, width, height, style, color, props, scale, zIndex)

/** A button [name] firing [action], [size] high, showing [icon] (and [text]). */
fun ComponentScope.addActionButton(
    name: String, text: TextValue<String>, action: Icon2?, variant: Tone, size: ButtonSize, icon: ButtonIcon?,
    scale: Float, theme: Theme, props: ComponentProps, layer: Int, bounds: BoundsBuilder.() -> Unit,
) = button(name) {
    text(text)
    onClick(action)
    variant(variant)
    iconName = icon?.key
    bounds { height(dimension(size.height, scale)); bounds() }
    style { zIndex(layer) }
    card { applyTo(props, ComponentKind.Button) }
}

/** The recipient picker: the suggestion field. */
fun ComponentScope.addRecipientPicker(
    name: String, state: SuggestionFieldState, props: ComponentProps, width: Int, scale: Float, theme: Theme,
    zIndex: Int, bounds: BoundsBuilder.() -> Unit,
) = buildSuggestionField(name, state, props, width, scale, theme, zIndex, bounds)
