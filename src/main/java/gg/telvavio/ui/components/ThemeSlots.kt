/*
 * Groups an optional title with optional per-state icons for a component. Every slot defaults to
 * null, so ThemeSlots() sets nothing.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ThemeSlots(
    val background: Icon2? = null,
    val title: String? = null,
    val caption: Icon2? = null,
    val trailing: Icon2? = null,
    val accent: Icon2? = null,
    val border: Icon2? = null,
    val shadow: Icon2? = null,
    val hover: Icon2? = null,
    val pressed: Icon2? = null,
    val disabled: Icon2? = null,
    val focus: Icon2? = null,
)
