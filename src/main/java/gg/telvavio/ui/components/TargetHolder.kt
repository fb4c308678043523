/*
 * Wraps an optional private Icon2 target, null unless one is given.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TargetHolder(private val target: Icon2? = null)
