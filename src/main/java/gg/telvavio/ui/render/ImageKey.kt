/*
 * Identifies an image by a number or by a name, through a closed set of key types.
 */
package gg.telvavio.ui.render

/**
 * A key for an image: [IdKey] holds a number, [NameKey] a name.
 */
sealed interface ImageKey {
    data class IdKey(val ticks: Long) : ImageKey
    data class NameKey(val name: String) : ImageKey
}
