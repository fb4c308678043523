/*
 * Pairs an image bitmap with its Frame and an integer revision.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.ImageBitmap
import gg.telvavio.ui.Frame

data class CachedBitmap(
    val bitmap: ImageBitmap,
    val info: Frame,
    val revision: Int,
)
