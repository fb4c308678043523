/*
 * Public entry points that decide whether a bitmap region is worth caching and at what scale, then
 * call BitmapCache to render or look up the result. loadCropped and loadScaled render from a live
 * bitmap and skip sources flagged by isBlocked. loadRegion and loadScaledSized only read what is
 * already cached. loadScaledSized repeats the scale and budget choices of loadScaled so that its
 * lookup key matches what loadScaled stored.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.ImageBitmap
import gg.telvavio.ui.Frame
import kotlin.math.ceil
import kotlin.math.log2
import kotlin.math.pow

/**
 * Caches only when region covers at most a quarter of the bitmap; with no source string, the
 * result is not indexed for lookups by name.
 */
public fun loadCropped(source: String, bitmap: ImageBitmap, region: Frame): ImageRegion? {
    if (BitmapCache.isBlocked(source, bitmap)) return null
    return bitmap.cropIfLargeEnough(region, budget = 4L, requestSource = null)
}

public fun loadScaled(
    source: String,
    bitmap: ImageBitmap,
    region: Frame,
    imageWidth: Int,
    imageHeight: Int,
    highQuality: Boolean
): ImageRegion? {
    if (BitmapCache.isBlocked(source, bitmap)) return null
    // imageWidth and imageHeight serve as the destination size that the region's pixels are shown
    // at.
    val sx = computeScale(region.width(), region.height(), imageWidth, imageHeight)
    return if (sx != null) {
        BitmapCache.resizeBitmap(bitmap, region, sx, highQuality, source)
    } else {
        // When downscaling is not worthwhile, falls back to an unscaled crop, but only if the
        // region covers at most half the bitmap.
        bitmap.cropIfLargeEnough(region, budget = 2L, source)
    }
}

public fun loadRegion(source: String, width: Int, height: Int, region: Frame, highQuality: Boolean): ImageRegion? {
    return BitmapCache.findLargerCached(source, width, height, region, highQuality)
}

public fun loadScaledSized(
    source: String,
    width: Int,
    height: Int,
    region: Frame,
    fullWidth: Int,
    fullHeight: Int,
    highQuality: Boolean
): ImageRegion? {
    val sx = computeScale(region.width(), region.height(), fullWidth, fullHeight)
    return if (sx != null) {
        BitmapCache.findCachedScaled(source, width, height, region, sx, highQuality)
    } else {
        // Applies the same budget check as loadScaled, but against the given width and height
        // instead of a bitmap.
        if (!fitsBudget(width, height, region, budget = 2L)) return null
        BitmapCache.findCachedScaled(source, width, height, region, 1.0, highQuality = false)
    }
}

private fun ImageBitmap.cropIfLargeEnough(region: Frame, budget: Long, requestSource: String?): ImageRegion? {
    if (!fitsBudget(width, height, region, budget)) return null
    return BitmapCache.resizeBitmap(this, region, 1.0, highQuality = false, requestSource)
}

// Worth caching only when the image is large enough and the region covers at most 1/budget of it.
private fun fitsBudget(width: Int, height: Int, region: Frame, budget: Long): Boolean {
    if (region.width() <= 0 || region.height() <= 0) return false
    if (width.toLong() * height < 16384L) return false
    return region.width().toLong() * region.height() * budget <= width.toLong() * height
}

/**
 * Widens region outward to multiples of 32 and clamps it to the image, so nearby regions share one
 * cached rendering. Example: (40,10,50,30) in a 200x100 image becomes (32,0,64,64). The result is
 * empty when region starts at or beyond the image's right or bottom edge.
 */
public fun alignToTiles(region: Frame, width: Int, height: Int): Frame {
    val tile = 32
    val left = ((region.left() / tile) * tile).coerceIn(0, width)
    val top = ((region.top() / tile) * tile).coerceIn(0, height)
    val right = (((region.left() + region.width() + tile - 1) / tile) * tile).coerceIn(left, width)
    val bottom = (((region.top() + region.height() + tile - 1) / tile) * tile).coerceIn(top, height)
    return Frame(left, top, right - left, bottom - top)
}

// Scale factor rounded up to a quarter power of two, or null when downscaling is not worthwhile.
public fun computeScale(srcWidth: Int, srcHeight: Int, dstWidth: Int, dstHeight: Int): Double? {
    // Returns null for empty sizes and for sources under 16384 pixels.
    if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) return null
    if (srcWidth.toLong() * srcHeight < 16384L) return null
    // The factor 2 keeps twice the destination resolution, and ratios above 0.7 are not
    // downscaled. Example: 1000x1000 shown at 200x100 gives ratio 0.4; log2 is about -1.32, which
    // times 4 rounds up to -5, so the scale is 2^-1.25, about 0.42.
    val maxRatio = maxOf(2.0 * dstWidth / srcWidth, 2.0 * dstHeight / srcHeight)
    if (maxRatio > 0.7) return null
    return 2.0.pow(ceil(log2(maxRatio) * 4.0) / 4.0).coerceAtMost(1.0)
}
