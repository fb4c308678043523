/*
 * Carries an optional style; ButtonSpec2 embeds one, defaulting to no style.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ColorOverride(
    val style: Icon2? = null
)
