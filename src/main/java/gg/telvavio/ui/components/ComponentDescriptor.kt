/*
 * Pairs a key with a title, summary and visibility; icon and editable are optional.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ComponentDescriptor(
    val key: String,
    val title: String,
    val summary: String,
    val visible: Boolean,
    val icon: Icon2? = null,
    val editable: Boolean = false,
)
