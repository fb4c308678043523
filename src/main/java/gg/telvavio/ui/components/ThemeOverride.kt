/*
 * Carries an optional style; ComponentCard holds one, defaulting to an empty override.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ThemeOverride(
    val style: Icon2? = null
)
