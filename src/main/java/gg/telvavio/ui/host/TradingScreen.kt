/*
 * The Trading destination: RecentTradesKt's addTradesPanel lists the trading stand-in's recent
 * trades (a row per trade: its two sides and their items), with "Load more" asking the stand-in for
 * the next page until every trade is loaded. A row's click opens that trade in addSelectedTrade's
 * modal over the content; the modal's Close, or the backdrop, closes it.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.TradingStandIn
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.components.ChatCardState
import gg.telvavio.ui.components.ChatSection
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.Label
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.RecentTradesState
import gg.telvavio.ui.components.Section6
import gg.telvavio.ui.components.ShopSection2
import gg.telvavio.ui.components.TradeStage
import gg.telvavio.ui.components.addSelectedTrade
import gg.telvavio.ui.components.addTradesPanel

/** The Trading screen, over the shell's trading stand-in. */
object TradingScreen : ShellScreen {
    override val section = NavSection.Trading

    /** The id of the recent-trades panel; its rows are `trading-trades-row-<index>`. */
    const val PANEL = "trading-trades"

    /** The row target: a row fires it followed by its trade's title. */
    const val SELECT = "trading.select."

    /** The "load more" action. */
    const val MORE = "trading.more"

    /** The overlay key of the selected trade's modal. */
    const val SELECTED = "trading-selected"

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        addTradesPanel(
            scope, PANEL, state(shell.launcher.trading), "recent", ComponentProps(widget = ComponentKind.DetailPanel, id = "trading.trades"),
            16, 16, width.toInt() - 32, height.toInt() - 32, 1f, shell.theme,
        )
    }

    override fun handle(action: String, shell: LauncherShell): Boolean {
        val trading = shell.launcher.trading
        when {
            action == MORE -> trading.loadMore()
            action.startsWith(SELECT) -> {
                val trade = trading.trade(action.removePrefix(SELECT)) ?: return false
                shell.openOverlay(SELECTED) { w, h -> addSelectedTrade(SELECTED, state(trading, trade), w.toInt(), h.toInt(), 1f, shell.theme, true) }
            }
            else -> return false
        }
        return true
    }

    /** The panel's state: the loaded trades, the more control (drawn only while some are left), [selected]'s card. */
    fun state(trading: TradingStandIn, selected: TradingStandIn.Trade? = null) = RecentTradesState(
        heading = "Recent trades",
        trades = trading.trades.map(::section),
        stateText = if (trading.trades.isEmpty()) "No trades yet" else if (trading.complete) "All ${trading.total} trades shown" else "",
        complete = trading.complete,
        moreText = if (trading.complete) null else "Load more",
        moreAction = Icon2(MORE),
        rowTarget = SELECT,
        selected = selected?.let(::card),
    )

    /** A trade as the panel's section: the title, partner and time, the side given then the side got. */
    private fun section(trade: TradingStandIn.Trade) = ShopSection2(
        title = trade.title,
        subtitle = "${trade.partner} · ${trade.whenText}",
        primaryButton = side(trade.gave),
        secondaryButton = side(trade.got),
        accent = trade.accent?.let(::Icon2),
    )

    /** A side as a section: its label, its items (name, art, owner). */
    private fun side(side: TradingStandIn.Side) = Section6(
        title = side.label,
        subtitle = null,
        items = side.items.map { Label(it.name, it.art, it.owner) },
        actionLabel = null,
        actionUrl = null,
    )

    /**
     * The selected trade's card: its title and partner, its stage as the status (an unknown stage
     * reads as None), and a Close that closes the overlay. addSelectedTrade fills in the sides.
     */
    private fun card(trade: TradingStandIn.Trade): ChatCardState {
        val stage = TradeStage.entries.firstOrNull { it.name == trade.stage } ?: TradeStage.None
        return ChatCardState(
            title = trade.title,
            subtitle = "${trade.partner} · ${trade.whenText}",
            description = "",
            caption = "",
            label = "",
            status = stage.name,
            footer = "${trade.gave.items.size} for ${trade.got.items.size} items",
            primaryIcon = ChatSection(),
            secondaryIcon = ChatSection(),
            overlay = Icon2(LauncherShell.CLOSE_OVERLAY),
        )
    }
}
