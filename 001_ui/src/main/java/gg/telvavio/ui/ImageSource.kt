/*
 * How a scrollbar thumb is drawn: from the UI kit's asset or as a flat fill.
 */
package gg.telvavio.ui

/** A scrollbar thumb's look. */
enum class ImageSource {
    Asset,
    Flat,
}
