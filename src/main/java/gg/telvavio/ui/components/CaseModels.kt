/*
 * The moderation case's models, read by CaseCards' case card and its parts (drawCaseCard,
 * layoutCase, renderSubmission, renderDetails, buildActionButtons, buildActionLayout,
 * measureCardHeight; CaseDecisions' decision body and confirmation dialog; CaseReportSection's report
 * section): one case as the card shows it, its decision and confirmation state, its reported
 * entries and the card's vertical layout. Only the members those builders read are here.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Tone

/**
 * One moderation case as its card shows it: the author, kind and status labels, the subtitle and
 * its fallbacks, the copy-id and jump buttons, the reports' entries and reasons, the deleted items
 * with their restore and undo actions, the footer's links and the [decision] bar's state.
 */
class CaseModel(
    val id: String,
    val authorName: String = "",
    val authorHandle: String = "",
    val authorAvatarUrl: String? = null,
    val authorIcon: Icon2? = null,
    val kindText: String = "",
    val kindIcon: String? = null,
    val statusText: String = "",
    val statusHighlighted: Boolean = false,
    val subtitle: String = "",
    val metaFirst: String = "",
    val metaSecond: String = "",
    val metaFallback: String = "",
    val caseIdText: String = "",
    val copyCaseIdIcon: Icon2? = null,
    val jumpText: String = "",
    val jumpIcon: Icon2? = null,
    val decision: ConfirmationState = ConfirmationState(),
    val leadingBadge: String? = null,
    val isWide: Boolean = false,
    val tags: List<String> = emptyList(),
    val items: List<ReportEntry> = emptyList(),
    val bodyText: String = "",
    val embedded: String? = null,
    val linkedCase: String? = null,
    val evidence: List<String> = emptyList(),
    val footer: String? = null,
    val headline: String = "",
    val body: String = "",
    val detail: String = "",
    val reasons: List<QueueRow> = emptyList(),
    val details: List<ReportEntry> = emptyList(),
    val summary: String = "",
    val toggle: Icon2? = null,
    val collapsedLabel: String = "",
    val more: Icon2? = null,
    val moreLabel: String = "",
    val restoreHeadline: String = "",
    val deletedItems: List<RestorableItem> = emptyList(),
    val undoAction: Icon2? = null,
    val undoLabel: String = "",
    val prompt: String = "",
    val restrictionText: String = "",
    val hintText: String = "",
    private val outcome: RestorableItem? = null,
    private val scrollY: Float = 0f,
    private val evidenceToggle: Icon2? = null,
    private val evidenceToggleTooltip: String = "",
    private val evidenceExpanded: Boolean = false,
    private val title: String = "",
    private val messageEvidence: CaseEvidence? = null,
    private val postEvidence: PostEvidence? = null,
    private val copyAction: Icon2? = null,
    private val copyLabel: String = "",
    private val capturedAt: String = "",
    private val restricted: Boolean = false,
    private val staffLabel: String = "",
    private val savedScrollY: Float? = null,
) {
    /** The decision's state; the card's action layout reads it under this name. */
    val confirmation: ConfirmationState get() = decision

    /** The decision dialog's identity row reads the author as these. */
    val displayName: String get() = authorName
    val username: String get() = authorHandle
    val avatarUrl: String? get() = authorAvatarUrl

    fun id(): String = id
    fun authorIcon(): Icon2? = authorIcon
    fun confirmation(): ConfirmationState = decision
    fun outcome(): RestorableItem? = outcome
    fun scrollY(): Float = scrollY
    fun evidenceToggle(): Icon2? = evidenceToggle
    fun evidenceToggleTooltip(): String = evidenceToggleTooltip
    fun isEvidenceExpanded(): Boolean = evidenceExpanded

    /** The evidence panel's heading and its reported content: chat messages, or a post. */
    fun title(): String = title
    fun messageEvidence(): CaseEvidence? = messageEvidence
    fun postEvidence(): PostEvidence? = postEvidence

    /** The evidence header's copy button (none while null), its label and the capture time. */
    fun copyAction(): Icon2? = copyAction
    fun copyLabel(): String = copyLabel
    fun capturedAt(): String = capturedAt

    /** Restricted evidence shows a lock and the staff badge. */
    fun isRestricted(): Boolean = restricted
    fun staffLabel(): String = staffLabel

    /** The evidence's saved scroll offset, which wins over the computed one. */
    fun savedScrollY(): Float? = savedScrollY
}

/** The case card's and the queue's detail take a case under this name. */
typealias DecisionState = CaseModel

/**
 * A case's decision state: the decision actions (approve, dismiss, delete, warn, ban, restore) with
 * their labels, whether they are enabled ([confirmPrompt]), the notices under them, the action
 * waiting for confirmation and its prompt, and the status, progress and retry of a decision sent.
 */
