/*
 * Holds an offer's text, code, status and string start and end dates, plus optional subtitle,
 * caption, footer, image and badge.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class OfferDetails(
    val name: String,
    val slug: String,
    val subtitle: String?,
    val summary: String,
    val caption: String?,
    val label: String,
    val code: String,
    val status: OfferStatus,
    val startDate: String,
    val endDate: String,
    val image: Icon2?,
    val footer: String?,
    val badge: Icon2?,
)
