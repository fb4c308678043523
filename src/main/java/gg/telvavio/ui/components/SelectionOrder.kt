/*
 * Works out which status labels appear in a width-limited selector row, and in what order.
 * buildOrder collects the valid preferred keys plus the active and pinned keys, and arranges them
 * by the order list with the pinned key last. It then trims entries until the measured width fits.
 * buildWithDefault and buildWithoutItem adjust their inputs and delegate to buildOrder.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.components.StatusLabel2 as StatusLabel

object SelectionOrder {
    fun buildOrder(
        items: List<StatusLabel>,
        selected: String,
        preferred: List<String>,
        order: List<String>,
        pinned: String,
        width: Int,
    ): LogSelection {
        if (items.isEmpty()) return emptyResult()
        val byKey = items.associateBy { it.label }
        // If selected matches no label, the first item becomes active, so active always names a
        // real item.
        val active = if (byKey.containsKey(selected)) selected else items.first().label
        val keys = mutableListOf<String>()
        preferred.forEach { key ->
            if (byKey.containsKey(key) && key !in keys) keys += key
        }
        // Inserting at index 0 guarantees the active key is included even when preferred omits it.
        if (active !in keys) keys.add(0, active)
        if (byKey.containsKey(pinned) && pinned !in keys) keys += pinned

        val visible = mutableListOf<String>()
        // Removing and then re-appending means the last occurrence in order decides position; for
        // example, order [a, b, a] yields visible [b, a].
        order.forEach { key ->
            if (key in keys) {
                visible.remove(key)
                visible += key
            }
        }
        // Included keys missing from order are appended in their keys order.
        keys.forEach { key -> if (key !in visible) visible += key }
        // The pinned key is forced to the end of visible, whatever order says.
        if (pinned in keys) {
            visible.remove(pinned)
            visible += pinned
        }

        trimToWidth(keys, visible, byKey, active, width)

        // This is pinned if it survived trimming, otherwise the last visible key, otherwise
        // active.
        val compactSelected = if (pinned in keys) pinned else (visible.lastOrNull() ?: active)
        // fullOrder always leads with active, followed by the remaining keys in inclusion order.
        val fullOrder = listOf(active) + keys.filter { it != active }

        return LogSelection(active, keys, visible, compactSelected, fullOrder)
    }

    fun buildWithDefault(
        items: List<StatusLabel>,
        selected: String,
        preferred: List<String>,
        order: List<String>,
        defaultKey: String,
        width: Int,
    ): LogSelection {
        // defaultKey is appended to preferred at most once. It is then moved to the end of order
        // and passed as the pinned key.
        val pref = if (defaultKey in preferred) preferred else preferred + defaultKey
        return buildOrder(items, selected, pref, order.filter { it != defaultKey } + defaultKey, defaultKey, width)
    }

    // Drops removedKey from the preferred and order lists; the active key is never removed.
    fun buildWithoutItem(
        items: List<StatusLabel>,
        selected: String,
        preferred: List<String>,
        order: List<String>,
        pinned: String,
        removedKey: String,
        width: Int,
    ): LogSelection {
        val active = if (items.any { it.label == selected }) selected else items.firstOrNull()?.label ?: return emptyResult()
        // When the removed key is the active one, all lists are passed on unchanged.
        if (removedKey == active) return buildOrder(items, active, preferred, order, pinned, width)
        val newPreferred = preferred.filter { it != removedKey }
        val newOrder = order.filter { it != removedKey }
        // A removed pinned key is replaced by the last remaining order entry, or by active if
        // order is empty.
        val newPinned = if (pinned == removedKey) (newOrder.lastOrNull() ?: active) else pinned
        return buildOrder(items, active, newPreferred, newOrder, newPinned, width)
    }

    fun measureItem(item: StatusLabel, showIndicator: Boolean): Int =
        buttonWidth(item.hint) + if (showIndicator) 24 else 0

    /**
     * Starts at 3 for the leading gap and adds each item's width plus 3. Every item except
     * selectedKey gets 24 extra; for example, two minimum-width items with one selected give 3 +
     * 107 + 131 = 241.
     */
    fun totalWidth(items: List<StatusLabel>, selectedKey: String): Int {
        if (items.isEmpty()) return 0
        var total = 3
        items.forEach { item ->
            total += measureItem(item, item.label != selectedKey) + 3
        }
        return total
    }

    /**
     * Keys are joined with "|" as the separator.
     */
    fun joinKeys(keys: List<String>): String = keys.joinToString("|")

    private fun emptyResult(): LogSelection =
        LogSelection(
            selectedKey = "",
            includedKeys = emptyList(),
            visibleKeys = emptyList(),
            compactSelected = "",
            fullOrder = emptyList(),
        )

    private fun collectItems(keys: List<String>, byKey: Map<String, StatusLabel>, active: String): List<StatusLabel> {
        val list = mutableListOf<StatusLabel>()
        // The active item comes first, then the others in keys order; keys with no matching item
        // are skipped.
        byKey[active]?.let { list += it }
        keys.forEach { key ->
            if (key != active) byKey[key]?.let { list += it }
        }
        return list
    }

    // Removes keys other than the active one, earliest in the visible order first, until the items fit in maxWidth.
    private fun trimToWidth(keys: MutableList<String>, visible: MutableList<String>, byKey: Map<String, StatusLabel>, active: String, maxWidth: Int) {
        while (totalWidth(collectItems(keys, byKey, active), active) > maxWidth) {
            // The fallback to keys, and then break, stops the loop once only active remains, so
            // the result can still exceed maxWidth.
            val removed = visible.firstOrNull { it != active } ?: keys.firstOrNull { it != active } ?: break
            keys.remove(removed)
            visible.remove(removed)
        }
    }
}
