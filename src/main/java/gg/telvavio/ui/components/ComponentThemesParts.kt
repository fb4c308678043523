/*
 * The names ComponentThemes reads a theme node (theme.Node = Skin) and its styles by: the node's
 * colours are its palette (`onAccent` its text-on-accent colour, `hover` its selection colour), its
 * mode its light/dark base, a tone's spec its button (ButtonSpec: normal, hovered, pressed,
 * disabled) and a component's brush its container style; a border is enabled when it paints and
 * paints with its brush; a state's content colour is its primary colour; an image brush's colours
 * are its own colour. Also the component-style background's text and border colours; the engine
 * colour scheme (Theme2) under ComponentThemes' names (the Dawn scheme, a role's colour set, the
 * contrast pass as its derivation), a colour role's json key, and the contrast check over a brush's
 * colours.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorCache
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ThemeContrastEnforcer
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.theme.Border3
import gg.telvavio.ui.theme.Brush
import gg.telvavio.ui.theme.ButtonSpec
import gg.telvavio.ui.theme.ColorScheme
import gg.telvavio.ui.theme.ColorToken
import gg.telvavio.ui.theme.ContainerStyle
import gg.telvavio.ui.theme.Palette
import gg.telvavio.ui.theme.Skin
import gg.telvavio.ui.theme.SurfaceKind
import gg.telvavio.ui.theme.Variant

/** The node's colours: its palette. */
val Skin.colors: Palette get() = palette

/** The node's mode: its light or dark base. */
val Skin.mode: ColorScheme get() = variant

/** The spec of [tone]'s button. */
fun Skin.toneSpec(tone: Variant): ButtonSpec = button(tone)

/** The style of [key]'s container. */
fun Skin.componentBrush(key: SurfaceKind): ContainerStyle = container(key)

/** The text colour on an accent fill. */
val Palette.onAccent: Color get() = textOnAccent

/** The hover colour of list items: the selection colour. */
val Palette.hover: Color get() = color(ColorToken.Selection)

/** Whether the border paints anything. */
val Border3.enabled: Boolean get() = isVisible

/** The border's brush. */
val Border3.brush: Brush get() = paint

/** A state's content (text) colour: its primary colour, none when unset. */
val ContainerStyle.contentColor: Color? get() = primaryColor

/** An image brush's colours: its own colour. */
val Brush.ImageBrush.colors: List<Color> get() = listOf(color)

/** The component-style background's text and border colours. */
data class BackgroundColors(val text: Color = Theme2.default.textOnAccent, val border: Color = Theme2.default.textMuted)

/** The Dawn colour scheme. */
val Theme2.Companion.dawn: Theme2 get() = default

/** The colour theme derived from [scheme]: its text kept readable on its surfaces. */
fun Theme2.Companion.derive(scheme: Theme2): Theme2 = ThemeContrastEnforcer.applyContrast(scheme)

/** This theme with [role] set to [color]. */
fun Theme2.withColor(role: ColorRole, color: Color): Theme2 = withColors(mapOf(role to color))

/** The role's key in a theme document: its name with a lower-case first letter (`surfaceRaised`). */
val ColorRole.jsonKey: String get() = name.replaceFirstChar { it.lowercase() }

/** [color] made to reach [ratio] against each of [backgrounds] (ColorMath's check; the scheme adds nothing). */
@Suppress("UNUSED_PARAMETER")
fun ColorCache.ensureContrast(color: Color, backgrounds: List<Color>, scheme: Theme2, ratio: Double): Color =
    ColorMath.ensureContrast(color, backgrounds, ratio)

/** A gradient's stop colours, in order, as the contrast check takes them. */
fun ColorCache.resample(colors: List<Color>): List<Color> = colors
