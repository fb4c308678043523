/*
 * What the input widgets (ColorHelper's addInputField and addSearchField) read besides their
 * configs: the theme's input and cursor styles, the marker colours that pick a theme colour, the
 * field node's settings on ComponentScope, and the label and field style blocks with their
 * setters. A setting with no place on a node is taken and not stored (noted at each).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.ThemeColors2

/** A marker colour: the field takes the theme's input icon colour. */
val Theme2.Palette.auto: Color get() = AUTO_COLOR

/** A marker colour: the field takes the theme's input text colour. */
val Theme2.Palette.themeText: Color get() = THEME_TEXT_COLOR

// Two fully transparent values no theme colour uses; they are compared, never drawn.
private val AUTO_COLOR = Color(0x00A0A0A1)
private val THEME_TEXT_COLOR = Color(0x00A0A0A2)

/** The input fields' background in this palette: its raised surface. */
val ThemeColors2.inputBackground: Color get() = surfaceVariant

/** A theme's text cursor: its colour and the selection highlight. */
data class CursorStyle(val color: Color, val highlight: Color)

/** The input style's name: its texture's. */
val IconStyle.styleName: String get() = textureName

/** The input text colour: the style's foreground. */
val IconStyle.textColor: Color? get() = foreground

/** The label style of the input: the style's height unit text style. */
val IconStyle.labelStyle: TextStyle get() = heightUnit

/** The text style search fields take from the input style: its width unit text style. */
val IconStyle.theme: TextStyle get() = widthUnit

/** The input style sets no digit limit. */
val IconStyle.maxDigits: Int? get() = null

/** The input style sets no input pattern. */
val IconStyle.pattern: String? get() = null

/** A field's command: the action it fires. */
fun ComponentScope.command(value: Icon2?) = onClick(value)

/** A field that shows as active shows as selected. */
fun ComponentScope.active(value: TextValue<Boolean>) = selected(value)

/** A field's step: taken, not stored (no node field holds a step). */
fun ComponentScope.step(value: Int?) {}

/** A field's message: its description text. */
fun ComponentScope.message(value: TextValue<String>) { description = value }

/** The field's text as a number: taken, not stored (no node field holds a numeric value). */
fun ComponentScope.numericValue(value: TextValue<Float>) {}

/** The field's label style block (its style). */
fun ComponentScope.labelStyle(block: StyleBuilder.() -> Unit) = style { block() }

/** The field's own settings block (its card). */
fun ComponentScope.fieldStyle(block: CardBuilder.() -> Unit) = card { block() }

/** The icon colour: the style's tint. */
fun StyleBuilder.iconColor(value: TextValue<Color>) { tint = value }

/** The text colour; a literal null colour leaves the style's. */
@JvmName("textColorOrNull")
@Suppress("UNCHECKED_CAST")
fun StyleBuilder.textColor(value: TextValue<Color?>) {
    if (value is TextValue.Resolved) value.value?.let { textColor = TextValue.literal(it) }
    else { textColor = value as TextValue<Color> }
}

/** The placeholder: the card's hint. */
fun CardBuilder.placeholder(value: String?) { hint = value }

/** The background colour. */
fun CardBuilder.background(value: Color?) { backgroundColor = value }

/** The icon: its key. */
fun CardBuilder.icon(value: Icon2) { icon = value.key }

/** A border on the field: taken, not stored (the field's frame comes from its style). */
fun CardBuilder.bordered(value: Boolean) {}

// The field settings below have no place on a node (no layout or painter reads them): taken,
// not stored.
fun CardBuilder.maxDigits(value: Int?) {}
fun CardBuilder.pattern(value: String?) {}
fun CardBuilder.padding(value: Int) {}
fun CardBuilder.lineMode(value: Boolean) {}
fun CardBuilder.showFrequency(value: Boolean) {}
fun CardBuilder.editMode(value: Boolean) {}
fun CardBuilder.category(value: Int) {}
fun CardBuilder.cursorColor(value: Color) {}
fun CardBuilder.highlightColor(value: Color) {}
fun CardBuilder.theme(value: String?) {}
fun CardBuilder.prefixPath(value: String?) {}
fun CardBuilder.textType(value: TextStyle?) {}
fun CardBuilder.liveMessage(value: Boolean) {}
fun CardBuilder.chevronColor(value: Color?) {}
fun CardBuilder.maxCategory(value: Int?) {}
