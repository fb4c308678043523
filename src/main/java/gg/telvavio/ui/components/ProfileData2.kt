/*
 * Holds one profile entry as an immutable value: title, subtitle, settings entries, optional input
 * configs, style and metrics, with most fields defaulting to empty, null or false.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.components.PanelStyle as Style

/**
 * Private index, key and layout still count in equals, hashCode, toString and copy.
 */
data class ProfileData2(
    private val index: Int,
    val title: String,
    private val key: String,
    val subtitle: String,
    val isEnabled: Boolean = false,
    val items: List<SettingsEntry> = listOf(),
    val icon: SuggestionFieldState? = null,
    val badge: SearchFieldConfig? = null,
    val leadingIcon: TextInputConfig? = null,
    val trailingIcon: TextInputConfig? = null,
    val style: Style = Style(),
    private val layout: Color? = null,
    val label: String = "",
    val metrics: Metrics2 = Metrics2(),
    val isVisible: Boolean = false,
)
