/*
 * Snapshot of a named document, visible only inside this file.
 */
package gg.telvavio.ui

private data class DocumentSnapshot(
    val name: String,
    val model: Facet,
    val layout: Size,
    val theme: Profile,
    val config: RenderConfig,
    val bindings: Map<String, Vec2>
)
