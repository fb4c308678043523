/*
 * Builds themed text-input and search-field components inside a ComponentScope. Each public entry
 * point resolves icon and text colours from its config and the Theme, relocates the component
 * props to the config's path, then opens textInput or searchInput and passes the prepared values
 * to a private apply function. That function sets behaviour on the scope, runs the caller's bounds
 * block, then fills a label StyleBuilder and a field CardBuilder. scaleToDensity and
 * toNumericValue are standalone helpers for font scaling and numeric values.
 */
@file:JvmName("ColorHelper")

package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.LayerKind as ComponentKind
import gg.telvavio.ui.Widget as ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Typography
import gg.telvavio.ui.components.Theme2.Palette as ColorPalette3

fun ComponentScope.addInputField(
    text: String,
    config: TextInputConfig,
    props: ComponentProps = ComponentProps(ComponentKind.Content, tag = ComponentKind2.Input),
    theme: Theme = Theme.default,
    size: Int = 10,
    configure: BoundsBuilder.() -> Unit = {},
) {
    val componentProps = props.relocateToPath(config.path, ComponentKind2.Input)
    // If a message is set, no icon colour is chosen, so applyInputLabelConfig skips iconColor.
    // With Palette.auto, only the "grey-box-1" style gets a colour: the input background, or else
    // the palette's input background. Any other style gives null. A non-auto colour is used as
    // given.
    val iconColor: Color? = when {
        config.message != null -> null
        config.color == Theme2.Palette.auto -> {
            when (theme.components.input.styleName) {
                "grey-box-1" -> theme.components.input.background ?: theme.palette.inputBackground
                else -> null
            }
        }
        else -> config.color
    }
    // ColorPalette3.themeText stands for the theme's input text colour and is replaced by it; any
    // other value passes through.
    val textColor =
        if (config.titleType == ColorPalette3.themeText) theme.components.input.textColor else config.titleType

    // A null or Pixel label type falls back to resolveSizeType, which gives labelStyle for
    // "grey-box-1" and Button for every other style.
    val labelType = config.labelType?.takeIf { it != gg.telvavio.ui.TextStyle.Pixel }
        ?: theme.components.input.resolveSizeType()
    textInput(text) {
        applyInputConfig(config, configure, iconColor, textColor, size, componentProps, labelType, theme, this)
    }
}

fun ComponentScope.addSearchField(
    text: String,
    options: SearchFieldConfig,
    props: ComponentProps = ComponentProps(ComponentKind.Content, tag = ComponentKind2.Search),
    theme: Theme = Theme.default,
    size: Int = 10,
    scale: Float? = null,
    configure: BoundsBuilder.() -> Unit = {},
) {
    // A scale on the options wins over the parameter. Only the parameter goes through
    // scaleToDensity. If both are null, resolvedScale stays null and applySearchFieldStyle sets no
    // font size.
    val resolvedScale = options.scale ?: scale?.let { scaleToDensity(it) }
    val path = "asset.launcher.ui.search"
    // Same auto rule as addInputField, but with no message check.
    val iconColor: Color? = when {
        options.icon == Theme2.Palette.auto -> {
            when (theme.components.input.styleName) {
                "grey-box-1" -> theme.components.input.background ?: theme.palette.inputBackground
                else -> null
            }
        }
        else -> options.icon
    }
    val textColor =
        if (options.color == ColorPalette3.themeText) theme.components.input.textColor else options.color
    val searchStyle = theme.components.input
    // Unlike the input variant, the fixed search path is also passed as an extra argument.
    val componentProps = props.relocateToPath(options.path, ComponentKind2.Search, path)
    searchInput(text) {
        applySearchConfig(
            options,
            theme,
            path,
            configure,
            iconColor,
            textColor,
            size,
            componentProps,
            searchStyle,
            resolvedScale,
            this
        )
    }
}

private fun applyInputConfig(
    config: TextInputConfig,
    configure: BoundsBuilder.() -> Unit,
    iconColor: Color?,
    textColor: Color?,
    size: Int,
    componentProps: ComponentProps,
    labelType: gg.telvavio.ui.TextStyle,
    theme: Theme,
    builder: ComponentScope,
) {
    builder.text(config.clickAction)
    builder.enabled(config.enabled)
    builder.command(config.command)
    builder.active(config.style.active)
    builder.step(config.style.step)
    config.message?.let { builder.message(it) }
    config.childBuilder?.let { builder.child(it) }
    // A numeric value is set only when a chevron colour exists. It is parsed from the click-action
    // text, so unparsable text becomes 0f.
    if (config.chevronColor != null) {
        builder.numericValue(config.clickAction.toNumericValue())
    }
    // The caller's bounds block runs after the core properties and before the label and field
    // style blocks.
    builder.bounds { configure() }
    builder.labelStyle { applyInputLabelConfig(iconColor, textColor, size, this) }
    builder.fieldStyle { applyInputFieldStyle(componentProps, labelType, config, theme, this) }
}

/**
 * Identical to applySearchLabelConfig: an optional icon colour, the text colour as a literal
 * (possibly null), and the size.
 */
