/*
 * The names the spotlight models give shared values, pointed at what holds them: a spotlight
 * card's item is a spotlight slot, a text entry's value is its text, and the default icon colour
 * the setting rows and spotlight entries compare against is the theme's colour 18.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors

/** One item of a spotlight card: a labelled, indexed slot. */
typealias SpotlightItem = SpotlightSlot

/** A text entry's value: its text. */
val TextEntry.value: String get() = text

// ThemeColors.themeColor18 is ThemeHolderColors'.
