/*
 * Per-item options holding only an optional icon, absent by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

internal data class ItemOptions(
    val icon: Icon2? = null,
)
