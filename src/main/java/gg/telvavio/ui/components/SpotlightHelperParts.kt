/*
 * The names SpotlightHelper reads off a laid-out tree and its nodes, each mapped onto the declared
 * form it stands for: its ItemGrid is the laid-out tree (LayoutNode: its elements are the laid-out
 * children, its viewport the size it was laid out in, its selected element the root), its UiNode
 * the declared node (Attribute: its layout and scroll flags, its icon the action it fires).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Attribute
import gg.telvavio.ui.Element
import gg.telvavio.ui.GridLayout
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.LayoutMode
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.action

/** The laid-out elements, in the tree's order. */
val LayoutNode.elements: List<Element> get() = children

/** The size the tree was laid out in. */
val LayoutNode.viewport: Size get() = size

/** The index of the tree's root element (its key), -1 when it is missing. */
val LayoutNode.selectedIndex: Int get() = indexOf(key) ?: -1

/** The element at [index], or null. */
fun LayoutNode.elementAt(index: Int): Element? = children.getOrNull(index)

/** The element laid out for the node [id], or null. */
fun LayoutNode.elementById(id: String): Element? = findChild(id)

/** Whether the element shows. */
val Element.isVisible: Boolean get() = visible

/** The node's scroll settings, which its layout carries. */
val Attribute.scroll: GridLayout get() = layout

/** Whether the node's layout collapses its inactive children. */
val GridLayout.isCollapsed: Boolean get() = collapseInactive

/** Whether the node's layout scrolls. */
val GridLayout.isScrollable: Boolean get() = sizeMode == LayoutMode.Scroll

/** The action the node fires. */
val Attribute.icon: Icon2? get() = action

/** The bound keys an action names: its own key. */
val Icon2.bindings: Map<String, Icon2> get() = mapOf(key to this)
