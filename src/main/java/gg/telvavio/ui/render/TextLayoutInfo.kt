/*
 * Bundles a Compose TextLayoutResult with a scale factor.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.text.TextLayoutResult

class TextLayoutInfo(
    val layout: TextLayoutResult,
    val scale: Float,
)
