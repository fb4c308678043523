/*
 * The colour theme's numbered colours that ThemeHolder reads once from the default theme, and the
 * other names ThemeHolder's (ColorPalette3's) callers read it by. A numbered colour that a caller
 * reads is the theme slot that caller's use names (tint, background, selected, kind, primary,
 * accent tint, disabled, type); the numbered colours no file reads give the theme's background.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors

fun Theme2.themeColor01(): Color = background
fun Theme2.themeColor02(): Color = background
fun Theme2.themeColor03(): Color = background
fun Theme2.themeColor04(): Color = background
/** A dropdown's tint (DropdownState.tint): the theme's `surfaceTint`. */
fun Theme2.themeColor05(): Color = surfaceTint
fun Theme2.themeColor06(): Color = background
fun Theme2.themeColor07(): Color = background
fun Theme2.themeColor08(): Color = background
fun Theme2.themeColor09(): Color = background
fun Theme2.themeColor10(): Color = background
fun Theme2.themeColor11(): Color = background
fun Theme2.themeColor12(): Color = background
fun Theme2.themeColor13(): Color = background
fun Theme2.themeColor14(): Color = background
fun Theme2.themeColor15(): Color = background
/**
 * A dropdown's background and a status card's style (DropdownState, StatusEntry): the theme's
 * `surface`.
 */
fun Theme2.themeColor16(): Color = surface
/**
 * The selected state (ColorSet.selected), an element's modifier and the hidden badge
 * (ElementProps, BadgeLayout2): the theme's `selectionHighlight`.
 */
fun Theme2.themeColor17(): Color = selectionHighlight
/**
 * An option's and a component entry's kind (OptionNode, ComponentInfo2): the theme's
 * `textSubdued`.
 */
fun Theme2.themeColor18(): Color = textSubdued
/** A component's primary and secondary colour (ComponentSpec4): the theme's `accent`. */
fun Theme2.themeColor19(): Color = accent
fun Theme2.themeColor20(): Color = background
fun Theme2.themeColor21(): Color = background
fun Theme2.themeColor22(): Color = background
fun Theme2.themeColor23(): Color = background
fun Theme2.themeColor24(): Color = background
fun Theme2.themeColor25(): Color = background
fun Theme2.themeColor26(): Color = background
fun Theme2.themeColor27(): Color = background
/** The default accent tint (LauncherLayouts): the theme's `accent`. */
fun Theme2.themeColor28(): Color = accent
fun Theme2.themeColor29(): Color = background
fun Theme2.themeColor30(): Color = background
fun Theme2.themeColor31(): Color = background
fun Theme2.themeColor32(): Color = background
fun Theme2.themeColor33(): Color = background
fun Theme2.themeColor34(): Color = background
/** The disabled state (ColorSet.disabled): the theme's `textFaint`. */
fun Theme2.themeColor35(): Color = textFaint
/** An option's type (ChoiceOption2), as 18: the theme's `textSubdued`. */
fun Theme2.themeColor36(): Color = textSubdued
fun Theme2.themeColor37(): Color = background
fun Theme2.themeColor38(): Color = background
fun Theme2.themeColor39(): Color = background
fun Theme2.themeColor40(): Color = background
fun Theme2.themeColor41(): Color = background
fun Theme2.themeColor42(): Color = background
fun Theme2.themeColor43(): Color = background
fun Theme2.themeColor44(): Color = background
fun Theme2.themeColor45(): Color = background
fun Theme2.themeColor46(): Color = background
fun Theme2.themeColor47(): Color = background
fun Theme2.themeColor48(): Color = background
fun Theme2.themeColor49(): Color = background
fun Theme2.themeColor50(): Color = background
fun Theme2.themeColor51(): Color = background
fun Theme2.themeColor52(): Color = background
fun Theme2.themeColor53(): Color = background
fun Theme2.themeColor54(): Color = background
fun Theme2.themeColor55(): Color = background
fun Theme2.themeColor56(): Color = background
fun Theme2.themeColor57(): Color = background
fun Theme2.themeColor58(): Color = background
fun Theme2.themeColor59(): Color = background
fun Theme2.themeColor60(): Color = background
fun Theme2.themeColor61(): Color = background
fun Theme2.themeColor62(): Color = background

/** ThemeHolder's colour 16 under the getter name StatusEntry calls. */
fun ThemeHolder.getThemeColor16(): Color = themeColor16

/** ThemeHolder's colour 18 under the getter name ComponentInfo2 calls. */
fun ThemeHolder.getThemeColor18(): Color = themeColor18

/** ThemeHolder's colour 18 under the name SettingOption's default reads it by (`ThemeColors.themeColor18`). */
val ThemeColors.Companion.themeColor18: Color get() = ThemeHolder.themeColor18

/** ThemeHolder's colour 28 under the getter name LauncherLayouts calls. */
fun ThemeHolder.getThemeColor28(): Color = themeColor28

/** The default theme's primary colour (CosmeticItem2's colour): its accent. */
fun ThemeHolder.primary(): Color = themeColor19

/** The default text colour (ListSection's icon, ThemedTextSpec's colour): the theme's text. */
fun ThemeHolder.defaultColor(): Color = Theme2.default.text

/** A shop card's pressed colour (ShopItemCard): the AccentDawnPress role's slot. */
fun ThemeHolder.h(): Color = Theme2.default.accentDark

/** A PROFILE settings group's colour (SettingGroup): the theme's second accent. */
fun ThemeHolder.profileTheme(): Color = Theme2.default.accentAlt

/** Any other settings group's colour (SettingGroup): the card surface. */
fun ThemeHolder.defaultTheme(): Color = themeColor16

/**
 * The colour of a source no role names (SourceColorKt's fallback): the raised surface, as profile
 * sources.
 */
val ThemeHolder.LoaderUnknown: Color get() = Theme2.default.surfaceRaised
