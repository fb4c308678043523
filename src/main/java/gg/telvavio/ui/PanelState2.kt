/*
 * Bundles a panel's node list with text and color style maps that default to empty.
 */
package gg.telvavio.ui

data class PanelState2(
    val nodes: List<Item>,
    val textStyles: Map<String, Transform3D> = emptyMap(),
    val colorStyles: Map<String, ColorStyle> = emptyMap(),
)
