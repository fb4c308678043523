/*
 * The giveaway screen's models: RaffleEvent, the one
 * event GiveawayScreenLayout's renderGiveaway and ListLayoutKt's renderSection/renderList draw, with
 * the members those callers read, and LayoutResult, what layoutFor measures. ListLayoutKt's
 * RaffleTab is GiveawayTab (the same Live/Prizes/Past tabs). [RaffleEvent.chat] is the live chat
 * panel's state and [RaffleEvent.chatNote] its slow-mode choice (renderChatRow's slowmode).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/** ListLayoutKt's name for the giveaway tabs. */
typealias RaffleTab = GiveawayTab

/**
 * One giveaway event as the giveaway screen shows it: [tab] is the tab shown (also read as
 * [status]), [tabs] the tab row, [eventStatus] where the event stands and [isEnded] whether there
 * is a giveaway to show (statusOf shows the Live tab only then, the "no giveaway" note otherwise).
 * [rows] are the prizes the account has still to claim (each with its code to copy), [cards] the
 * ones it has claimed (headed by [claimedNote], with [actions]' pager), [prizes], [wins], [winners] and [pastWins] the cards
 * the other sections draw. The texts and actions left null hide their parts;
 * without [chat] the Live tab has no live-chat column.
 */
data class RaffleEvent(
    val id: String,
    val title: String,
    val tab: RaffleTab,
    val tabs: List<TabEntry2> = emptyList(),
    val eventStatus: EventStatus = EventStatus.Live,
    val isEnded: Boolean = false,
    val label: String = "",
    val callout: TitledValue? = null,
    val steps: List<String> = emptyList(),
    val wins: List<GiveawayCard> = emptyList(),
    val prizes: List<GiveawayCard> = emptyList(),
    val winners: List<GiveawayCard> = emptyList(),
    val rows: List<GiveawayCard> = emptyList(),
    val cards: List<GiveawayCard> = emptyList(),
    val pastWins: List<GiveawayCard> = emptyList(),
    val claimedNote: String? = null,
    val emptyText: String? = null,
    val emptyPrizesText: String? = null,
    val emptyAction: String? = null,
    val pastNote: String? = null,
    val actions: CardActions? = null,
    val moreIcon: Icon2? = null,
    val moreText: String? = null,
    val celebration: String? = null,
    val content: TextValue<Float> = TextValue.literal(0f),
    val chat: LiveChatState? = null,
    val chatNote: OptionGroup2? = null,
) {
    /** The tab shown. */
    val status: GiveawayTab get() = tab

    /** The prizes still to claim: the [rows] the list draws. */
    val unclaimedPrizes: List<GiveawayCard> get() = rows

    /** The prizes claimed: the [cards] the section draws. */
    val claimedPrizes: List<GiveawayCard> get() = cards
}

/**
 * What layoutFor measures, in unscaled units: the [tab] laid out, the header's [tabsHeight], the
 * content column's [contentWidth], the chat column's [chatLeft] and [chatWidth], the screen's
 * [height], the section [items] and the scrolling [contentHeight].
 */
data class LayoutResult(
    val tab: GiveawayTab,
    val tabsHeight: Int,
    val contentWidth: Int,
    val chatLeft: Int,
    val chatWidth: Int,
    val height: Int,
    val items: List<SectionPlacement>,
    val contentHeight: Int,
) {
    /** The scroll area's height: what the header leaves, at least 1. */
    val viewportHeight: Int get() = (height - tabsHeight).coerceAtLeast(1)
}
