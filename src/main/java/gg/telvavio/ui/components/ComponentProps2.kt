/*
 * Holds every display property of one component: its text, icon, two action lists, state flags and
 * one color per interaction state. Only hint, tooltip and selectedColor may be null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ComponentProps2(
    val title: String,
    val subtitle: String,
    val label: String,
    val hint: String?,
    val tooltip: String?,
    val iconName: String,
    val iconTint: String,
    val primaryActions: List<ActionItem>,
    val secondaryActions: List<ActionItem>,
    val key: String,
    val description: String,
    val enabled: Boolean,
    val visible: Boolean,
    val selected: Boolean,
    val normalColor: Icon2,
    val hoverColor: Icon2,
    val pressedColor: Icon2,
    val focusedColor: Icon2,
    val disabledColor: Icon2,
    val errorColor: Icon2,
    val selectedColor: Icon2?,
)
