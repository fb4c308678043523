/*
 * Holds one text entry's key, label, value and display texts; hint, suffix and icon may be null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ComponentTextEntry(
    val key: String,
    val label: String,
    val description: String,
    val value: String,
    val hint: String?,
    val suffix: String?,
    val icon: Icon2?,
    val tooltip: String,
)
