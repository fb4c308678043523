/*
 * Keeps a process-wide, size-bounded cache of downscaled or cropped copies of Compose image
 * bitmaps, rendered through Skia. A caller's region is first widened to 32-pixel tile edges. That
 * widened area is rendered once at the target size and stored. Each request gets back the stored
 * image plus the sub-rectangle matching its exact region. Stored images are keyed by the source
 * bitmap's identity and generation, and a second index maps a caller's source string and request
 * to that key, so lookups can succeed without the bitmap. All three maps and the byte total are
 * touched only while holding the object's monitor.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asSkiaBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import gg.telvavio.ui.Frame
import java.lang.ref.WeakReference
import kotlin.math.ceil
import kotlin.math.roundToInt
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image
import org.jetbrains.skia.Rect
import org.jetbrains.skia.SamplingMode
import org.jetbrains.skia.Surface

internal object BitmapCache {

    /**
     * Lookup key as a caller sees it: the source string, the tile-aligned region, the target pixel
     * size and the sampling quality.
     */
    private data class RequestKey(
        val source: String,
        val region: Frame,
        val width: Int,
        val height: Int,
        val highQuality: Boolean
    )

    /**
     * Holds the rendered image and its byte cost; the weak reference lets storeBitmap confirm that
     * a key built from an identity hash still belongs to the same source object.
     */
    private class CachedBitmap(
        val ownerRef: WeakReference<ImageBitmap>,
        val bitmap: ImageBitmap,
        val byteSize: Long
    )

    /**
     * Per-source churn monitor for isBlocked: the last bitmap identity hash, the start of the
     * current counting window, the changes counted in it, and the time until which the source
     * stays blocked, all in System.nanoTime units.
     */
    private class CacheStats(var sourceHash: Int, var timestamp: Long, var hits: Int, var expiry: Long)

    /**
     * Identity of a rendered image: which bitmap object and generation it came from, the source
     * rectangle and the output size.
     */
    private data class ScaleKey(
        val bitmapHash: Int,
        val generationId: Int,
        val left: Int,
        val top: Int,
        val srcWidth: Int,
        val srcHeight: Int,
        val dstWidth: Int,
        val dstHeight: Int,
        val highQuality: Boolean
    )

    /**
     * Maps caller requests to stored images; values may point at evicted entries until they are
     * pruned in storeBitmap or removed on a failed lookup.
     */
    private val requestIndex = HashMap<RequestKey, ScaleKey>()

    /**
     * Access-ordered, so iteration starts at the least recently used entry, which the eviction
     * loop in storeBitmap relies on.
     */
    private val entries = LinkedHashMap<ScaleKey, CachedBitmap>(32, 0.75f, true)

    /**
     * Also access-ordered, and capped at 1024 sources by dropping the least recently used one.
     */
    private val statsByName = LinkedHashMap<String, CacheStats>(64, 0.75f, true)

    /**
     * Sum of byteSize over all entries; every put and remove must adjust it.
     */
    private var totalBytes = 0L

    /**
     * Returns true while a source is blocked because its bitmap instance changed
     * too often within a short time span.
     */
    public fun isBlocked(source: String, bitmap: ImageBitmap, now: Long = System.nanoTime()): Boolean {
        synchronized(this) {
            val hash = System.identityHashCode(bitmap)
            val monitor = statsByName[source]
                ?: CacheStats(hash, now, 0, 0L).also {
                    statsByName[source] = it
                    if (statsByName.size > 1024) statsByName.remove(statsByName.keys.first())
                }
            // Only changes of bitmap identity count. A change more than 2 seconds after the window
            // started opens a new window, and the third change inside one window blocks the source
            // for 30 seconds. Example: first seen at 0 s, then replaced at 0.5 s, 1 s and 1.5 s,
            // the source is blocked until 31.5 s.
            if (monitor.sourceHash != hash) {
                monitor.sourceHash = hash
                if (now - monitor.timestamp > 2000000000L) {
                    monitor.timestamp = now
                    monitor.hits = 0
                }
                monitor.hits++
                if (monitor.hits >= 3) {
                    monitor.expiry = now + 30_000_000_000L
                }
            }
            // Once set, the block lasts until expiry even if later calls pass the same bitmap.
            return now < monitor.expiry
        }
    }

    /**
     * Renders the tile-aligned area around region at scale, caches it, and returns the image with
     * the crop matching region. Returns null when the bitmap cannot be read as a Skia bitmap, when
     * the clipped area is empty, or when rendering fails. Example: region (40,10,50,30) on a
     * 200x100 bitmap aligns to (32,0,64,64), and scale 0.5 gives a 32x32 image.
     */
    public fun resizeBitmap(
        source: ImageBitmap,
        region: Frame, scale: Double, highQuality: Boolean, key: String?
    ): ImageRegion? {
        val raw = runCatching { source.asSkiaBitmap() }.getOrNull() ?: return null
        val aligned = alignToTiles(region, source.width, source.height)
        if (aligned.width() <= 0 || aligned.height() <= 0) return null
        // Rounded up and clamped, so the output is at least one pixel and never larger than the
        // source area.
        val targetW = ceil(aligned.width() * scale).toInt().coerceIn(1, aligned.width())
        val targetH = ceil(aligned.height() * scale).toInt().coerceIn(1, aligned.height())
        // key only indexes the result for lookups by source string; with null the image is still
        // cached but is reachable only through the same bitmap.
        val stored = storeBitmap(source, raw, aligned, targetW, targetH, highQuality, key) ?: return null
        return cropSubregion(stored, region, aligned, targetW, targetH)
    }

    /**
     * Lookup-only twin of resizeBitmap: it repeats the same alignment and size arithmetic so the
     * RequestKey matches one stored with the same source, region, scale and quality, and it never
     * renders. width and height must equal the dimensions of the bitmap the entry was made from,
     * or the clipped region differs.
     */
    public fun findCachedScaled(
        source: String,
        width: Int, height: Int, region: Frame,
        scale: Double,
        highQuality: Boolean
    ): ImageRegion? {
        val clipped = alignToTiles(region, width, height)
        if (clipped.width() <= 0 || clipped.height() <= 0) return null
        val targetW = ceil(clipped.width() * scale).toInt().coerceIn(1, clipped.width())
        val targetH = ceil(clipped.height() * scale).toInt().coerceIn(1, clipped.height())
        val request = RequestKey(source, clipped, targetW, targetH, highQuality)
        val stored = synchronized(this) {
            val key = requestIndex[request] ?: return null
            // An index key whose entry was evicted is dropped here.
            entries[key]?.bitmap ?: run {
                requestIndex.remove(request)
                return null
            }
        }
        return cropSubregion(stored, region, clipped, targetW, targetH)
    }

    /**
     * Reuses any cached image of the same source and quality whose aligned region fully contains
     * region. Among those it picks the one with the most output pixels per source pixel, that is,
     * the least downscaled. region must lie inside width by height.
     */
    public fun findLargerCached(
        source: String,
        width: Int, height: Int, region: Frame,
        highQuality: Boolean
    ): ImageRegion? {
        if (region.width() <= 0 || region.height() <= 0) return null
        if (region.left() < 0 || region.top() < 0
            || region.left() + region.width() > width
            || region.top() + region.height() > height
        ) return null

        var bestKey: RequestKey? = null
        var bestImage: ImageBitmap? = null
        synchronized(this) {
            for ((key, scaleKey) in requestIndex) {
                if (key.source != source || key.highQuality != highQuality) continue
                val cached = key.region
                if (region.left() < cached.left() || region.top() < cached.top()
                    || region.left() + region.width() > cached.left() + cached.width()
                    || region.top() + region.height() > cached.top() + cached.height()
                ) continue
                val stored = entries[scaleKey]?.bitmap ?: continue
                // Compares key.width / cached.width against the best so far by cross-multiplying
                // in Long, which avoids division; ties keep the earlier match.
                if (bestKey == null || key.width * bestKey.region.width().toLong() > bestKey.width * cached.width().toLong()) {
                    bestKey = key
                    bestImage = stored
                }
            }
        }
        val matched = bestKey ?: return null
        val image = bestImage ?: return null
        return cropSubregion(image, region, matched.region, matched.width, matched.height)
    }

    /**
     * Maps region from source coordinates into the scaled image, whose pixel (0,0) is the top-left
     * corner of clipped. Continuing the resizeBitmap example, scale 0.5 turns (40,10,50,30) into
     * (4,5,25,15). The clamps keep the crop at least one pixel and inside the image after
     * rounding.
     */
    private fun cropSubregion(
        image: ImageBitmap, region: Frame,
        clipped: Frame,
        width: Int, height: Int
    ): ImageRegion {
        val scaleX = width.toDouble() / clipped.width()
        val scaleY = height.toDouble() / clipped.height()
        val cropLeft = ((region.left() - clipped.left()) * scaleX).roundToInt().coerceIn(0, width - 1)
        val cropTop = ((region.top() - clipped.top()) * scaleY).roundToInt().coerceIn(0, height - 1)
        val cropW = (region.width() * scaleX).roundToInt().coerceIn(1, width - cropLeft)
        val cropH = (region.height() * scaleY).roundToInt().coerceIn(1, height - cropTop)
        return ImageRegion(image, Frame(cropLeft, cropTop, cropW, cropH))
    }

    /**
     * Returns the cached rendering for this bitmap identity, generation and geometry, or renders,
     * stores and returns a new one.
     */
    private fun storeBitmap(
        owner: ImageBitmap,
        bitmap: Bitmap,
        region: Frame, width: Int,
        height: Int, highQuality: Boolean,
        requestSource: String?
    ): ImageBitmap? {
        val key = ScaleKey(
            System.identityHashCode(owner), bitmap.generationId,
            region.left(), region.top(), region.width(), region.height(),
            width, height, highQuality
        )
        synchronized(this) {
            // Identity hashes can collide, so a hit counts only if the weak reference still points
            // at this same owner; otherwise the stale entry is dropped.
            entries[key]?.let { cached ->
                if (cached.ownerRef.get() === owner) {
                    requestSource?.let { requestIndex[RequestKey(it, region, width, height, highQuality)] = key }
                    return cached.bitmap
                }
                removeEntry(key)
            }
        }
        // Rendering happens outside the lock, so two threads may render the same key; the later
        // put replaces the earlier entry and subtracts its size.
        val created = rasterize(bitmap, region, width, height, highQuality) ?: return null
        // Four bytes per pixel, matching the N32 raster surface used by rasterize.
        val costBytes = width.toLong() * height * 4L
        // An image larger than the whole byte budget is returned without being cached.
        if (costBytes > 25_165_824L) return created
        synchronized(this) {
            val prev = entries.put(key, CachedBitmap(WeakReference(owner), created, costBytes))
            if (prev != null) totalBytes -= prev.byteSize
            requestSource?.let { requestIndex[RequestKey(it, region, width, height, highQuality)] = key }
            // Once the index exceeds 512 keys, index values whose entry has been evicted are
            // pruned.
            if (requestIndex.size > 512) requestIndex.values.removeIf { it.isOrphaned() }
            totalBytes += costBytes
            // Evicts least recently used entries until the total is within budget. The new entry
            // is last in order and its cost fits the budget, so it is never the one removed.
            val iterator = entries.values.iterator()
            while (totalBytes > 25_165_824L && iterator.hasNext()) {
                totalBytes -= iterator.next().byteSize
                iterator.remove()
            }
        }
        return created
    }

    private fun removeEntry(key: ScaleKey) {
        entries.remove(key)?.let { totalBytes -= it.byteSize }
    }

    /**
     * Draws region of the bitmap, scaled, into a width by height premultiplied N32 surface and
     * snapshots it; highQuality selects Mitchell cubic resampling. strict keeps sampling inside
     * the source rectangle, so pixels beyond the region do not bleed into the edges. Any exception
     * yields null, and use closes the Skia objects.
     */
    private fun rasterize(
        bitmap: Bitmap,
        region: Frame,
        width: Int,
        height: Int,
        highQuality: Boolean
    ): ImageBitmap? {
        return runCatching {
            Image.makeFromBitmap(bitmap).use { image ->
                Surface.makeRasterN32Premul(width, height).use { surface ->
                    surface.canvas.drawImageRect(
                        image,
                        Rect.makeXYWH(region.left().toFloat(), region.top().toFloat(), region.width().toFloat(), region.height().toFloat()),
                        Rect.makeWH(width.toFloat(), height.toFloat()),
                        if (highQuality) SamplingMode.MITCHELL else SamplingMode.DEFAULT,
                        paint = null,
                        strict = true
                    )
                    surface.makeImageSnapshot().use { img -> img.toComposeImageBitmap() }
                }
            }
        }.getOrNull()
    }

    /**
     * True for an index value whose stored entry is gone; called under the lock from storeBitmap.
     */
    private fun ScaleKey.isOrphaned(): Boolean = !entries.containsKey(this)
}
