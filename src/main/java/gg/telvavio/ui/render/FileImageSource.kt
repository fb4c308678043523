/*
 * The image source the program starts with: it reads the art that ships with the program from a
 * folder on disk, decodes it once through Skia and keeps the result, also when a path has no file,
 * so a missing image is looked for only once and the renderer draws its placeholder.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.toComposeImageBitmap
import gg.telvavio.ui.PixelRect
import java.io.File

/**
 * Loads `root/path`, or `root/path.png` when the path names no file. An asset key such as
 * `asset.launcher.home` is read as that file name.
 */
class FileImageSource(private val root: File) : ImageSource {
    private val loaded = HashMap<String, ImageLayer?>()

    override fun load(path: String): ImageLayer? = synchronized(loaded) {
        loaded.getOrPut(path) { decode(path) }
    }

    override fun isAvailable(path: String): Boolean = load(path) != null

    private fun decode(path: String): ImageLayer? {
        val file = listOf(File(root, path), File(root, "$path.png")).firstOrNull { it.isFile } ?: return null
        // A file Skia cannot decode counts as missing art.
        val image = runCatching { org.jetbrains.skia.Image.makeFromEncoded(file.readBytes()) }.getOrNull() ?: return null
        return ImageLayer(image.toComposeImageBitmap(), PixelRect(0, 0, image.width, image.height))
    }
}
