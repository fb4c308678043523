/*
 * The moderation case queue's models, which CaseCards' queue builders (buildQueueSection,
 * layoutQueueItem, buildRowSection, buildNotificationItem, layoutItemList, buildBadge) read
 * through accessor calls: the screen (title, close, icons, queue), the queue (tabs, the kind,
 * status and order filters, search, refresh, its loading, error, empty and partial states, its
 * cases and scroll), one case's row in the list and the virtual window over the rows.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/** The case queue's screen: its [title], the close control's label, its icons, the [queue] and the case shown in [detail]. */
class QueueScreen(
    private val title: String,
    private val closeLabel: String,
    private val icons: QueueIcons,
    private val queue: QueueModel,
    private val detail: CaseModel? = null,
    private val appearance: DialogAppearance = DialogAppearance(),
) {
    fun title(): String = title
    /** The case shown beside the list (none: no detail card). */
    fun detail(): CaseModel? = detail
    /** The popup's accent. */
    fun appearance(): DialogAppearance = appearance
    fun closeLabel(): String = closeLabel
    fun icons(): QueueIcons = icons
    fun queue(): QueueModel = queue
}

/** The queue screen's control icons: close, and refresh (no refresh button without it). */
class QueueIcons(private val close: Icon2?, private val refresh: Icon2?) {
    fun close(): Icon2? = close
    fun refresh(): Icon2? = refresh
}

/** One tab of the queue: its key, label, icon and badge text (blank for none). */
class QueueTab(private val key: String, private val label: String, private val icon: Icon2?, private val badge: String = "") {
    fun key(): String = key
    fun label(): String = label
    fun icon(): Icon2? = icon
    fun badge(): String = badge
}

/** One option of a queue filter (kind, status or order): key, label, icon, whether selected, hint. */
class QueueOption(
    private val key: String,
    private val label: String,
    private val icon: Icon2,
    private val selected: Boolean,
    private val hint: String = "",
) {
    fun key(): String = key
    fun label(): String = label
    fun icon(): Icon2 = icon
    fun isSelected(): Boolean = selected
    fun hint(): String = hint
}

/**
 * One label chip of a queue row (a report's reason): its key, label and whether it is selected;
 * [layoutItemList] lays a row's chips out left to right.
 */
class QueueRow(private val key: String, private val label: String, private val selected: Boolean = false) {
    fun key(): String = key
    fun label(): String = label
    fun isSelected(): Boolean = selected
    fun selected(): Boolean = selected
}

/**
 * The rows a virtualised list draws: ItemRange (TileLayout's window over the
 * rows), read as indices [start] until [end], each [rowHeight] high, of [contentHeight] in all.
 */
typealias ListWindow = ItemRange

fun ItemRange.start(): Int = firstIndex
fun ItemRange.end(): Int = lastIndex
fun ItemRange.rowHeight(): Int = itemSize
fun ItemRange.contentHeight(): Int = contentSize

/**
 * The case queue: its tabs (the selected one's key, icon overrides by key), the kind, status and
 * order filters (label and options each, the open filter's field, the dropdowns' states by
 * field), the search field, the refresh control, the list's states (loading, error, empty,
 * partial) with their texts, the footer text, the rows ([items] are the rows the list lays out,
 * [cases] the cases drawn in them) and the list's scroll.
 */
