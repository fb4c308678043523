/*
 * Holds a message bar's text, action label, optional icon and subtitle, plus a tag.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class MessageBarData(
    public val tag: String,
    public val message: String,
    public val actionLabel: String,
    public val icon: Icon2?,
    public val subtitle: String? = null,
)
