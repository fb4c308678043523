/*
 * Reads the AWT mouse-wheel event behind a Compose pointer event and turns it into a Fill or a
 * fractional-wheel flag. The PointerEvent versions return null when there is no underlying
 * MouseWheelEvent.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.awt.awtEventOrNull
import androidx.compose.ui.input.pointer.PointerEvent
import gg.telvavio.ui.Fill
import gg.telvavio.ui.ScrollUnit
import java.awt.event.MouseWheelEvent

fun PointerEvent.isFractionalWheel(): Boolean? = awtEventOrNull?.let { (it as? MouseWheelEvent)?.isFractionalWheel() }

fun PointerEvent.toScrollEvent(): Fill? = awtEventOrNull?.let { (it as? MouseWheelEvent)?.toScrollEvent() }

/**
 * Fractional when precise rotation differs from whole rotation, for example 0.25 against 0.
 */
fun MouseWheelEvent.isFractionalWheel(): Boolean = preciseWheelRotation != wheelRotation.toDouble()

fun MouseWheelEvent.toScrollEvent(): Fill =
    Fill(
        preciseWheelRotation.toFloat(),
        scrollAmount,
        if (scrollType == MouseWheelEvent.WHEEL_BLOCK_SCROLL) ScrollUnit.Page else ScrollUnit.Line,
    )
