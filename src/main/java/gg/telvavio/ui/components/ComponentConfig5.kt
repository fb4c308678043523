/*
 * Holds one component's display settings as an immutable value with no behavior of its own.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * Every property lacks a default, so callers must supply all seventeen; only leadingIcon,
 * trailingIcon, badge, sectionStyle and url accept null.
 */
data class ComponentConfig5(
    val key: String,
    val title: String,
    val header: ListingDetails,
    val body: ListingRecord,
    val subtitle: String,
    val footer: String,
    val leadingIcon: Icon2?,
    val actions: List<FieldSpec>,
    val tooltip: String,
    val hint: String,
    val trailingIcon: Icon2?,
    val items: List<OfferDetails>,
    val sectionStyle: ErrorInfo?,
    val caption: String,
    val badge: Icon2?,
    val url: String?,
    val target: String
)
