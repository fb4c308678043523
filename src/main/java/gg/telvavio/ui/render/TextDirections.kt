/*
 * Maps the field's direction setting to Compose text directions, resolves content-based directions
 * from the text's strong characters, and turns Start/End alignment into Left/Right.
 * toTextDirection feeds resolveDirection, whose result can then be passed to resolveTextAlign.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import gg.telvavio.ui.ColorSpec
import kotlin.text.CharDirectionality
import kotlin.text.directionality

/**
 * Defaults to null, so with no provider no direction is set.
 */
val LocalTextDirection: ProvidableCompositionLocal<ColorSpec?> = staticCompositionLocalOf<ColorSpec?> { defaultTextDirection() }

internal fun toTextDirection(direction: ColorSpec): TextDirection = when (direction) {
    ColorSpec.LeftToRight -> TextDirection.ContentOrLtr
    ColorSpec.RightToLeft -> TextDirection.ContentOrRtl
}

/**
 * Null marks directions such as Content or Unspecified, which have no fixed default side.
 */
private fun resolveRtl(direction: TextDirection): Boolean? = when (direction) {
    TextDirection.Rtl, TextDirection.ContentOrRtl -> true
    TextDirection.Ltr, TextDirection.ContentOrLtr -> false
    else -> null
}

internal fun resolveDirection(direction: TextDirection, text: CharSequence): TextDirection {
    // Directions without a default side are returned unchanged, and the text is never read.
    val defaultRtl = resolveRtl(direction) ?: return direction
    var hasLtr = false
    var hasRtl = false
    for (i in 0 until text.length) {
        // The default side wins if a strong character of that side appears anywhere; e.g. default
        // LTR with Latin and Hebrew text returns Ltr at the first Latin letter.
        when (text[i].directionality) {
            CharDirectionality.LEFT_TO_RIGHT -> {
                if (!defaultRtl) return TextDirection.Ltr
                hasLtr = true
            }
            CharDirectionality.RIGHT_TO_LEFT, CharDirectionality.RIGHT_TO_LEFT_ARABIC -> {
                if (defaultRtl) return TextDirection.Rtl
                hasRtl = true
            }
            else -> Unit
        }
    }
    // Reached only when no character of the default side was found: the other side wins if
    // present, else the default, so empty or neutral-only text keeps the default.
    return when {
        defaultRtl && hasLtr -> TextDirection.Ltr
        !defaultRtl && hasRtl -> TextDirection.Rtl
        defaultRtl -> TextDirection.Rtl
        else -> TextDirection.Ltr
    }
}

fun resolveTextAlign(align: TextAlign, direction: TextDirection?): TextAlign {
    // A null direction, or one without a default side, leaves the alignment unchanged; Center and
    // Justify are never changed.
    return when (direction?.let(::resolveRtl)) {
        true -> when (align) {
            TextAlign.Start -> TextAlign.Right
            TextAlign.End -> TextAlign.Left
            else -> align
        }
        false -> when (align) {
            TextAlign.Start -> TextAlign.Left
            TextAlign.End -> TextAlign.Right
            else -> align
        }
        else -> align
    }
}

private fun defaultTextDirection(): ColorSpec? = null
