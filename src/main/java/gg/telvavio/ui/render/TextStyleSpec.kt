/*
 * File-private bundle of text styling settings covering line limits, wrapping, overflow, alignment
 * and weight; fontStyle and decoration are plain Ints, and no field has a default.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

private data class TextStyleSpec(
    val lineCount: Int,
    val letterSpacing: TextUnit,
    val minLines: Int,
    val maxLines: Int,
    val softWrap: Boolean,
    val overflow: TextOverflow,
    val textAlign: TextAlign,
    val fontWeight: FontWeight,
    val fontStyle: Int,
    val decoration: Int,
    val lineHeight: Float,
    val baseline: Float,
)
