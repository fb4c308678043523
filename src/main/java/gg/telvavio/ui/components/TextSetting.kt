/*
 * Labelled text entry holding a TextInputConfig icon plus title and description TextValues, which
 * default to literal strings when not passed.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue

data class TextSetting(
    override val label: String,
    val icon: TextInputConfig,
    val title: TextValue<String> = TextValue.Factory.literal(""),
    val description: TextValue<String> = TextValue.Factory.literal("none")
) : Labelled
