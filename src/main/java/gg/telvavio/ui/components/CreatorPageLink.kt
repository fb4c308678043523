/*
 * Holds a creator page link target with its optional icon and kind text.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class CreatorPageLink(
    val target: String,
    val label: Icon2?,
    val kind: String?,
)
