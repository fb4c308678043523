package gg.telvavio.ui.render

import androidx.compose.ui.graphics.ImageBitmap
import gg.telvavio.ui.PixelRect

/**
 * An image resolved by an [ImageSource], with its [style], optional [items] and
 * [bounds], three flags and an optional [filter].
 */
data class ImageLayer(
    val bitmap: ImageBitmap,
    val style: PixelRect,
    val items: List<CachedBitmap> = emptyList(),
    val bounds: WheelSource? = null,
    val tinted: Boolean = false,
    val cropped: Boolean = false,
    val animated: Boolean = false,
    val filter: WindowPair? = null,
) {
    /** Grid taken from [bounds] when set, else from [items] (summed and smallest
     *  revisions, each clamped); null when neither is present. */
    val tileGrid: IntPair? =
        if (bounds != null) IntPair(bounds.size.coerceAtLeast(1), bounds.capacity.coerceAtLeast(16))
        else if (items.isNotEmpty()) IntPair(
            items.sumOf { it.revision.coerceAtLeast(1) },
            items.minOf { it.revision.coerceAtLeast(16) },
        ) else null
}
