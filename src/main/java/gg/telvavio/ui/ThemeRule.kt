/*
 * Groups a layout root with its layers, named styles and overlays, which default to the layers.
 */
package gg.telvavio.ui

data class ThemeRule(
    val root: LayoutNode,
    val layers: List<Item>,
    val namedStyles: Map<String, ItemRef>,
    val overlays: List<Item> = layers,
)
