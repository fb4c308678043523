/*
 * Holds one setting entry as immutable data, meeting SettingValue through its overridden label.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/**
 * Unless given, it is always visible with an empty value, tooltip "none" and title "Browse".
 */
data class SettingOption2(
    override val label: String,
    val type: TextInputConfig,
    val title: String = "Browse",
    val icon: Icon2? = null,
    val visible: TextValue<Boolean> = TextValue.Factory.literal(true),
    val value: TextValue<String> = TextValue.Factory.literal(""),
    val tooltip: TextValue<String> = TextValue.Factory.literal("none")
) : SettingValue
