/*
 * Immutable alert value where icon must be passed explicitly, severity defaults to Information and
 * progress to null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class Alert(
    public val id: String,
    public val title: String,
    public val message: String,
    public val icon: Icon2?,
    public val hint: String = "",
    public val severity: Severity2 = Severity2.Information,
    public val progress: Float? = null,
)
