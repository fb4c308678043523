/*
 * The Rewards destination (the title bar's giveaways control opens it too): GiveawayScreenLayout's
 * giveaway screen over the giveaways stand-in, with its Live, Prizes and Past tabs. The Live tab
 * shows the live giveaway (or, once drawn, the last one): while it takes entries, the callout
 * whose button enters it through the stand-in, the steps and the prize grid, with one
 * StatusCardRenderer requirement card per requirement beside them (met ones marked done, a
 * progress bar under the ones of more than one step); once drawn, the account's wins, the prizes
 * and the winners. The Prizes tab lists the account's prizes with their codes to copy, the Past
 * tab its wins in past giveaways, beside them one CardRenderer prize card per prize of every
 * giveaway (its button enters the live one, claims the account's won prize or then copies its
 * code). While the live giveaway takes entries, its live chat's lines show in the chat column
 * (its input sends the account's line to the stand-in's chat; its slow-mode select, a click opening its
 * menu, keeps the picked choice in the stand-in),
 * and under its requirement cards a StatusEntryRenderer entry tells the steps the account's entry
 * still needs (its click enters). Once entered, the callout's button runs the stand-in's draw and
 * opens it over the content: PrizeWheelKt's wheel and the reward section rolling the entries'
 * names and landing on the first winner, and, when the account won, the reward panel with the
 * prize's code to copy.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.GiveawaysStandIn
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.components.ActionRow
import gg.telvavio.ui.components.CardActions
import gg.telvavio.ui.components.CardData
import gg.telvavio.ui.components.CardRenderer
import gg.telvavio.ui.components.StatusEntry
import gg.telvavio.ui.components.renderEntry
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.ListItemData
import gg.telvavio.ui.components.LiveChatState
import gg.telvavio.ui.components.ProfileActivity
import gg.telvavio.ui.components.SectionData
import gg.telvavio.ui.components.SpinnerState
import gg.telvavio.ui.components.WinnerCard
import gg.telvavio.ui.components.SettingsRow
import gg.telvavio.ui.components.drawModalPanel
import gg.telvavio.ui.components.iconAssetName
import gg.telvavio.ui.components.drawRewardCard
import gg.telvavio.ui.components.drawSpinnerWheel
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.EventStatus
import gg.telvavio.ui.components.GiveawayCard
import gg.telvavio.ui.components.GiveawayTab
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.OptionGroup2
import gg.telvavio.ui.components.OptionItem3
import gg.telvavio.ui.components.ProductKind
import gg.telvavio.ui.components.RaffleEvent
import gg.telvavio.ui.components.RequirementStatus
import gg.telvavio.ui.components.TabEntry2
import gg.telvavio.ui.components.TextInputConfig
import gg.telvavio.ui.components.TitledValue
import gg.telvavio.ui.components.renderGiveaway
import gg.telvavio.ui.components.renderStatusCard
import gg.telvavio.ui.components.addScrollContainer

/** The Rewards screen, over the shell's giveaways stand-in. */
object RewardsScreen : ShellScreen {
    override val section = NavSection.Rewards

    /** The screen's node id (renderGiveaway's content); its parts' ids start with it. */
    const val ID = "rewards"

    /** The bound value holding the tab shown. */
    const val TAB_KEY = "rewards.tab"

    /** Action prefixes: select a tab, enter an event, copy a prize's code. */
    const val SELECT_TAB = "rewards.tab."
    const val ENTER = "rewards.enter."
    const val COPY = "rewards.copy."
    const val CLAIM = "rewards.claim."
    const val DRAW = "rewards.draw."

    /** The id of the scrolling column of requirement (or prize) cards beside the giveaway. */
    const val COLUMN = "rewards-column"

    /** The draw overlay's key (its node ids start with it). */
    const val DRAW_OVERLAY = "rewards-draw"

    /** How long the draw's wheel rolls before it lands on the winner, in ms. */
    const val ROLL_MS = 4000L

    /** The bound value the live chat's input types into, and the action sending it to event <id>'s chat. */
    const val CHAT_KEY = "rewards.chat.text"
    const val SEND = "rewards.send."

    /** The id of the live chat's scrolling lines. */
    const val LIVE_CHAT = "$ID-chat-live-chat-lines"

