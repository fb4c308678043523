/*
 * Where a control's icon comes from: an asset of the UI kit, drawn at a size with padding and an
 * optional tint.
 */
package gg.telvavio.ui

/** An icon's source. */
sealed interface IconSource {
    /**
     * The asset [key], [size] units square with [padding] round it and [gap] to the label beside
     * it, tinted by [tint] when given.
     */
    data class Asset(val key: String, val size: Int = 16, val padding: Int = 0, val tint: Tint? = null, val gap: Int = 0) : IconSource
}
