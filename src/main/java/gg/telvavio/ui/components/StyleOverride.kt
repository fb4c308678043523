/*
 * Carries an optional style that SettingGroup.resolveStyle prefers over the group's default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class StyleOverride(
    val style: Icon2? = null
)
