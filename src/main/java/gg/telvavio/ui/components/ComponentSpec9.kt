/*
 * Pairs a dialog component style with its size specification.
 */
package gg.telvavio.ui.components

private data class ComponentSpec(
    val style: DialogComponentStyle,
    val size: SizeSpec,
)
