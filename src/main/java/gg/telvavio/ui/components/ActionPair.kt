/*
 * Pairs a primary and a secondary Icon2, and either may be null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ActionPair(val primary: Icon2? = null, val secondary: Icon2? = null)
