/*
 * Names the settings builders use for types the code holds under other names: the image setting
 * is PreviewSetting (its check says "Image setting preview width"), an icon item's toggle value is
 * a ToggleItem2 (the row reads it as the toggle cell), a setting value is a Labelled control, a
 * text field's state is TextFieldValue, and IdFormatter is KeyFormatter.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.KeyFormatter

/** The image setting: a preview with change and remove. */
internal typealias ImageSetting = PreviewSetting

/** An icon item's toggle value. */
typealias ToggleValue = ToggleItem2

/** A setting's label provider: a labelled setting control (KeyItem, SettingOption2 meet it). */
typealias SettingValue = Labelled

/** A text field's state: its text and selection. */
typealias TextFieldState = gg.telvavio.ui.TextFieldValue

/** An account row's icon: the handle components keep in their icon slots. */
typealias AccountIcon = gg.telvavio.ui.Icon2

/** Turns text into key-safe ids. */
typealias IdFormatter = KeyFormatter
