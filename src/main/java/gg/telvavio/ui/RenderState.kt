/*
 * Bundles five render components, and data-class equality compares each with its own equals.
 */
package gg.telvavio.ui

internal data class RenderState(
    val layer: RuntimeRoute,
    val metrics: DocumentRoot,
    val bounds: ThemedStyle,
    val cache: LayoutSpec,
    val style: ThemeRule
)
