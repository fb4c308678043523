/*
 * Holds a Dawn profile link's display label and optional icon target.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class DawnProfileLink(
    val label: String,
    val target: Icon2?,
)

/** [DawnProfileLink] under the name the creator page data gives it. */
typealias ProfileLink = DawnProfileLink
