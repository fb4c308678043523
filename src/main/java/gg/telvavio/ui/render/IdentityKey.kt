/*
 * A key that equals another only when both wrap the very same tree instance.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.LayoutTree

class IdentityKey(val tree: LayoutTree) {
    override fun equals(other: Any?) = other is IdentityKey && tree === other.tree
    override fun hashCode() = 0
}
