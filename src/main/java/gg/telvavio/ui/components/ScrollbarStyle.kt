/*
 * Gives a scrollbar default thumb and track ids and a track colour. trackId may be null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class ScrollbarStyle(
    val thumbId: String = "scrollbar-thumb",
    val trackId: String? = "scrollbar-track",
    val track: Color = Color(0xFF000000L),
)
