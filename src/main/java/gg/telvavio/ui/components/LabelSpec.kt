/*
 * Describes a form label: its texts, its required and disabled flags, and a non-null icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class LabelSpec(
    val label: String,
    val description: String,
    val placeholder: String,
    val hint: String,
    val required: Boolean,
    val disabled: Boolean,
    val icon: Icon2,
    // LabelSpec2's members (a private class of the same name): a label's key, texts, value, tint, badge
    // and tags.
    val key: String = "",
    val title: String = "",
    val subtitle: String? = null,
    val value: TextValue<String> = TextValue.literal(""),
    val tint: Color = Color.Transparent,
    val badge: String? = null,
    val tags: List<String> = emptyList(),
)
