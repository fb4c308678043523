/*
 * Immutable value holding one banner's texts, icon, style and spacing, plus an optional action.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

data class BannerData(
    val title: String,
    val message: String,
    val subtitle: String,
    val caption: String,
    val icon: gg.telvavio.ui.Icon2,
    val label: String,
    val action: String?,
    val lines: List<String>,
    val style: Color,
    val spacing: Float,
)
