/*
 * Holds an immutable titled group of OptionItem3 entries with an expanded flag.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class OptionGroup2(
    val title: String,
    val style: Icon2,
    val expanded: Boolean,
    val options: List<OptionItem3>
)
