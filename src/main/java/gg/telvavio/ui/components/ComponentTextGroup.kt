/*
 * Groups text entries; the private multiSelect flag cannot be read from outside yet still affects
 * equality.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ComponentTextGroup(
    val entries: List<ComponentTextEntry>,
    private val multiSelect: Boolean,
    val title: String?,
    val icon: Icon2?,
    val tooltip: String,
)
