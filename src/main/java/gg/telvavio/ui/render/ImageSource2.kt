/*
 * Pairs an image bitmap with a Frame; data class equality compares both.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.ImageBitmap
import gg.telvavio.ui.Frame

internal data class ImageSource2(val image: ImageBitmap, val frame: Frame)
