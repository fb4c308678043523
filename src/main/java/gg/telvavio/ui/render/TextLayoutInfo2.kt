/*
 * Bundles a Compose text layout result with its position, scroll, clipping and color values.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult

/**
 * All fields are read-only; only bounds and clipBounds can be null.
 */
class TextLayoutInfo2(
    val text: AnnotatedString,
    val layoutResult: TextLayoutResult,
    val cursor: Long,
    val width: Float,
    val height: Float,
    val visible: Boolean,
    val bounds: Rect?,
    val left: Float,
    val top: Float,
    val clipped: Boolean,
    val scrollX: Float,
    val scrollY: Float,
    val clipBounds: Rect?,
    val color: Long,
    val alpha: Float,
)
