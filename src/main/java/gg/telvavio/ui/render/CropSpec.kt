/*
 * The part of an image to crop and the size to scale it to, as fitImage picks it for a Cover
 * backdrop and SkiaSnapshot.renderSnapshot renders it.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/** Crop [srcSize] pixels at [srcOffset] of the source and scale them to [dstSize]. */
data class CropSpec(val srcOffset: IntOffset, val srcSize: IntSize, val dstSize: IntSize)
