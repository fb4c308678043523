/*
 * Pairs an optional parent with children keyed by string, empty by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ComponentNode(
    val parent: Icon2? = null,
    val children: Map<String, Icon2> = emptyMap(),
)
