package gg.telvavio.ui.theme

/**
 * A texture file reference: its [path] and the SHA-256 of its contents.
 */
data class TextureRef(
    val path: String,
    val sha256: String,
)
