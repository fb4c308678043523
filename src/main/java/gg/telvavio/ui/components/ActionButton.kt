/*
 * Data for one action button: texts, optional icons and test tag. enabled defaults to false, and
 * badge can be passed in but not read from outside.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ActionButton(
    val id: String,
    val title: String,
    val subtitle: String,
    val tooltip: String,
    val hint: String? = null,
    val enabled: Boolean = false,
    private val badge: String? = null,
    val leftIcon: Icon2? = null,
    val rightIcon: Icon2? = null,
    val hoverIcon: Icon2? = null,
    val testTag: String? = null,
)
