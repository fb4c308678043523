/*
 * Holds an immutable settings row; no field has a default, so callers pass every value, using null
 * for absent optional parts.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SettingsRow(
    val id: String,
    val title: String,
    val subtitle: String,
    val hint: String?,
    val alignment: ProductKind,
    val badge: String?,
    val iconStyle: Icon2?,
    val tooltip: String,
    val titleStyle: Icon2,
    val actionLabel: String?,
    val actionUrl: String?,
    val actionStyle: Icon2?
)
