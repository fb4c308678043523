/*
 * Immutable dialog content; cancelText, link and icon default to null, other fields required.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class Dialog(
    val title: String,
    val message: String,
    val confirmText: String,
    val cancelText: String? = null,
    val footnote: String,
    val link: String? = null,
    val icon: Icon2? = null,
)
