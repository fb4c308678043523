/*
 * Ties a recorded Skia picture's native lifetime to dismissal by closing it.
 */
package gg.telvavio.ui.render

import org.jetbrains.skia.Picture

/**
 * Holds a recorded [Picture] and closes it when dismissed.
 */
internal class PictureHolder(val picture: Picture) : Dismissible {
    override fun dismiss() = picture.close()
}
