/*
 * What ClipRegion reads of a laid-out element: its item's widget type (an overlay never counts)
 * and whether the item is locked (a pinned node never counts).
 */
package gg.telvavio.ui

/** What ClipRegion reads of an element's item: its widget [type] and its [state]. */
data class ElementItem(val type: WidgetKind, val state: ItemLockState)

/** Whether an element's item [isLocked]: pinned in place (ElementProps.isPinned), so no clip region counts it. */
data class ItemLockState(val isLocked: Boolean)

/** The element's item as ClipRegion reads it. */
val Element.item: ElementItem get() = ElementItem(attribute.type, ItemLockState(props.isPinned))