class QueueModel(
    private val id: String,
    private val tabs: List<QueueTab> = emptyList(),
    private val selectedTab: String = "",
    private val tabIcons: Map<String, Icon2> = emptyMap(),
    private val kindLabel: String = "",
    private val kindOptions: List<QueueOption> = emptyList(),
    private val statusLabel: String = "",
    private val statusOptions: List<QueueOption> = emptyList(),
    private val orderLabel: String = "",
    private val orderOptions: List<QueueOption> = emptyList(),
    private val openFilter: String? = null,
    private val filterStates: Map<String, OptionalPair> = emptyMap(),
    private val searchIcon: Icon2? = null,
    private val searchText: String = "",
    private val searchPlaceholder: String = "",
    private val refreshLabel: String = "",
    private val refreshing: Boolean = false,
    private val refreshingIcon: Icon2? = null,
    private val footerText: String = "",
    private val loading: Boolean = false,
    private val loadingText: String = "",
    private val errorTitle: String = "",
    private val errorDescription: String = "",
    private val emptyTitle: String = "",
    private val emptyDescription: String = "",
    private val partial: Boolean = false,
    private val partialWarning: String = "",
    private val items: List<QueueRow> = emptyList(),
    private val cases: List<DetailModel> = emptyList(),
    private val virtualWindow: ListWindow? = null,
    private val scrollY: Float = 0f,
    private val scrollOffset: Int? = null,
) {
    fun id(): String = id
    fun tabs(): List<QueueTab> = tabs
    fun selectedTab(): String = selectedTab
    fun tabIcons(): Map<String, Icon2> = tabIcons
    fun kindLabel(): String = kindLabel
    fun kindOptions(): List<QueueOption> = kindOptions
    fun statusLabel(): String = statusLabel
    fun statusOptions(): List<QueueOption> = statusOptions
    fun orderLabel(): String = orderLabel
    fun orderOptions(): List<QueueOption> = orderOptions
    fun openFilter(): String? = openFilter
    fun filterStates(): Map<String, OptionalPair> = filterStates
    fun searchIcon(): Icon2? = searchIcon
    fun searchText(): String = searchText
    fun searchPlaceholder(): String = searchPlaceholder
    fun refreshLabel(): String = refreshLabel
    fun isRefreshing(): Boolean = refreshing
    fun refreshingIcon(): Icon2? = refreshingIcon
    fun footerText(): String = footerText
    fun isLoading(): Boolean = loading
    fun loadingText(): String = loadingText
    fun hasError(): Boolean = errorTitle.isNotBlank()
    fun errorTitle(): String = errorTitle
    fun errorDescription(): String = errorDescription
    fun emptyTitle(): String = emptyTitle
    fun emptyDescription(): String = emptyDescription
    fun isPartial(): Boolean = partial
    fun partialWarning(): String = partialWarning

    /** The status line under the rows shows the loading text while loading, even with rows drawn. */
    fun showsLoadingStatus(): Boolean = loading

    /** The status line shows the error title when the queue has an error. */
    fun showsErrorStatus(): Boolean = hasError()
    fun items(): List<QueueRow> = items
    fun cases(): List<DetailModel> = cases
    fun virtualWindow(): ListWindow? = virtualWindow
    fun scrollY(): Float = scrollY
    fun scrollOffset(): Int? = scrollOffset
}

/** What a queue row's click carries: the action's [icon] handle, which the row's node takes. */
class DetailAction(private val icon: Icon2?) {
    fun icon(): Icon2? = icon
}

/**
 * One case as the queue's list draws it (buildNotificationItem): its id, its open action, whether
 * it is unread (tinted in its type colour), thumbnail and kind icon asset keys, type label, age,
 * the actor (reported player) with avatar, the excerpt, the meta text and the reasons' chips.
 */
class DetailModel(
    private val id: String,
    private val action: DetailAction,
    private val unread: Boolean,
    private val typeLabel: String,
    private val age: String,
    private val actor: String,
    private val excerpt: String,
    private val meta: String,
    private val reasons: List<QueueRow>,
    private val thumbnail: String? = null,
    private val kindIcon: String? = null,
    private val avatar: String? = null,
) {
    fun id(): String = id
    fun action(): DetailAction = action
    fun unread(): Boolean = unread
    fun typeLabel(): String = typeLabel
    fun age(): String = age
    fun actor(): String = actor
    fun excerpt(): String = excerpt
    fun meta(): String = meta
    fun reasons(): List<QueueRow> = reasons
    fun thumbnail(): String? = thumbnail
    fun kindIcon(): String? = kindIcon
    fun avatar(): String? = avatar
}

/** buildNotificationItem's name for the queue's case row, which buildRowSection hands it. */
typealias NotificationItem = DetailModel
