/*
 * The moderation page the title bar's reports control opens (route `moderation`, no rail
 * destination): the moderation stand-in's cases as a list (NotificationPanelKt's panel, one entry
 * per case, open ones marked "Open", closed ones with their decision). Opening a case opens
 * CaseCards' popup over the content (layoutPopup: the queue beside the case's card with its
 * decisions, their confirmation and the report evidence); a confirmed decision is recorded in the
 * stand-in, with the note typed in its confirmation as its reason.
 * Beside the list, the opened case's post with CategoryQuickEditUi's category quick-edit: a click on
 * the post's category opens the editor, its select picks a category, save moves the post in the
 * stand-in and cancel leaves it where it was. The case's "Move post" button (ButtonContent's) opens
 * MovePostEditorKt's move-post editor over the content: its destination select (the stand-in's
 * categories; no "threads" destination, so no thread-category select), save moves the post, cancel
 * or the backdrop closes it. The page's state (the opened case, the case being edited, the chosen
 * category, the selects' open states) lives in the shell's bound values. The popup's queue has
 * its tabs (all, open, closed cases), kind, status and order filters, a search field and refresh
 * over the cases as it last read them from the stand-in (opening the popup, refresh and a
 * confirmed decision read them again).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.ModerationStandIn
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.components.Anchor
import gg.telvavio.ui.components.ComponentProps2
import gg.telvavio.ui.components.SelectableOption
import gg.telvavio.ui.components.buildButtonContent
import gg.telvavio.ui.components.renderMovePost
import gg.telvavio.ui.components.ComponentEntry
import gg.telvavio.ui.components.ComponentGroup3
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.IconSet
import gg.telvavio.ui.components.LabeledOption
import gg.telvavio.ui.components.ListItemData
import gg.telvavio.ui.components.MessageAction
import gg.telvavio.ui.components.addStyledText
import gg.telvavio.ui.components.renderCategoryQuickEdit
import gg.telvavio.ui.components.showNotification
import gg.telvavio.ui.Tone
import gg.telvavio.ui.components.CaseEvidence
import gg.telvavio.ui.components.CaseModel
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.ConfirmationState
import gg.telvavio.ui.components.DetailAction
import gg.telvavio.ui.components.DetailModel
import gg.telvavio.ui.components.EvidenceMessage
import gg.telvavio.ui.components.MediaPreview
import gg.telvavio.ui.components.MediaType
import gg.telvavio.ui.components.OptionalPair
import gg.telvavio.ui.components.PostEvidence
import gg.telvavio.ui.components.QueueIcons
import gg.telvavio.ui.components.QueueModel
import gg.telvavio.ui.components.QueueOption
import gg.telvavio.ui.components.QueueTab
import gg.telvavio.ui.components.QueueRow
import gg.telvavio.ui.components.QueueScreen
import gg.telvavio.ui.components.ReportEntry
import gg.telvavio.ui.components.layoutPopup
import gg.telvavio.ui.components.layoutDialog
import gg.telvavio.ui.components.computeHeight
import gg.telvavio.ui.components.DialogModel
import gg.telvavio.ui.components.DialogHeader
import gg.telvavio.ui.components.DialogAppearance
import gg.telvavio.ui.components.ActionButton

/** The moderation page over the shell's moderation stand-in. */
object ModerationScreen : ShellScreen {
    override val section = null
    override val routeId = LauncherShell.MODERATION

    /** Key of the case list's panel. */
    const val KEY = "moderation-cases"

    /** Bound values: the opened case, the case whose category is edited, the category chosen there. */
    const val CASE = "moderation.case"
    const val EDITING = "moderation.quickEdit"
    const val CHOSEN = "moderation.quickEdit.value"

    /** Open case <id>. */
    const val OPEN = "moderation.open."

    /** The quick-edit of case <id>'s post: open it, open or close its select, pick (<id>.<category>), cancel, save. */
    const val EDIT = "moderation.category.edit."
    const val TOGGLE = "moderation.category.toggle."
    const val PICK = "moderation.category.pick."
    const val CANCEL = "moderation.category.cancel."
    const val SAVE = "moderation.category.save."

