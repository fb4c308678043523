/*
 * Groups the transform, crop, blend and visibility settings for drawn art into one immutable
 * value.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.components.EffectMode as AnimationType
import gg.telvavio.ui.components.ImageFit as FitMode

/**
 * Every field has a default, so ArtStyle() gives unit scale, pivots at 0.5, no offset, visible
 * false, and crop edges 0, 0, 1, 1.
 */
data class ArtStyle(

    val contentScale: FitMode = FitMode.Contain,
    val scaleX: Float = 1.0f,
    val scaleY: Float = 1.0f,
    val pivotX: Float = 0.5f,
    val pivotY: Float = 0.5f,
    val translationX: Float = 0f,
    val translationY: Float = 0f,
    val clipped: Boolean = false,
    val visible: Boolean = false,
    val blendMode: AnimationType = AnimationType.None,
    val colorFilter: Color? = null,
    val cropLeft: Float = 0f,
    val cropTop: Float = 0f,
    val cropRight: Float = 1f,
    val cropBottom: Float = 1f
)
