/*
 * Holds six optional icon slots for a UI component, all null unless set.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ComponentInfo(
    val icon: Icon2? = null,
    val label: Icon2? = null,
    val hint: Icon2? = null,
    val prefix: Icon2? = null,
    val suffix: Icon2? = null,
    val trailing: Icon2? = null
)
