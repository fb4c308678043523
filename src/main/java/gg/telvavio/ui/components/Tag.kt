/*
 * Immutable tag value where only id and label are required, size defaults to 112, and selected and
 * enabled default to false.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class Tag(
    public val id: String,
    public val label: String,
    public val selected: Boolean = false,
    public val icon: Icon2? = null,
    public val size: Int = 112,
    public val tooltip: String? = null,
    public val enabled: Boolean = false,
)
