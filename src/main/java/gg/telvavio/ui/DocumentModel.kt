/*
 * The internal constructor limits creation to this module; the two maps are mutable, so changing
 * them alters the model's equality and hash.
 */
package gg.telvavio.ui

data class DocumentModel internal constructor(
    val root: RuntimeRoute,
    val styles: DocumentRoot,
    val metrics: ThemedStyle,
    val theme: LayoutSpec,
    val renderer: LayoutNode,
    val nodes: List<Item>,
    val events: LayoutState,
    val properties: MutableMap<String, Transform3D>,
    val attributes: MutableMap<String, ColorStyle>
)
