/*
 * Wraps one optional Icon2 value; an instance built with no arguments holds null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ValueHolder2(
    val value: Icon2? = null,
)