private fun applyInputLabelConfig(
    iconColor: Color?,
    textColor: Color?,
    size: Int,
    style: StyleBuilder,
) {
    iconColor?.let { style.iconColor(TextValue.Factory.literal(it)) }
    style.textColor(TextValue.Factory.literal(textColor))
    style.size(size)
}

private fun applyInputFieldStyle(
    componentProps: ComponentProps,
    labelType: gg.telvavio.ui.TextStyle,
    config: TextInputConfig,
    theme: Theme,
    card: CardBuilder,
) {
    card.applyTo(componentProps, ComponentKind2.Input, labelType)
    card.maxDigits(config.maxDigits)
    card.pattern(config.pattern)
    card.placeholder(config.suffix)
    card.padding(config.padding)
    card.lineMode(config.lineMode)
    card.bordered(config.bordered)
    card.showFrequency(config.showFrequency)
    card.editMode(config.editMode)
    // Category is clamped to at least 1, so 0 or -3 becomes 1, while 4 stays 4.
    card.category(config.category.coerceAtLeast(1))
    config.cornerRadius?.let { card.fontSize(it) }
    card.cursorColor(theme.components.cursor.color)
    card.highlightColor(theme.components.cursor.highlight)
    card.background(config.style.background)
    card.theme(config.style.theme)
    card.prefixPath(config.style.prefixPath)
    card.textType(config.textType)
    card.liveMessage(config.liveMessage)
    config.style.icon?.let { card.icon(it) }
    card.chevronColor(config.chevronColor)
    card.maxCategory(config.maxCategory)
}

private fun resolveText(value: String, theme: Theme): String = value

private fun passThroughValue(options: TextValue<String>, value: String, theme: Theme): TextValue<String> = options

// Outside the "grey-box-1" style labels fall back to the button style.
private fun IconStyle.resolveSizeType(): gg.telvavio.ui.TextStyle = when (styleName) {
    "grey-box-1" -> labelStyle
    else -> gg.telvavio.ui.TextStyle.Button
}

/**
 * The scale is applied twice: once inside Typography.sizeFactor for Body text at 15, and again as
 * a multiplier on its result.
 */
fun scaleToDensity(scale: Float): Float {
    return Typography.sizeFactor(gg.telvavio.ui.TextStyle.Body, 15f, scale) * scale
}

/**
 * Text is trimmed before parsing, so " 12.5 " gives 12.5f and "abc" or "" gives 0f. For Fallback,
 * the primary value is kept and only the fallback string is parsed.
 */
fun TextValue<String>.toNumericValue(): TextValue<Float> = when (this) {
    is TextValue.Resolved -> TextValue.Factory.literal(value.trim().toFloatOrNull() ?: 0f)
    is TextValue.Fallback -> TextValue.Fallback(value, fallback.trim().toFloatOrNull() ?: 0f)
}

private fun applySearchConfig(
    options: SearchFieldConfig,
    theme: Theme,
    path: String,
    configure: BoundsBuilder.() -> Unit,
    iconColor: Color?,
    textColor: Color?,
    size: Int,
    componentProps: ComponentProps,
    searchStyle: IconStyle,
    resolvedScale: Float?,
    builder: ComponentScope,
) {
    builder.text(passThroughValue(TextValue.binding(options.text, options.value), options.value, theme))
    // The icon is the same fixed path string that was passed to relocateToPath.
    builder.icon(gg.telvavio.ui.Icon2(path))
    builder.enabled(options.enabled)
    builder.command(options.command)
    builder.active(options.style.active)
    builder.step(options.style.step)
    builder.bounds { configure() }
    builder.labelStyle { applySearchLabelConfig(iconColor, textColor, size, this) }
    builder.fieldStyle { applySearchFieldStyle(componentProps, searchStyle, options, theme, resolvedScale, this) }
}

private fun applySearchLabelConfig(
    iconColor: Color?,
    textColor: Color?,
    size: Int,
    style: StyleBuilder,
) {
    iconColor?.let { style.iconColor(TextValue.Factory.literal(it)) }
    style.textColor(TextValue.Factory.literal(textColor))
    style.size(size)
}

private fun applySearchFieldStyle(
    componentProps: ComponentProps,
    searchStyle: IconStyle,
    options: SearchFieldConfig,
    theme: Theme,
    resolvedScale: Float?,
    card: CardBuilder,
) {
    // Search fields take their style theme from the input component style, and always align to
    // Start.
    card.applyTo(componentProps, ComponentKind2.Search, searchStyle.theme)
    card.alignment(Alignment.Start)
    card.maxDigits(searchStyle.maxDigits)
    card.pattern(searchStyle.pattern)
    // The placeholder is the config's placeholder text (a binding shows its fallback).
    val placeholder = options.placeholder
    card.placeholder(resolveText((placeholder as? TextValue.Resolved)?.value ?: (placeholder as? TextValue.Bound)?.current ?: "", theme))
    card.bordered(options.bordered)
    if (resolvedScale != null) {
        card.fontSize(resolvedScale)
    }
    card.background(options.style.background)
    card.theme(options.style.theme)
}
