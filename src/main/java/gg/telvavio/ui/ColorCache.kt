/*
 * The average colours of images, by image name, as the server card's contrast plate reads them.
 * Nothing measures an image, so no colour is cached and the plate is never needed.
 */
package gg.telvavio.ui

/** Average colours of images, by image name. */
object ColorCache {
    private val averages: Map<String, Color> = emptyMap()

    /** [name]'s average colour, or null when none is cached. */
    fun averageColor(name: String): Color? = averages[name]
}

/** A component's interaction state, under the name the server card gives it. */
typealias ComponentState = InteractionState
