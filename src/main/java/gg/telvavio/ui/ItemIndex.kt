/*
 * Groups a rule's overlay items by their named style's group key, hands whole groups out unless
 * the key is allowed, and resolves items back to their references.
 */
package gg.telvavio.ui

class ItemIndex(rule: ThemeRule, private val allowedKeys: Set<String>) {
    private val itemsByGroup = HashMap<String, MutableList<Item>>()
    private val bindingsByNode: Map<String, ItemRef>
    /**
     * Grows by a group's size on every call that returns the group, including repeated calls for
     * the same key, because items are never removed.
     */
    private var consumedCount = 0

    init {
        for (l in rule.overlays) {
            val ref = rule.namedStyles[l.label] ?: continue
            // Overlays whose label has no named style are left out of every group.
            itemsByGroup.getOrPut(ref.groupKey) { ArrayList(2) }.add(l)
        }
        this.bindingsByNode = rule.namedStyles
    }

    /**
     * Overlay items of the group [groupKey], or `null` when the key is in the
     * allowed set or has no items; counts the items handed out.
     */
    fun takeGroup(groupKey: String): List<Item>? {
        if (groupKey in allowedKeys) return null
        val l = itemsByGroup[groupKey] ?: return null
        consumedCount += l.size
        return l
    }

    /**
     * Throws NoSuchElementException when the item's label has no named style.
     */
    fun bindingOf(l: Item): ItemRef = bindingsByNode.getValue(l.label)
}
