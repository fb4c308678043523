/*
 * Names the icon style and the picker's top and bottom entry texts.
 */
package gg.telvavio.ui.components

internal data class ChevronStyle(
    val key: String,
    val topLabel: String,
    val bottomLabel: String
)