class ConfirmationState(
    val approveAction: Icon2? = null,
    val approveLabel: String = "",
    val dismissAction: Icon2? = null,
    val dismissLabel: String = "",
    val deleteAction: Icon2? = null,
    val deleteLabel: String = "",
    val warnAction: Icon2? = null,
    val warnLabel: String = "",
    val banAction: Icon2? = null,
    val banLabel: String = "",
    val restoreAction: Icon2? = null,
    val restoreLabel: String = "",
    val confirmPrompt: Boolean = true,
    val approvalNotice: String = "",
    val appealNotice: String = "",
    val pendingAction: Icon2? = null,
    private val prompt: String? = null,
    val statusMessage: String = "",
    val statusIsError: Boolean = false,
    val progressText: String = "",
    val retryIcon: Icon2? = null,
    val retryLabel: String = "",
    val retryEnabled: Boolean = true,
    val detailsEnabled: Boolean = false,
    val primaryDetail: String? = null,
    val secondaryDetail: String? = null,
    val primaryItems: List<String> = emptyList(),
    val secondaryItems: List<String> = emptyList(),
    val tertiaryItems: List<String> = emptyList(),
    val title: String = "",
    val description: String = "",
    val cancelAction: Icon2? = null,
    val cancelLabel: String = "",
    val confirmAction: Icon2? = null,
    val confirmLabel: String = "",
    val confirmStyle: Tone = Tone.Primary,
    val confirmEnabled: Boolean = true,
    val confirmHint: String? = null,
    val scopeLabel: String = "",
    val scopeOptions: List<DecisionOption> = emptyList(),
    val durationLabel: String = "",
    val durationOptions: List<DecisionOption> = emptyList(),
    val contentLabel: String = "",
    val contentOptions: List<DecisionOption> = emptyList(),
    val openDropdown: String? = null,
    val dropdownStates: Map<String, OptionalPair> = emptyMap(),
    val noteLabel: String = "",
    val noteText: TextValue<String> = TextValue.literal(""),
    val noteHint: String = "",
    val noteEnabled: Boolean = true,
    val noteInputAction: Icon2? = null,
    val noteSubmitAction: Icon2? = null,
) {
    /** The confirmation dialog's status line is [statusMessage]; it succeeded unless it is an error. */
    val statusText: String get() = statusMessage
    val statusSucceeded: Boolean get() = !statusIsError

    /** The dialog's retry is the decision area's [retryIcon] (the retry's action). */
    val retryAction: Icon2? = retryIcon

    /** The action waiting for confirmation (the confirmation overlay shows while it and [prompt] are set). */
    fun action(): Icon2? = pendingAction
    fun prompt(): String? = prompt
}

/** One choice of the ban dialog's scope, duration or content dropdown. */
class DecisionOption(
    val id: String,
    val label: String,
    val description: String? = null,
    val selected: Boolean = false,
    val enabled: Boolean = true,
)

/** One reported entry of a case: its key, title, text (body) and time or detail line. */
class ReportEntry(
    val key: String,
    val title: String = "",
    val text: String = "",
    val detail: String = "",
) {
    /** The entry's text under the submission table's name. */
    val body: String get() = text
}

/**
 * The case card's body layout from layoutCase, which CaseReportSection's report section reads as its
 * Selection: where the outcome row and the evidence heading sit, the evidence card's height and
 * whether it overflows the compact height (so its expand toggle shows), where the submissions and
 * the history (-1: none) start, and the scroll content's height.
 */
class CaseLayout(
    private val outcomeY: Int,
    private val detailsY: Int,
    private val evidenceHeight: Int,
    private val showsEvidenceToggle: Boolean,
    private val submissionsY: Int,
    private val historyY: Int,
    private val contentHeight: Int,
) {
    fun outcomeY(): Int = outcomeY
    fun detailsY(): Int = detailsY
    fun evidenceHeight(): Int = evidenceHeight
    fun showsEvidenceToggle(): Boolean = showsEvidenceToggle
    fun submissionsY(): Int = submissionsY
    fun historyY(): Int = historyY
    fun contentHeight(): Int = contentHeight
}

/** CaseReportSection's report section takes the card's layout under this name. */
typealias Selection = CaseLayout

/**
 * The card's outcome row (drawOptionRow) reads a RestorableItem under these names: revert =
 * restore, revertLabel = restoreLabel, an item with a revert action is the revertible (warning)
 * kind. renderDetails' deleted items read restoreAction = restore, detail = details (the time
 * line), note = subtitle (the wrapped note) and key = title (the row's id part).
 */
typealias RevertableItem = RestorableItem

val RestorableItem.revert: Icon2? get() = restore
val RestorableItem.revertLabel: String get() = restoreLabel
val RestorableItem.isRevertible: Boolean get() = restore != null
val RestorableItem.restoreAction: Icon2? get() = restore
val RestorableItem.detail: String get() = details
val RestorableItem.note: String get() = subtitle
val RestorableItem.key: String get() = title
