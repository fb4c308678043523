/*
 * The logo layer of a theme: the fill its logo is painted with, null when the theme leaves it.
 */
package gg.telvavio.ui.theme

/** A theme's logo [fill]; null keeps the default logo. */
data class BrushLayer(val fill: Brush? = null)
