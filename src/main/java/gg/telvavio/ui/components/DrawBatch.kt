/*
 * Groups shapes and markers under a single zIndex value.
 */
package gg.telvavio.ui.components

internal data class DrawBatch(val shapes: List<DrawShape>, val markers: List<DrawMarker>, val zIndex: Int)