    /** The move-post editor of case <id>'s post: open it, pick a destination (<id>.<category>), cancel, save. */
    const val MOVE = "moderation.move.open."
    const val MOVE_PICK = "moderation.move.pick."
    const val MOVE_CANCEL = "moderation.move.cancel."
    const val MOVE_SAVE = "moderation.move.save."

    /** The overlay key and node id of the move-post editor. */
    const val MOVE_EDITOR = "moderation-move-post"

    /** The overlay key and node id of the case popup (CaseCards' queue beside the opened case's card). */
    const val CASE_POPUP = "moderation-case"

    /** Bound value: the decision waiting for confirmation, `<case>.<decision>` (blank: none). */
    const val PENDING = "moderation.pending"

    /** Bound value: the note typed in the confirmation, recorded as the decision's reason when confirmed (blank: none). */
    const val NOTE = "moderation.note"

    /** The result dialog's node id; bound values: the case it shows (blank: none), whether its reason dialog shows. */
    const val RESULT_DIALOG = "moderation-result"
    const val RESULT = "moderation.result"
    const val REASONING = "moderation.result.reasoning"

    /** Close the result dialog; open case <id>'s reason dialog, pick its reason (<id>.<index>), go back to its result. */
    const val RESULT_CLOSE = "moderation.result.close"
    const val REASON_OPEN = "moderation.reason.open."
    const val REASON_PICK = "moderation.reason.pick."
    const val REASON_BACK = "moderation.reason.back."

    /** Ask to decide (<id>.<decision>: approve, ban, warn, delete, restore), confirm it or cancel it (<id>); copy case <id>'s id. */
    const val DECIDE = "moderation.decide."
    const val CONFIRM = "moderation.confirm."
    const val DISMISS = "moderation.confirm.cancel."
    const val COPY = "moderation.copy."

    /** Bound values of the queue: its tab (all, open, closed), the filter whose menu is open (blank: none). */
    const val TAB = "moderation.queue.tab"
    const val FILTER = "moderation.queue.filter"

    /** The bound value of the queue's search text: the code's search field name, which its typed text goes to. */
    const val SEARCH = "reporting-search"

    /** Pick tab <key>; open or close filter <field>'s menu, or pick its option (<field>.<key>); read the cases again. */
    const val TAB_PICK = "moderation.tab."
    const val FILTER_PICK = "moderation.filter."
    const val REFRESH = "moderation.refresh"

    /** A message's author (<name>): the queue searches for the author's cases; copy case <id>'s evidence. */
    const val AUTHOR = "moderation.author."
    const val EVIDENCE_COPY = "moderation.evidence.copy."

    /** The queue's filters by field: each option's key and label, the first the default. */
    val FILTERS = mapOf(
        "kind" to listOf("all" to "All kinds", "message" to "Messages", "post" to "Posts", "user" to "Users"),
        "status" to listOf("any" to "Any status", "awaiting" to "Awaiting decision", "approve" to "Approved", "warn" to "Warned", "ban" to "Banned", ModerationStandIn.DELETE to "Deleted"),
        "order" to listOf("newest" to "Newest first", "oldest" to "Oldest first", "reports" to "Most reports"),
    )

    /** The queue's tabs: key and label, the first the default. */
    val TABS = listOf("all" to "All", "open" to "Open", "closed" to "Closed")

    /** The bound value of the queue filter [field]'s chosen option. */
    fun filterValue(field: String) = "moderation.queue.$field"

    /** The cases as each shell's queue last read them from the stand-in. */
    private val fetched = java.util.WeakHashMap<LauncherShell, List<ModerationStandIn.Case>>()

    /** Reads the stand-in's cases again for [shell]'s queue. */
    private fun fetch(shell: LauncherShell) { fetched[shell] = shell.launcher.moderation.cases }

