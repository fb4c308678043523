/*
 * Builds a document around one root panel, passing the theme config into the element builder and
 * keeping what it builds.
 */
package gg.telvavio.ui

class DocumentBuilder(private val config: Theme2 = Theme2.default) {
    private var root: Attribute? = null

    fun addPanel(name: String, block: ElementBuilder2.() -> Unit) =
        addNode(name, WidgetKind.Panel, block)

    /**
     * Same as addPanel, except the block may be omitted to get an empty panel.
     */
    fun panel(name: String, block: ElementBuilder2.() -> Unit = {}) =
        addNode(name, WidgetKind.Panel, block)

    /**
     * Before any panel is added, this returns a new unstored empty node each call, so adding a
     * panel later still works.
     */
    fun getRoot(): Attribute = root ?: Attribute("root", WidgetKind.Panel)

    private fun addNode(name: String, kind: WidgetKind, block: ElementBuilder2.() -> Unit) {
        check(root == null) { "A DawnUI document can only define one root node." }
        val builder = ElementBuilder2(name, kind, config)
        builder.block()
        // Set only after the block finishes, so a block that throws leaves no root and a retry
        // passes the check.
        root = builder.build()
    }
}
