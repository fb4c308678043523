/*
 * Holds a dialog title, with optional target icon, subtitle, tone and test tag.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

private data class DialogContent(
    val title: String,
    val target: Icon2? = null,
    val subtitle: String? = null,
    val tone: InlineSpan? = null,
    val testTag: String? = null,
)
