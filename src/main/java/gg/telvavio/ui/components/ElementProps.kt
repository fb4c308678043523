/*
 * Immutable bundle of settings for one element: only title and titleState are required, every
 * other field has a default, and nullable fields stay null when unset; being a data class, it
 * compares by value and is changed through copy().
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ButtonArrangement
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.InputType
import gg.telvavio.ui.LineMode
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

data class ElementProps(
    val title: String,
    val titleState: TextValue<String>,
    val hint: String = "",
    val enabled: TextValue<Boolean> = TextValue.literal(true),
    val visible: TextValue<Boolean> = TextValue.literal(false),
    val padding: ComponentSlots2 = ComponentSlots2(),
    val border: ButtonStyle2? = null,
    val icon: ButtonArrangement? = null,
    val leadingModifier: Color? = Theme2.Palette.silver,
    val modifier: Color = ColorPalette3.themeColor17,
    val widthUnit: TextStyle = TextStyle.Pixel,
    val alignment: Alignment2? = Alignment2.Center,
    val fontSize: Float? = null,
    val inputType: InputType = InputType.Any,
    val lineMode: LineMode = LineMode.SingleLine,
    val maxLength: Int? = null,
    val timeoutMillis: Long? = null,
    val autoFocus: Boolean = false,
    val rows: Int = 1,
    val spacing: Float? = null,
    val tag: String? = null,
    val readOnly: Boolean = false,
    val elevation: Float? = null,
    val trailingModifier: Color? = null
)
