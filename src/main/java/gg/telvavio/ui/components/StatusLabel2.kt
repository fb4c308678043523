package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/** Label and hint with an optional tag, a visibility flag and an optional icon. */
data class StatusLabel2(val label: String, val hint: String, val tag: String = "", val visible: Boolean = false, val icon: Icon2? = null)
