package gg.telvavio.ui.render

import androidx.compose.ui.graphics.ImageBitmap
import gg.telvavio.ui.Frame

/** An image together with the region of it to use. */
class ImageRegion(val image: ImageBitmap, val region: Frame)
