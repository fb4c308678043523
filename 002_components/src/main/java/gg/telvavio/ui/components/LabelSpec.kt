/*
 * Describes a form label: its texts, its required and disabled flags, and a non-null icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class LabelSpec(
    val label: String,
    val description: String,
    val placeholder: String,
    val hint: String,
    val required: Boolean,
    val disabled: Boolean,
    val icon: Icon2,
)