    /**
     * The chat's slow-mode select: its box fires its label (renderChatRow's "slowmode") to open or
     * close its menu, open while [SLOWMODE_OPEN] holds; a pick fires [SLOWMODE_PICK]<event>.<choice>.
     */
    const val SLOWMODE = "slowmode"
    const val SLOWMODE_OPEN = "rewards.slowmode.open"
    const val SLOWMODE_PICK = "rewards.slowmode."

    /** The claimed prizes' page shown (bound value) and its pager's action (<page>); how many a page holds. */
    const val PAGE_KEY = "rewards.claimed.page"
    const val PAGE = "rewards.page."
    const val CLAIMED_PAGE = 4

    /** Whether every prize to claim shows (bound value) and the "more" button's action; how many show before. */
    const val MORE_KEY = "rewards.ready.more"
    const val MORE = "rewards.more"
    const val READY_ROWS = 3

    /** The bound value naming the event whose entry the stand-in last refused (blank: none). */
    const val REFUSED_KEY = "rewards.refused"

    /** The width of the requirement cards' (and prize cards') column beside the giveaway. */
    private const val REQUIREMENTS_WIDTH = 340

    /** A prize card's height (a live card's rows: title, prize name, elapsed, entrants, button) and the gap under it. */
    private const val PRIZE_CARD_HEIGHT = 172
    private const val PRIZE_CARD_GAP = 16

    /** The entry card's height: its detail line ends at 90. */
    private const val ENTRY_HEIGHT = 100

    /** The node id of requirement [requirement]'s card for event [event]. */
    fun cardId(event: String, requirement: String) = "rewards-requirement-$event-$requirement"

    /** The node id of prize [prize]'s card (its button is `<id>-cta`). */
    fun prizeCardId(prize: String) = "rewards-prize-$prize"

