/*
 * The text-input settings a setting control carries (Icon, Slider, Item3, TintedAction hold one)
 * and the input widget (ColorHelper's addInputField) builds its field from:
 * the members ColorHelper reads.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

/**
 * A text input's settings.
 *
 * @param path The field's props path.
 * @param clickAction The field's text: a binding to the value key typed text goes to.
 * @param message A message shown with the field (which also leaves the icon colour unset).
 * @param enabled Whether the field takes input.
 * @param command The action the field fires.
 * @param style The field's extra style slots.
 * @param childBuilder The name of a child node the field opens, if any.
 * @param chevronColor A chevron's colour; with one, the field also carries its text as a number.
 * @param color The icon colour; [Theme2.Palette.auto] picks the theme's.
 * @param titleType The text colour; [Theme2.Palette.themeText] is the theme's input text colour.
 * @param labelType The label's text style; null (or Pixel) falls back to the input style's.
 * @param suffix The placeholder shown while the field is empty.
 * @param category The field's category, at least 1.
 * @param cornerRadius Given, the field's font size.
 */
class TextInputConfig(
    val path: String,
    val clickAction: TextValue<String>,
    val message: TextValue<String>? = null,
    val enabled: TextValue<Boolean> = TextValue.literal(true),
    val command: Icon2? = null,
    val style: ComponentSlots2 = ComponentSlots2(),
    val childBuilder: String? = null,
    val chevronColor: Color? = null,
    val color: Color? = Theme2.Palette.auto,
    val titleType: Color? = Theme2.Palette.themeText,
    val labelType: TextStyle? = null,
    val maxDigits: Int? = null,
    val pattern: String? = null,
    val suffix: String? = null,
    val padding: Int = 0,
    val lineMode: Boolean = false,
    val bordered: Boolean = true,
    val showFrequency: Boolean = false,
    val editMode: Boolean = true,
    val category: Int = 1,
    val cornerRadius: Float? = null,
    val textType: TextStyle? = null,
    val liveMessage: Boolean = false,
    val maxCategory: Int? = null,
) {
    /**
     * The player panel's add-player field: [placeholder] shown while empty, [text] its slots (its
     * icon and submit actions; the submit action is the field's command, which Enter fires), [layer]
     * its text style, [maxLength] its most characters (as [maxDigits]); [hint] has no counterpart here.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        path: String,
        clickAction: TextValue<String>,
        placeholder: String,
        hint: TextValue<Boolean>,
        text: ComponentSlots2,
        layer: TextStyle,
        maxLength: Int,
    ) : this(path, clickAction, command = text.onSubmit, style = text, labelType = layer, maxDigits = maxLength, suffix = placeholder)
}
