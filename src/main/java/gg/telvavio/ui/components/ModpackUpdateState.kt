/*
 * The model ModpackUpdate's dialog draws (renderModpackUpdate): the pack's header, the installed and
 * target versions with their chips, the version list with its search and filter pills, the
 * changes column (notice, per-version changes, dependencies) and the footer's note and buttons.
 * Written from renderModpackUpdate's reads; it holds only the members the dialog reads.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/**
 * The modpack update dialog's state. [isBusy] while an update runs (no cancel, no clicks),
 * [isLoading] while versions load (skeletons in place of the list and changes).
 */
data class ModpackUpdateState(
    val title: String,
    val subtitle: String,
    val iconUrl: String? = null,
    val iconLetter: String = "",
    val isBusy: Boolean = false,
    val isLoading: Boolean = false,
    val installedCaption: String,
    val installed: String,
    val targetCaption: String,
    val target: String,
    val targetWarning: Boolean = false,
    val chips: List<StatusBadge2> = emptyList(),
    val search: SearchFieldConfig,
    val filters: List<UpdateFilter> = emptyList(),
    val versions: List<VersionRow> = emptyList(),
    val versionsEmptyText: String = "",
    val listScroll: TextValue<Float> = TextValue.literal(0f),
    val changesTitle: String,
    val changesScroll: TextValue<Float> = TextValue.literal(0f),
    val notice: UpdateNotice? = null,
    val changes: List<ModpackChange> = emptyList(),
    val descriptionEmptyText: String = "",
    val dependenciesTitle: String = "",
    val dependencies: List<UpdateDependency> = emptyList(),
    val keepNote: String = "",
    val keepTone: BadgeTone = BadgeTone.Neutral,
    val cancelLabel: String,
    val cancelAction: Icon2?,
    val confirmLabel: String,
    val confirmAction: Icon2?,
)

/** A summary chip's key: its [StatusBadge2.label]. */
val StatusBadge2.key: String get() = label

/** A filter pill over the version list: [action] fires on click, [active] draws it selected. */
data class UpdateFilter(val key: String, val label: String, val action: Icon2?, val active: Boolean)

/**
 * One row of the version list: the version [number] with its [meta] line, a [tone] dot, an
 * optional [tag] badge in [tagTone]; [current] is the installed version, [selected] the target.
 */
data class VersionRow(
    val id: String,
    val number: String,
    val meta: String,
    val tone: BadgeTone,
    val tag: String? = null,
    val tagTone: BadgeTone = BadgeTone.Neutral,
    val current: Boolean = false,
    val selected: Boolean = false,
    val action: Icon2? = null,
)

/** One version's changes: its [number], release [channel] badge, [published] date and changelog [blocks]. */
data class ModpackChange(
    val id: String,
    val number: String,
    val channel: String,
    val channelTone: BadgeTone,
    val published: String,
    val blocks: List<ContentItem> = emptyList(),
)

/** The warning box at the top of the changes column. */
data class UpdateNotice(val title: String, val body: String)

/** A dependency card: its [name], [detail] line, icon (or [iconLetter]) and optional [action]. */
data class UpdateDependency(
    val id: String,
    val name: String,
    val detail: String,
    val iconUrl: String? = null,
    val iconLetter: String = "",
    val action: Icon2? = null,
)

/** The offsets measureChanges works out for the changes column, in unscaled units. */
class ChangesLayout(
    val noticeTop: Int,
    val noticeHeight: Int,
    val changesTop: Int,
    val changeTops: IntArray,
    val dependenciesTop: Int,
    val totalHeight: Int,
)
