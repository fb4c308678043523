/*
 * Caches a Node built from the theme current at node's first read; later reads return that Node.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.theme.Node
import gg.telvavio.ui.theme.NodeFactory
import gg.telvavio.ui.theme.Theme

object ThemeDefaults {
    private val lazyNode: Node by lazy(LazyThreadSafetyMode.PUBLICATION) {
        NodeFactory.create(Theme.current().root())
    }

    val node: Node
        get() = lazyNode
}