    /**
     * The cases [shell]'s queue shows: those last read from the stand-in in the chosen tab (open or
     * closed ones), of the chosen kind and status (awaiting: no decision yet, else the decision),
     * holding the search text (in the id, player, kind, reports or messages, any case), newest,
     * oldest or most reported first.
     */
    fun queueCases(shell: LauncherShell): List<ModerationStandIn.Case> {
        fun chosen(field: String) = shell.facet.getString(filterValue(field), FILTERS.getValue(field).first().first)
        val tab = shell.facet.getString(TAB, TABS.first().first)
        val kind = chosen("kind")
        val status = chosen("status")
        val text = shell.facet.getString(SEARCH, "").trim()
        val shown = fetched.getOrPut(shell) { shell.launcher.moderation.cases }.filter { c ->
            (tab == "all" || c.open == (tab == "open")) &&
                (kind == "all" || c.kind == kind) &&
                (status == "any" || (c.decision ?: "awaiting") == status) &&
                (text.isEmpty() || (listOf(c.id, c.subject, c.kind) + c.reports.flatMap { listOf(it.reporter, it.reason) } + c.evidence.flatMap { listOf(it.author, it.text) })
                    .any { it.contains(text, ignoreCase = true) })
        }
        return when (chosen("order")) {
            "oldest" -> shown.sortedBy { it.reported }
            "reports" -> shown.sortedByDescending { it.reports.size }
            else -> shown.sortedByDescending { it.reported }
        }
    }

    /** The state key of case [case]'s destination select (its box's action; `<key>.open` its open state). */
    fun destinationSelect(case: String) = "community.staff.movePost.destination.$case"

    /** The node id prefix of case <id>'s post (the quick-edit row is `<prefix>-category-quick-edit`). */
    fun postId(case: String) = "moderation-post-$case"