    /** The node id of event [event]'s entry card. */
    fun entryId(event: String) = "rewards-entry-$event"

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val giveaways = shell.launcher.giveaways
        val live = giveaways.live
        val tab = selectedTab(shell)
        // The requirement cards take a column on the right while the live event takes entries.
        val cards = tab == GiveawayTab.Live && live != null && live.requirements.isNotEmpty()
        // The Prizes tab takes the same column for the prize cards.
        val prizes = giveaways.events.flatMap { e -> e.prizes.map { e to it } }.takeIf { tab == GiveawayTab.Prizes } ?: emptyList()
        val giveawayWidth = width.toInt() - if (cards || prizes.isNotEmpty()) REQUIREMENTS_WIDTH + 24 else 0
        val props = ComponentScope2(id = ID, scale = 1f, theme = shell.theme)
        scope.renderGiveaway(ID, event(giveaways, shell.launcher.accountName(), tab, shell.facet.getString(REFUSED_KEY, ""), shell.facet.getString(CHAT_KEY, ""),
            shell.facet.getString(PAGE_KEY, "0").toIntOrNull() ?: 0, shell.facet.getBoolean(MORE_KEY, false), shell.facet.getBoolean(SLOWMODE_OPEN, false)), props, giveawayWidth, height.toInt()) {}
        if (!cards && prizes.isEmpty()) return
        val account = shell.launcher.accountName()
        // The column beside the giveaway scrolls (ScrollContainers' addScrollContainer), so its
        // last cards are reached by the wheel; the cards lie at the column's own coordinates.
        scope.addScrollContainer(COLUMN, configure = {
            x(Dimension.Pixels(giveawayWidth.toFloat())); y(Dimension.Pixels(158f))
            width(Dimension.Pixels(REQUIREMENTS_WIDTH + 24f)); height(Dimension.Pixels(height - 158f))
        }) {
            if (cards && live != null) {
                live.requirements.forEachIndexed { index, requirement ->
                    val id = cardId(live.id, requirement.id)
                    renderStatusCard(
                        id, status(requirement), ComponentProps(widget = ComponentKind.Card, id = "rewards.requirement.${requirement.id}"),
                        24, index * 180, REQUIREMENTS_WIDTH - 24, 1f,
                    )
                }
                // StatusEntryRenderer's surface card takes PanelLayoutKt's addCard, whose x and y are
                // its height and width, so the entry's cardX/cardY are the card's size; the bounds
                // block places it.
                renderEntry(
                    this, entryId(live.id), entry(giveaways, live, shell), ComponentProps(widget = ComponentKind.Card, id = "rewards.entry"),
                    cardX = ENTRY_HEIGHT, cardY = REQUIREMENTS_WIDTH - 24, scale = 1f, theme = shell.theme,
                ) {
                    it.x(Dimension.Pixels(24f))
                    it.y(Dimension.Pixels(live.requirements.size * 180f))
                    it.width(Dimension.Pixels(REQUIREMENTS_WIDTH - 24f))
                    it.height(Dimension.Pixels(ENTRY_HEIGHT.toFloat()))
                }
            }
            prizes.forEachIndexed { index, (event, prize) ->
                CardRenderer.renderPrizeCard(
                    this, prizeCardId(prize.id), prizeCard(giveaways, event, prize, account, shell.facet.getString(REFUSED_KEY, "")), props, REQUIREMENTS_WIDTH - 24, PRIZE_CARD_HEIGHT,
                ) {
                    x(Dimension.Pixels(24f))
                    y(Dimension.Pixels((index * (PRIZE_CARD_HEIGHT + PRIZE_CARD_GAP)).toFloat()))
                }
            }
        }
    }

    override fun handle(action: String, shell: LauncherShell): Boolean {
        val giveaways = shell.launcher.giveaways
        return when {
            action.startsWith(SELECT_TAB) -> {
                val tab = GiveawayTab.entries.firstOrNull { it.name == action.removePrefix(SELECT_TAB) } ?: return false
                // The tab shows from its start (its live chat at the newest line), not where the wheel left the one before.
                shell.offsets -= listOf("$ID-scroll", COLUMN, LIVE_CHAT)
                shell.setValue(TAB_KEY, FacetValue.StringValue(tab.name))
                true
            }
            action.startsWith(ENTER) -> {
                val id = action.removePrefix(ENTER)
                // A refused entry names the event, so its callout says what is still needed.
                shell.setValue(REFUSED_KEY, FacetValue.StringValue(if (giveaways.enter(id)) "" else id))
                true
            }
            action.startsWith(DRAW) -> {
                val id = action.removePrefix(DRAW)
                val winners = giveaways.draw(id)
                val event = giveaways.event(id) ?: return false
                openDraw(shell, event, winners)
                true
            }
            action.startsWith(PAGE) -> { shell.setValue(PAGE_KEY, FacetValue.StringValue(action.removePrefix(PAGE))); true }
            action == MORE -> { shell.setValue(MORE_KEY, FacetValue.BooleanValue(true)); true }
            action == SLOWMODE -> { shell.setValue(SLOWMODE_OPEN, FacetValue.BooleanValue(!shell.facet.getBoolean(SLOWMODE_OPEN, false))); true }
            action.startsWith(SLOWMODE_PICK) -> {
                val (id, mode) = action.removePrefix(SLOWMODE_PICK).split('.', limit = 2)
                giveaways.slowMode(id, mode)
                shell.setValue(SLOWMODE_OPEN, FacetValue.BooleanValue(false))
                true
            }
            action.startsWith(SEND) -> {
                // A sent line shows at the chat's end, not where the wheel left its lines.
                if (giveaways.send(action.removePrefix(SEND), shell.facet.getString(CHAT_KEY, ""))) { shell.setValue(CHAT_KEY, FacetValue.StringValue("")); shell.offsets -= LIVE_CHAT }
                true
            }
            action.startsWith(CLAIM) -> { giveaways.claim(action.removePrefix(CLAIM)); true }
            action.startsWith(COPY) -> {
                val prize = action.removePrefix(COPY)
                val code = giveaways.events.flatMap { it.prizes }.firstOrNull { it.id == prize }?.code ?: return false
                shell.copy(code)
                true
            }
            else -> false
        }
    }

    /** The tab shown: the bound value's, Live at first. */
    fun selectedTab(shell: LauncherShell): GiveawayTab =
        GiveawayTab.entries.firstOrNull { it.name == shell.facet.getString(TAB_KEY, GiveawayTab.Live.name) } ?: GiveawayTab.Live

    /**
     * The giveaway screen's event for [account] on [tab]: the live event, else the last drawn
     * one (the first past event: the data lists them newest first). It is Scheduled while it
     * takes entries (its draw still to come) and Ended once drawn. isEnded is set whenever there
     * is such an event: statusOf shows the Live tab only then, and the Past tab's "no giveaway"
     * note only otherwise.
     */
    fun event(
        giveaways: GiveawaysStandIn, account: String, tab: GiveawayTab, refused: String = "", typed: String = "", page: Int = 0, more: Boolean = false,
        slowOpen: Boolean = false,
    ): RaffleEvent {
        // The data lists the events newest first, so the first past one is the last drawn.
        val shown = giveaways.live ?: giveaways.events.firstOrNull { !it.live }
        val past = giveaways.events.filter { !it.live }
        val won = past.flatMap { e -> e.winners.filter { it.name == account }.mapNotNull { w -> e.prizes.firstOrNull { it.id == w.prize }?.let { Triple(e, it, w) } } }
        val entered = shown != null && giveaways.entered(shown.id)
        return RaffleEvent(
            id = shown?.id ?: "none",
            title = shown?.title ?: "Giveaways",
            tab = tab,
            tabs = GiveawayTab.entries.map { t ->
                TabEntry2(
                    t, t.name, Icon2(SELECT_TAB + t.name),
                    note = if (t == GiveawayTab.Prizes) won.count { !it.third.claimed }.takeIf { it > 0 }?.toString() else null,
                    selected = t == GiveawayTab.Live && giveaways.live != null,
                )
            },
            eventStatus = if (shown?.live == true) EventStatus.Scheduled else EventStatus.Ended,
            isEnded = shown != null,
            label = "Ready to claim",
            claimedNote = "Claimed",
            callout = shown?.takeIf { it.live }?.let {
                if (entered) TitledValue("You have entered ${it.title}", "Draw", Icon2(DRAW + it.id))
                else if (refused == it.id) TitledValue("Not entered yet: ${it.requirements.filter { r -> !r.completed }.joinToString(", ") { r -> r.requirement }} still needed", "Enter", Icon2(ENTER + it.id))
                else TitledValue("Meet every step to enter ${it.title}", "Enter", Icon2(ENTER + it.id))
            },
            steps = shown?.requirements?.map { "${it.requirement} (${it.done.coerceAtMost(it.needed)} / ${it.needed})" } ?: emptyList(),
            prizes = shown?.prizes?.map { p ->
                val winner = shown.winners.firstOrNull { it.prize == p.id }
                GiveawayCard(p.name, p.kind, null, kind(p.kind), winner?.name, null, winner?.name == account, id = p.id)
            } ?: emptyList(),
            wins = shown?.takeIf { !it.live }?.let { e -> won.filter { it.first == e }.map { (_, p, w) -> prizeCard(e, p, w) } } ?: emptyList(),
            winners = shown?.winners?.map { w ->
                GiveawayCard(w.name, shown.prizes.firstOrNull { it.id == w.prize }?.name ?: w.prize, null, ProductKind.Custom, null, null, w.name == account, id = w.name)
            } ?: emptyList(),
            // The first READY_ROWS prizes to claim, all once "more" was asked for (its button then gone).
            rows = won.filter { !it.third.claimed }.take(if (more) Int.MAX_VALUE else READY_ROWS).map { (e, p, w) ->
                prizeCard(e, p, w).copy(actionLabel = p.code, actionUrl = "Copy", image = p.code?.let { Icon2(COPY + p.id) })
            },
            moreIcon = Icon2(MORE).takeIf { !more && won.count { !it.third.claimed } > READY_ROWS },
            moreText = "Show ${won.count { !it.third.claimed } - READY_ROWS} more",
            // The claimed prizes a page of CLAIMED_PAGE at a time, the pager's newer and older pages.
            cards = won.filter { it.third.claimed }.drop(page * CLAIMED_PAGE).take(CLAIMED_PAGE).map { (e, p, w) -> prizeCard(e, p, w) },
            actions = CardActions(
                "", "", null, null,
                onNewer = Icon2(PAGE + (page - 1)).takeIf { page > 0 },
                onOlder = Icon2(PAGE + (page + 1)).takeIf { won.count { it.third.claimed } > (page + 1) * CLAIMED_PAGE },
                newerTooltip = "Newer", olderTooltip = "Older",
            ),
            pastWins = won.map { (e, p, w) -> prizeCard(e, p, w) },
            emptyText = "No giveaways yet",
            emptyPrizesText = "No prizes yet",
            pastNote = "No giveaway is running right now",
            chat = shown?.takeIf { it.live && it.chat.isNotEmpty() }?.let { e ->
                LiveChatState(
                    title = "Live Chat",
                    messages = e.chat.mapIndexed { i, line -> ProfileActivity("${e.id}-chat-$i", line.author, "", body = line.text, author = line.author) },
                    sendEnabled = true,
                    // Its input: the typed line (bound to CHAT_KEY), Return and the send button adding it to the stand-in's chat.
                    badge = TextInputConfig(CHAT_KEY, TextValue.binding(CHAT_KEY, ""), command = Icon2(SEND + e.id), suffix = "Say something", lineMode = true),
                    placeholder = "Say something",
                    sendLabel = "Send",
                    inputText = typed,
                    overlay = Icon2(SEND + e.id),
                )
            },
            // The chat's slow-mode choices, the stand-in's one chosen; open while slowOpen holds.
            chatNote = shown?.takeIf { it.live && it.slowModes.isNotEmpty() }?.let { e ->
                OptionGroup2("Slow mode", Icon2(SLOWMODE), slowOpen, e.slowModes.map { OptionItem3(it, it, Icon2("$SLOWMODE_PICK${e.id}.$it"), it == e.slowMode) })
            },
        )
    }

    /**
     * Opens the draw of [event] over the content: the wheel (its value the number of entries)
     * and, under it, the reward section rolling the entries' names for [ROLL_MS] of the shell's
     * clock, then landing on the first of [winners] with its prize (still rolling when the draw
     * had no entry to pick); once landed, when the account won, PrizeWheelKt's reward panel beside
     * it with the prize's code to copy, its dismiss hint closing the overlay (as the backdrop does). The parts take card props: modal-kind props would make
     * each a modal overlay to the shell's hit test, leaving nothing in the overlay clickable.
     */
    private fun openDraw(shell: LauncherShell, event: GiveawaysStandIn.Event, winners: List<GiveawaysStandIn.Winner>) {
        val props = ComponentProps(widget = ComponentKind.Card, id = "rewards.draw")
        val won = winners.firstOrNull { it.name == shell.launcher.accountName() }?.let { w -> event.prizes.firstOrNull { it.id == w.prize } }
        val first = winners.firstOrNull()
        val header = first?.let { w ->
            val prize = event.prizes.firstOrNull { it.id == w.prize }
            WinnerCard(
                w.name, 1, w.name, w.name.take(1), prize?.name ?: w.prize, null, kind(prize?.kind ?: ""), false, null, null,
                ListItemData(), null,
            )
        }
        val start = shell.clock()
        shell.movingUntil = start + ROLL_MS
        shell.openOverlay(DRAW_OVERLAY) { w, h ->
            // The roll's time so far: the wheel's dots go out as it runs, and once it has run its
            // length the section lands on the winner (until then it rolls the names, "Drawing").
            val elapsed = (shell.clock() - start).coerceIn(0L, ROLL_MS)
            val landed = elapsed >= ROLL_MS
            val section = SectionData(0, event.entries.map { ActionRow(it, null, ListItemData()) }, header?.takeIf { landed }, "Won", if (landed) "" else "Drawing the winners", 0L)
            // The account's win shows beside the draw once it has landed, each in half the width.
            val side = if (landed && won != null) w / 2f else w
            box("$DRAW_OVERLAY-panel") {
                bounds {
                    x(Dimension.Pixels(((side - 480f) / 2f).coerceAtLeast(0f)))
                    y(Dimension.Pixels(((h - 372f) / 2f).coerceAtLeast(0f)))
                    width(Dimension.Pixels(480f))
                    height(Dimension.Pixels(372f))
                }
                style {
                    background(TextValue.literal(shell.theme.surface))
                    cornerRadius(16f)
                }
                // The wheel (its centre the number of entries) sits at the top, clear of the reward
                // section: its 60-high row at 250 puts the 220-wide name window centred under the
                // wheel (the row's x 210 less half the window, plus half the row), and its labels
                // fill the panel's width at 318.
                drawSpinnerWheel(this, "$DRAW_OVERLAY-wheel", SpinnerState(first?.name ?: "rolling", ROLL_MS, elapsed), TextValue.literal("${event.entries.size}"), 137, 24, 206, 1f, 10, props, true)
                drawRewardCard(this, DRAW_OVERLAY, section, props, 210, 250, 60, 0, 480, 318, 40, 1f, 20)
            }
            won?.takeIf { landed }?.let { prize ->
                val row = SettingsRow(
                    prize.id, "You won!", prize.name, "Close", kind(prize.kind), null, null, kind(prize.kind).iconAssetName(),
                    Icon2(LauncherShell.CLOSE_OVERLAY), prize.code, "Copy", prize.code?.let { Icon2(COPY + prize.id) },
                )
                box("$DRAW_OVERLAY-won-side") {
                    bounds { x(Dimension.Pixels(w - side)); width(Dimension.Pixels(side)); height(Dimension.Pixels(h)) }
                    drawModalPanel(this, "$DRAW_OVERLAY-won", row, props, side.toInt(), h.toInt(), 1f, shell.theme)
                }
            }
        }
    }

    /**
     * The prize card of [prize] in [event] for [account]: the event's title, the prize's art (a
     * gems prize's amount under its gem) and name; live, it shows how long the giveaway has taken
     * entries and its entrants. Its button enters the live giveaway (until entered: the stand-in
     * records the entry once every requirement is met; after an entry [refused] for this event it
     * reads the steps still needed), claims the account's won prize and, once claimed, copies its
     * code; a prize won by another has none.
     */
    fun prizeCard(giveaways: GiveawaysStandIn, event: GiveawaysStandIn.Event, prize: GiveawaysStandIn.Prize, account: String, refused: String = ""): CardData {
        val won = event.winners.firstOrNull { it.prize == prize.id && it.name == account }
        val (cta, action) = when {
            event.live && !giveaways.entered(event.id) ->
                (if (refused == event.id) "${event.requirements.filter { !it.completed }.joinToString(", ") { it.requirement }} still needed" else "Enter") to Icon2(ENTER + event.id)
            won != null && !won.claimed -> "Claim" to Icon2(CLAIM + prize.id)
            won != null && prize.code != null -> "Copy code" to Icon2(COPY + prize.id)
            else -> null to null
        }
        return CardData(
            key = prizeCardId(prize.id),
            status = if (event.live) EventStatus.Live else EventStatus.Ended,
            title = event.title,
            subtitle = null,
            prizes = listOf(kind(prize.kind).iconAssetName() to kind(prize.kind)),
            action = action,
            primaryPrizeName = prize.name,
            entrantsText = "${event.entries.size} entered",
            elapsedLabel = event.opened?.let { TextValue.literal(it) },
            ctaText = cta,
            footnote = prize.amount?.toString(),
        )
    }

    /**
     * The entry card of live [event]: the steps its requirements still need of the account (in
     * the danger colour while any remain, else success), which ones, or that it is ready or
     * entered; until entered, its click enters (the stand-in records it once nothing remains).
     */
    fun entry(giveaways: GiveawaysStandIn, event: GiveawaysStandIn.Event, shell: LauncherShell): StatusEntry {
        val entered = giveaways.entered(event.id)
        val missing = event.requirements.filter { !it.completed }
        val steps = missing.sumOf { it.needed - it.done }
        return StatusEntry(
            id = "entry",
            label = "STILL NEEDED",
            value = steps.toString(),
            detail = when {
                entered -> "Entered"
                missing.isEmpty() -> "Ready to enter"
                else -> missing.joinToString(", ") { it.requirement }
            },
            style = if (steps > 0) shell.theme.danger else shell.theme.success,
            fallbackSurface = Icon2(ENTER + event.id).takeIf { !entered },
        )
    }

    private fun prizeCard(event: GiveawaysStandIn.Event, prize: GiveawaysStandIn.Prize, winner: GiveawaysStandIn.Winner) =
        GiveawayCard(prize.name, event.title, null, kind(prize.kind), if (winner.claimed) "Claimed" else "Unclaimed", null, !winner.claimed, id = prize.id)

    /** The stand-in's prize kinds as product kinds: gems, cosmetics (capes among them), else custom. */
    private fun kind(kind: String) = when (kind) {
        "gems" -> ProductKind.Gems
        "cosmetic", "cape" -> ProductKind.Cosmetic
        else -> ProductKind.Custom
    }

    /**
     * The card's status of [requirement]: its steps done of those needed as the progress, a
     * fraction (the bar) only for a requirement of more than one step.
     */
    fun status(requirement: GiveawaysStandIn.Requirement) = RequirementStatus(
        title = requirement.title,
        requirement = requirement.requirement,
        progress = "${requirement.done.coerceAtMost(requirement.needed)} / ${requirement.needed}",
        completed = requirement.completed,
        fraction = if (requirement.needed > 1) requirement.done.toFloat() / requirement.needed else null,
    )
}
