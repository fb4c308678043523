/*
 * File-private font description combining a brush source, font family, size, line spacing and
 * italic flag; only timeout has a default.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.text.font.FontFamily
import gg.telvavio.ui.render.Element
import gg.telvavio.ui.Metrics

private data class FontSpec2(
    val source: Element.Brush2,
    val family: FontFamily,
    val size: Float,
    val lineSpacing: Float,
    val italic: Boolean,
    // Falls back to the shared default when not given
    val timeout: Long = Metrics.defaultTimeout(),
)
