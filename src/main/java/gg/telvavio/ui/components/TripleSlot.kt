/*
 * Bundles up to three optional icons; the middle one stays private.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TripleSlot(val primary: Icon2? = null, private val secondary: Icon2? = null, val tertiary: Icon2? = null)
