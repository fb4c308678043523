/*
 * Builds a Skia raster image from ARGB ints and wraps it as a Compose ImageBitmap. Each pixel
 * becomes four bytes in B, G, R, A order, with the colour channels scaled by alpha. This matches
 * the BGRA_8888 premultiplied ImageInfo and its row stride of w*4.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.toComposeImageBitmap
import org.jetbrains.skia.ImageInfo

object PixelImageBuilder {
    // Converts ARGB pixels into premultiplied BGRA bytes for a Skia raster image
    fun toImageBitmap(pixels: IntArray, w: Int, h: Int): androidx.compose.ui.graphics.ImageBitmap {
        val premul = ByteArray(w * h * 4)
        for (i in 0 until w * h) {
            val argb = pixels[i]
            // ushr keeps alpha unsigned; shr would give a negative value for alpha of 128 or more.
            val a = argb ushr 24
            val r = argb shr 16 and 255
            val g = argb shr 8 and 255
            val b = argb and 255
            premul[i * 4 + 0] = premultiply(b, a)
            premul[i * 4 + 1] = premultiply(g, a)
            premul[i * 4 + 2] = premultiply(r, a)
            premul[i * 4 + 3] = a.toByte()
        }
        var info = ImageInfo(w, h, org.jetbrains.skia.ColorType.BGRA_8888, org.jetbrains.skia.ColorAlphaType.PREMUL)
        return org.jetbrains.skia.Image.makeRaster(info, premul, w * 4).toComposeImageBitmap()
    }

    /**
     * Rounds to the nearest value: c=255 and a=128 gives (32640+127)/255 = 128.
     */
    private fun premultiply(c: Int, a: Int): Byte { var v = c * a + 127; v = v / 255; return v.toByte() }
}
