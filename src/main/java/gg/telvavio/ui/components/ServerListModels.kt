/*
 * The models the server list (ServerListLayoutKt) is built from, as its builders
 * read them: the list with its collections, paging, create action and power controls; each collection
 * with its entries and empty-state texts; each server entry with its name, status, players and the
 * join, start, stop, settings and extra actions; the collection tab item; the server's state.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/** Whether a listed server runs: every state but [Offline] counts as running. */
enum class ServerState { Online, Offline }

/** A collection's empty-state text. */
data class CollectionEmptyState(val title: String)

/**
 * One server row: [name], [statusText] and [playersText] (with a [statusColor] dot, pulsing or not,
 * and the text highlighted or muted), its [state], and the join, start, stop and settings actions
 * with their enabled states and tooltips; [iconUrl] is the row's icon.
 */
data class ServerEntry(
    val id: String?,
    val name: String,
    val statusText: String,
    val playersText: String,
    val state: ServerState,
    val joinLabel: String,
    val joinAction: Icon2?,
    val joinEnabled: TextValue<Boolean>,
    val startAction: Icon2?,
    val startEnabled: TextValue<Boolean>,
    val stopAction: Icon2?,
    val stopEnabled: TextValue<Boolean>,
    val settingsAction: Icon2?,
    val iconUrl: String? = null,
    val statusColor: Color? = null,
    val statusPulsing: Boolean = false,
    val statusHighlighted: Boolean = false,
    val startTooltip: String? = null,
    val stopTooltip: String = "",
    val extras: ServerExtras? = null,
)

/**
 * One collection of servers, shown as a tab ([label], firing [icon]) with its [entries]; the
 * [current] one is drawn. [description], [emptyState] and [emptyTitle] fill its empty state.
 */
data class ServerCollection(
    val id: String,
    val label: String,
    val icon: Icon2?,
    val current: Boolean,
    val entries: List<ServerEntry>,
    val description: String? = null,
    val emptyState: CollectionEmptyState? = null,
    val emptyTitle: String? = null,
)

/**
 * The server list: its [collections], whether it is [loading], the [simple] (compact) form with at
 * most [compactRowLimit] rows, paging by [pageSize] at [currentPageIndex], the create button and
 * whether rows show start and stop ([showPowerControls]).
 */
data class ServerListModel(
    val collections: List<ServerCollection>,
    val loading: Boolean = false,
    val simple: Boolean = false,
    val compactRowLimit: Int = 3,
    val pageSize: Int? = null,
    val currentPageIndex: Int = 0,
    val showPowerControls: Boolean = false,
    val createLabel: String = "",
    val createAction: Icon2? = null,
    val createEnabled: Boolean = true,
    val createTooltip: String? = null,
    val emptyLabel: String = "",
    val previousPageLabel: String = "",
    val previousPageAction: Icon2? = null,
    val nextPageLabel: String = "",
    val nextPageAction: Icon2? = null,
)

/**
 * A collection's tab: [label] firing [icon], [current] when chosen, [badgeText] its entry count,
 * [elementId] its node id.
 */
data class CollectionItem(
    val id: String,
    val label: String,
    val icon: Icon2?,
    val current: Boolean,
    val badgeText: String,
    val elementId: String,
)
