/*
 * Immutable value holding one item listing's text, icons, status, and cost and reward option
 * lists; equality and copy also cover the private footer and icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * Callers must always pass id, category, subtitle, buttonText, secondaryText, leftIcon and
 * rightIcon, since these have no defaults.
 */
data class ItemListing(
    val id: String,
    val category: TextInputConfig,
    val subtitle: String?,
    val costs: List<ActionOption> = emptyList(),
    val rewards: List<ActionOption> = emptyList(),
    val title: String = "",
    val description: String = "",
    val iconPath: String = "",
    private val footer: String = "",
    private val icon: Icon2? = null,
    val label: String = "",
    val buttonText: String,
    val secondaryText: String,
    val status: ValidationState = ValidationState.Zero,
    val statusText: String = "",
    val leftIcon: Icon2?,
    val rightIcon: Icon2?,
    val actionLabel: String = "X",
    val analyticsKey: String = ""
)