    /** The bound value the quick-edit select of case [case] keeps its open state in. */
    fun selectOpen(case: String) = "community.staff.quickEdit.select.$case.open"

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val store = shell.launcher.moderation
        val listHeight = (height - 48f).toInt().coerceAtMost(480)
        scope.showNotification(KEY, group(store), width = 360, height = listHeight, theme = shell.theme, frameBounds = {
            x(Dimension.Pixels(24f)); y(Dimension.Pixels(24f)); w(Dimension.Pixels(360f)); h(Dimension.Pixels(listHeight.toFloat()))
        })
        val case = store.case(shell.facet.getString(CASE, "")) ?: return
        val post = case.post ?: return
        val x = 408
        val w = (width.toInt() - x - 24).coerceIn(1, 420)
        val props = ComponentProps(id = "moderation.post")
        scope.addStyledText("${postId(case.id)}-title", post.title, x, 24, w, 24, TextStyle.Subtitle, shell.theme.palette.textPrimary, props, 1f, 10)
        scope.addStyledText("${postId(case.id)}-category", "Category: ${post.category}", x, 56, w, 30, TextStyle.Body, shell.theme.palette.textPrimary, props, 1f, 10)
        renderCategoryQuickEdit(scope, postId(case.id), quickEdit(shell, store, case), x, 56, w, 1f, shell.theme, props)
        scope.buildButtonContent(
            "${postId(case.id)}-move", TextValue.literal("Move post"), Icon2(MOVE + case.id), ButtonStyle2.NeutralSmall,
            theme = shell.theme, props = props, bounds = { x(Dimension.Pixels(x.toFloat())); y(Dimension.Pixels(96f)); w(Dimension.Pixels(140f)); h(Dimension.Pixels(34f)) },
        )
    }

    /**
     * Case [case]'s move-post editor: the destinations are the stand-in's categories, the chosen
     * one (the post's own until one is picked) selected; save only once it differs.
     */
    fun movePost(shell: LauncherShell, store: ModerationStandIn, case: ModerationStandIn.Case): ComponentProps2 {
        val current = case.post?.category.orEmpty()
        val chosen = shell.facet.getString(CHOSEN, "").ifEmpty { current }
        val chevron = Icon2("asset.launcher.select.text-chevron")
        return ComponentProps2(
            title = case.id, subtitle = "", label = "Move post", hint = "Destination", tooltip = null,
            iconName = "Save", iconTint = "Cancel",
            primaryActions = store.categories.map { SelectableOption(it, it, it == chosen, Icon2("$MOVE_PICK${case.id}.$it")) },
            secondaryActions = emptyList(), key = chosen, description = "", enabled = true, visible = true, selected = true,
            normalColor = chevron, hoverColor = chevron, pressedColor = chevron, focusedColor = chevron, disabledColor = chevron,
            errorColor = Icon2(MOVE_CANCEL + case.id),
            selectedColor = if (chosen != current) Icon2(MOVE_SAVE + case.id) else null,
        )
    }

    /** Opens case [case]'s move-post editor over the content, built from the current state each time. */
    private fun openMovePost(shell: LauncherShell, case: String) = shell.openOverlay(MOVE_EDITOR) { _, _ ->
        val store = shell.launcher.moderation
        val c = store.case(case) ?: return@openOverlay
        renderMovePost(this, MOVE_EDITOR, "$MOVE_EDITOR-menu", movePost(shell, store, c), 408, 140, 1f, shell.theme, ComponentProps(id = "moderation.move"))
    }

    /** Opens the case popup over the content, built from the current state each time. */
    private fun openCase(shell: LauncherShell) = shell.openOverlay(CASE_POPUP) { w, h ->
        val style = ComponentScope2(id = "moderation", theme = shell.theme)
        layoutPopup(this, CASE_POPUP, queueScreen(shell, shell.launcher.moderation), style, width = w.toInt() - 48, height = h.toInt() - 48) {
            x(Dimension.Pixels(24f)); y(Dimension.Pixels(24f))
        }
        // A confirmed decision's result dialog, or its reason dialog, over the popup (lifted as
        // its confirmation is, over the popup's deeper texts). Its scrim dims the popup, so the
        // dialog, not the whole overlay, keeps the clicks (HitTester's modal scope) until closed;
        // a click on the scrim closes it, as its close does.
        resultDialog(shell)?.let { dialog ->
            val width = if (dialog.header() != null) 440f else 600f
            val height = computeHeight(dialog)
            // The dialog keeps the clicks on it to itself (ElementProps.dialog); beside it its scrim
            // takes them, the overlay's panel being a dialog too so the popup lies inside it.
            appearance = appearance.copy(dialog = CASE_POPUP)
            box("$RESULT_DIALOG-scrim") {
                bounds { x(Dimension.Pixels(24f)); y(Dimension.Pixels(24f)); width(Dimension.Pixels(w - 48f)); height(Dimension.Pixels(h - 48f)) }
                style { background(TextValue.literal(Color(0x99000000L))); radius(24f); zIndex(580) }
                onClick(Icon2(RESULT_CLOSE))
            }
            box("$RESULT_DIALOG-layer") {
                bounds {
                    x(Dimension.Pixels((w - width) / 2f)); y(Dimension.Pixels(48f))
                    width(Dimension.Pixels(width)); height(Dimension.Pixels(height.toFloat()))
                }
                // The titled dialog's frame draws no fill of its own: the layer is its panel.
                style { background(TextValue.literal(shell.theme.surfaceRaised)); radius(16f); zIndex(580) }
                layoutDialog(this, RESULT_DIALOG, dialog, style, height = height)
                appearance = appearance.copy(dialog = RESULT_DIALOG)
            }
        }
    }

    /**
     * The dialog after a confirmed decision on the case [RESULT] names: the result (its decision,
     * the reason given or none, "Give a reason" opening the reason dialog, its close closing it),
     * or, while [REASONING], the reason dialog: its option group the case's reports' reasons, each
     * recording itself as the decision's reason, its action back to the result.
     */
    fun resultDialog(shell: LauncherShell): DialogModel? {
        val case = shell.launcher.moderation.case(shell.facet.getString(RESULT, "")) ?: return null
        val decision = label(case.decision ?: "restore")
        if (shell.facet.getBoolean(REASONING, false)) {
            return DialogModel(
                "Back", Icon2(REASON_BACK + case.id),
                description = "Why was ${case.subject}'s case ${case.id} decided so? Pick a reason.",
                primaryGroup = "Reason",
                primaryOptions = case.reports.map { it.reason }.distinct().mapIndexed { i, r -> ActionButton("reason-$i", r, "", r, enabled = true, leftIcon = Icon2("$REASON_PICK${case.id}.$i")) },
            )
        }
        return DialogModel(
            "Give a reason", Icon2(REASON_OPEN + case.id),
            header = DialogHeader(
                "$decision recorded", "${case.subject}'s case ${case.id}: $decision.",
                case.reason?.let { "Reason: $it" } ?: "No reason given yet.", "", "Give a reason", Icon2(REASON_OPEN + case.id),
            ),
            appearance = DialogAppearance(Icon2(RESULT_CLOSE)),
        )
    }

    /** The case popup's model: the stand-in's cases as the queue's rows, the opened case's card beside them. */
    fun queueScreen(shell: LauncherShell, store: ModerationStandIn): QueueScreen = QueueScreen(
        title = "Reports",
        closeLabel = "Close",
        icons = QueueIcons(close = Icon2(LauncherShell.CLOSE_OVERLAY), refresh = Icon2(REFRESH)),
        queue = queueModel(shell, queueCases(shell)),
        detail = store.case(shell.facet.getString(CASE, ""))?.let { caseModel(it, shell.facet.getString(PENDING, "")) },
    )

    /**
     * The popup's queue over [shown]: the tabs (each counting the cases read in it), the
     * kind, status and order filters (the chosen option selected; a box opens or closes its menu,
     * an option picks itself), the search field with the typed text, refresh, and one row per case.
     */
    private fun queueModel(shell: LauncherShell, shown: List<ModerationStandIn.Case>): QueueModel {
        val read = fetched.getValue(shell)
        fun options(field: String): List<QueueOption> {
            val chosen = shell.facet.getString(filterValue(field), FILTERS.getValue(field).first().first)
            return FILTERS.getValue(field).map { (key, label) -> QueueOption(key, label, Icon2("$FILTER_PICK$field.$key"), key == chosen) }
        }
        return QueueModel(
            id = "moderation",
            tabs = TABS.map { (key, label) -> QueueTab(key, label, Icon2(TAB_PICK + key), read.count { key == "all" || it.open == (key == "open") }.toString()) },
            selectedTab = shell.facet.getString(TAB, TABS.first().first),
            kindLabel = "Kind", kindOptions = options("kind"),
            statusLabel = "Status", statusOptions = options("status"),
            orderLabel = "Order", orderOptions = options("order"),
            openFilter = shell.facet.getString(FILTER, "").ifEmpty { null },
            filterStates = FILTERS.keys.associateWith { OptionalPair(Icon2(FILTER_PICK + it)) },
            searchIcon = Icon2("asset.launcher.ui.search"),
            searchText = shell.facet.getString(SEARCH, ""),
            searchPlaceholder = "Search cases",
            refreshLabel = "Refresh",
            footerText = "${shown.size} shown  ·  ${read.count { it.open }} open  ·  ${read.size} cases",
            emptyTitle = "No reports",
            emptyDescription = "No case matches the filters.",
            items = shown.map { QueueRow(it.id, it.subject, it.id == shell.facet.getString(CASE, "")) },
            cases = shown.map { c ->
                DetailModel(
                    c.id, DetailAction(Icon2(OPEN + c.id)), c.open, label(c.kind), c.reports.lastOrNull()?.whenText.orEmpty(),
                    c.subject, c.evidence.firstOrNull()?.text.orEmpty(), c.decision?.let(::label) ?: "Open",
                    c.reports.map { QueueRow(it.reason, it.reason) },
                )
            },
        )
    }

    /**
     * Case [case]'s card: the reported player, kind and status, its reports, its post (a post
     * case's) or else its messages as the evidence and its decisions: approve, delete, warn and ban on an open case, restore on a
     * deleted one; [pending] (`<case>.<decision>`) waits for confirmation, its note field typing into
     * [NOTE] (Enter confirms).
     */
    fun caseModel(case: ModerationStandIn.Case, pending: String): CaseModel {
        fun decide(decision: String) = Icon2("$DECIDE${case.id}.$decision")
        val waiting = pending.takeIf { it.substringBeforeLast('.') == case.id }?.substringAfterLast('.')
        val deleted = case.decision == ModerationStandIn.DELETE
        return CaseModel(
            id = case.id,
            authorName = case.subject,
            kindText = label(case.kind),
            statusText = case.decision?.let(::label) ?: "Open",
            statusHighlighted = case.open,
            subtitle = case.reports.joinToString("  ·  ") { "${it.reporter}: ${it.reason} (${it.whenText})" },
            caseIdText = "Copy ID",
            copyCaseIdIcon = Icon2(COPY + case.id),
            items = case.reports.mapIndexed { i, r -> ReportEntry("report-$i", r.reporter, r.reason, r.whenText) },
            restrictionText = if (case.open || deleted) "" else "Closed: ${label(case.decision.orEmpty())}",
            decision = ConfirmationState(
                approveAction = decide("approve").takeIf { case.open }, approveLabel = "Approve",
                deleteAction = decide(ModerationStandIn.DELETE).takeIf { case.open }, deleteLabel = "Delete",
                warnAction = decide("warn").takeIf { case.open }, warnLabel = "Warn",
                banAction = decide("ban").takeIf { case.open }, banLabel = "Ban",
                restoreAction = decide(ModerationStandIn.RESTORE).takeIf { deleted }, restoreLabel = "Restore",
                pendingAction = waiting?.let(::decide),
                prompt = waiting?.let { "${label(it)} ${case.subject}'s case?" },
                title = waiting?.let { "${label(it)} case" }.orEmpty(),
                description = waiting?.let { "${label(it)} ${case.subject}'s case ${case.id}." }.orEmpty(),
                cancelAction = Icon2(DISMISS + case.id), cancelLabel = "Cancel",
                confirmAction = Icon2(CONFIRM + case.id), confirmLabel = waiting?.let(::label).orEmpty(),
                confirmStyle = if (waiting == "approve" || waiting == ModerationStandIn.RESTORE) Tone.Primary else Tone.Danger,
                noteLabel = "Note", noteText = TextValue.binding(NOTE, ""), noteSubmitAction = Icon2(CONFIRM + case.id),
            ),
            title = "Evidence",
            copyAction = Icon2(EVIDENCE_COPY + case.id).takeIf { case.evidence.isNotEmpty() },
            copyLabel = "Copy",
            // A post case shows its post (the renderer draws message evidence first, so it takes none).
            postEvidence = case.post?.let { p ->
                PostEvidence(
                    p.id, headline = p.title, body = p.body, authorName = case.subject, authorAction = Icon2(AUTHOR + case.subject),
                    authorMeta = "in ${p.category}", tiles = listOfNotNull(p.image?.let { MediaPreview(it.substringAfterLast('.'), "", MediaType.Image, it, false, null, false) }),
                )
            },
            messageEvidence = if (case.post != null) null else CaseEvidence(
                case.id,
                case.evidence.mapIndexed { i, e ->
                    EvidenceMessage(
                        "${case.id}-$i", e.text, e.author, e.author, action = Icon2(AUTHOR + e.author),
                        media = listOfNotNull(e.media?.let { MediaPreview(it.substringAfterLast('.'), "", MediaType.Image, it, false, null, false) }),
                    )
                },
                notice = "No messages",
            ),
        )
    }

    /** A kind or decision as a label: its first letter upper case. */
    private fun label(s: String) = s.replaceFirstChar { it.uppercase() }

    /**
     * The list panel's group: one entry per case ("<kind> · <subject>", its reports' reasons,
     * "Open" or the decision), each opening its case; the count of open cases in the title.
     */
    fun group(store: ModerationStandIn): ComponentGroup3 = ComponentGroup3(
        order = 0,
        name = "",
        key = KEY,
        title = "Reports  ·  ${store.openCases.size} open",
        collapsible = false,
        searchable = false,
        entries = store.cases.map { c ->
            ComponentEntry(
                "${c.kind.replaceFirstChar { it.uppercase() }} · ${c.subject}", c.reports.joinToString(", ") { it.reason },
                selected = !c.open, value = c.decision?.replaceFirstChar { it.uppercase() } ?: "Open", icon = Icon2(OPEN + c.id),
            )
        },
        progress = TextValue.literal(0f),
        trigger = IconSet(activeIcon = Icon2("asset.launcher.nav.notifications")),
        summary = "No reports",
        icon = null,
        badge = null,
        tag = KEY,
        action = null,
        hint = null,
        enabled = true,
        range = Anchor(),
        labels = emptyList(),
        textStyle = ListItemData(),
        callback = null,
    )

    /**
     * Case [case]'s category quick-edit: editing while the bound value names the case; the chosen
     * category (the post's own until one is picked) is the selected one; save only once it differs
     * from the post's category.
     */
    fun quickEdit(shell: LauncherShell, store: ModerationStandIn, case: ModerationStandIn.Case): MessageAction {
        val current = case.post?.category.orEmpty()
        val chosen = shell.facet.getString(CHOSEN, "").ifEmpty { current }
        return MessageAction(
            id = case.id,
            title = "Post category",
            options = store.categories.map { LabeledOption(it, it) },
            selectedValue = chosen,
            placeholder = "Choose a category",
            editing = shell.facet.getString(EDITING, "") == case.id,
            openAction = Icon2(EDIT + case.id),
            onSelect = Icon2(PICK + case.id),
            onOpenChange = Icon2(TOGGLE + case.id),
            cancel = Icon2(CANCEL + case.id),
            save = if (chosen != current) Icon2(SAVE + case.id) else null,
            cancelLabel = "Cancel",
            saveLabel = "Save",
        )
    }

    override fun handle(action: String, shell: LauncherShell): Boolean {
        val store = shell.launcher.moderation
        fun id(prefix: String) = action.removePrefix(prefix).takeIf { action.startsWith(prefix) }
        fun close(case: String) {
            shell.setValue(EDITING, FacetValue.StringValue(""))
            shell.setValue(CHOSEN, FacetValue.StringValue(""))
            shell.setValue(selectOpen(case), FacetValue.BooleanValue(false))
            shell.setValue("${destinationSelect(case)}.open", FacetValue.BooleanValue(false))
        }
        id(OPEN)?.let { case ->
            if (store.case(case) == null) return false
            close(shell.facet.getString(EDITING, ""))
            shell.setValue(CASE, FacetValue.StringValue(case))
            shell.setValue(PENDING, FacetValue.StringValue(""))
            handle(RESULT_CLOSE, shell)
            if (shell.overlayKey != CASE_POPUP) fetch(shell)
            openCase(shell)
            return true
        }
        id(TAB_PICK)?.let { tab ->
            if (TABS.none { it.first == tab }) return false
            shell.setValue(TAB, FacetValue.StringValue(tab))
            shell.setValue(FILTER, FacetValue.StringValue(""))
            return true
        }
        id(FILTER_PICK)?.let { rest ->
            val field = rest.substringBefore('.')
            val options = FILTERS[field] ?: return false
            if ('.' !in rest) {
                shell.setValue(FILTER, FacetValue.StringValue(if (shell.facet.getString(FILTER, "") == field) "" else field))
                return true
            }
            val key = rest.substringAfter('.')
            if (options.none { it.first == key }) return false
            shell.setValue(filterValue(field), FacetValue.StringValue(key))
            shell.setValue(FILTER, FacetValue.StringValue(""))
            return true
        }
        if (action == REFRESH) { fetch(shell); return true }
        id(AUTHOR)?.let { author ->
            shell.setValue(SEARCH, FacetValue.StringValue(author))
            shell.setValue(FILTER, FacetValue.StringValue(""))
            return true
        }
        id(EVIDENCE_COPY)?.let { case ->
            val c = store.case(case) ?: return false
            shell.copy(c.evidence.joinToString("\n") { "${it.author}: ${it.text}" })
            return true
        }
        id(COPY)?.let { case -> shell.copy(case); return true }
        id(DISMISS)?.let { _ -> shell.setValue(PENDING, FacetValue.StringValue("")); return true }
        id(CONFIRM)?.let { case ->
            val pending = shell.facet.getString(PENDING, "")
            if (pending.substringBeforeLast('.') != case) return false
            shell.setValue(PENDING, FacetValue.StringValue(""))
            return store.decide(case, pending.substringAfterLast('.')).also { decided ->
                shell.facet.getString(NOTE, "").trim().takeIf { decided && it.isNotEmpty() }?.let { store.giveReason(case, it) }
                fetch(shell)
                if (decided) shell.setValue(RESULT, FacetValue.StringValue(case))
            }
        }
        if (action == RESULT_CLOSE) {
            shell.setValue(RESULT, FacetValue.StringValue(""))
            shell.setValue(REASONING, FacetValue.BooleanValue(false))
            return true
        }
        id(REASON_OPEN)?.let { _ -> shell.setValue(REASONING, FacetValue.BooleanValue(true)); return true }
        id(REASON_BACK)?.let { _ -> shell.setValue(REASONING, FacetValue.BooleanValue(false)); return true }
        id(REASON_PICK)?.let { rest ->
            val case = store.case(rest.substringBeforeLast('.')) ?: return false
            val reason = case.reports.map { it.reason }.distinct().getOrNull(rest.substringAfterLast('.').toIntOrNull() ?: -1) ?: return false
            shell.setValue(REASONING, FacetValue.BooleanValue(false))
            return store.giveReason(case.id, reason)
        }
        id(DECIDE)?.let { pending ->
            if (store.case(pending.substringBeforeLast('.')) == null) return false
            shell.setValue(PENDING, FacetValue.StringValue(pending))
            shell.setValue(NOTE, FacetValue.StringValue(""))
            return true
        }
        id(EDIT)?.let { case ->
            shell.setValue(EDITING, FacetValue.StringValue(case))
            return true
        }
        id(TOGGLE)?.let { case ->
            shell.setValue(selectOpen(case), FacetValue.BooleanValue(!shell.facet.getBoolean(selectOpen(case), false)))
            return true
        }
        id(PICK)?.let { rest ->
            val case = store.cases.map { it.id }.firstOrNull { rest.removePrefix("$it.") in store.categories } ?: return false
            val category = rest.removePrefix("$case.")
            shell.setValue(CHOSEN, FacetValue.StringValue(category))
            shell.setValue(selectOpen(case), FacetValue.BooleanValue(false))
            return true
        }
        id(CANCEL)?.let { case -> close(case); return true }
        id(MOVE)?.let { case ->
            if (store.case(case)?.post == null) return false
            close(case)
            openMovePost(shell, case)
            return true
        }
        if (action.startsWith("community.staff.movePost.destination.")) {
            shell.setValue("$action.open", FacetValue.BooleanValue(!shell.facet.getBoolean("$action.open", false)))
            return true
        }
        id(MOVE_PICK)?.let { rest ->
            val case = store.cases.map { it.id }.firstOrNull { rest.removePrefix("$it.") in store.categories } ?: return false
            val category = rest.removePrefix("$case.")
            shell.setValue(CHOSEN, FacetValue.StringValue(category))
            shell.setValue("${destinationSelect(case)}.open", FacetValue.BooleanValue(false))
            return true
        }
        id(MOVE_CANCEL)?.let { case -> close(case); shell.closeOverlay(); return true }
        id(MOVE_SAVE)?.let { case ->
            val moved = store.movePost(case, shell.facet.getString(CHOSEN, ""))
            if (moved) { close(case); shell.closeOverlay() }
            return moved
        }
        id(SAVE)?.let { case ->
            val moved = store.movePost(case, shell.facet.getString(CHOSEN, ""))
            if (moved) close(case)
            return moved
        }
        return false
    }
}
