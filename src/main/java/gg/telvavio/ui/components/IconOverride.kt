/*
 * Wraps an optional icon, which holds none by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

internal data class IconOverride(val icon: Icon2? = null)
