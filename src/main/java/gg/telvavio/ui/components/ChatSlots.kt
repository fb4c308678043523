/*
 * Optional icons for the header, content, footer and overlay slots, each null by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ChatSlots(
    val header: Icon2? = null,
    val content: Icon2? = null,
    val footer: Icon2? = null,
    val overlay: Icon2? = null
)
