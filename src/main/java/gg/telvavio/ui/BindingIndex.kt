/*
 * Maps each binding key in a layout's attribute tree to every attribute bound to it, paired with
 * that attribute's parent. of finds the layout's root element, and visit then walks its attributes
 * depth-first, filling the map.
 */
package gg.telvavio.ui

class BindingIndex(
    val index: Map<String, List<Pair<Attribute, Attribute>>>,
) {

    companion object {
        fun of(layout: LayoutNode): BindingIndex {
            // A missing root element, or one without an attribute, yields an empty index instead
            // of an error.
            val rootElement = layout.findChild(layout.key) ?: return BindingIndex(emptyMap())
            val attrs = rootElement.attribute ?: return BindingIndex(emptyMap())
            return BindingIndex(HashMap<String, MutableList<Pair<Attribute, Attribute>>>().also { index ->
                visit(index, attrs)
            })
        }

        // Records each bound child together with its parent, recursing through the tree
        private fun visit(index: HashMap<String, MutableList<Pair<Attribute, Attribute>>>, parent: Attribute) {
            // Only children are examined, so a binding on the root attribute itself is never
            // recorded.
            for (attr in parent.children) {
                when (val value = attr.value) {
                    is TextValue.Fallback<*> -> {
                        if (isVisibleKey(value.key)) {
                            // Attributes that share a key accumulate in one list in visit order.
                            index.getOrPut(value.key) { ArrayList(2) }.add(attr to parent)
                        }
                    }

                    else -> Unit
                }
                // Every child is recursed into, bound or not, so bindings nested under unbound
                // attributes are still found.
                visit(index, attr)
            }
        }
    }
}
