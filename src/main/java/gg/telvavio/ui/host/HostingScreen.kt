/*
 * The Hosting destination: the servers the account hosts, from the servers stand-in, as
 * ServerListLayoutKt's server list (buildLayout): the collection tabs (all hosted servers, and the
 * ones online), the create button, one row a server (its name, status dot and players; join,
 * start or stop, settings), paged two rows a page with back and next. Join opens the Servers
 * screen's join dialog; start, stop and create change the stand-in's servers, and the list shows
 * it. A row's settings (and the row's own click) open the server's page over the content
 * (PageHeaderKt's buildPageHeader): back, the address row (a click copies the address), the owner
 * chip, the start/stop, join and more actions (the more menu copies the address), and the players
 * and status metric cards; a hosted server's more menu also opens its listing editor (ListingEditor),
 * and the more menu opens the server's dialogs (ServerDialogs: how to join, and a hosted server's post an update).
 * The chosen collection, the page and the more menu's state are the
 * shell's bound values.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.ServersStandIn
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Facet
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.ComponentLink
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.ServerHeaderAction as HeaderAction
import gg.telvavio.ui.components.ServerHeaderConfig as HeaderConfig
import gg.telvavio.ui.components.HeaderMenu
import gg.telvavio.ui.components.HeaderMenuItem
import gg.telvavio.ui.components.HeaderMenuState
import gg.telvavio.ui.components.MemberEntry
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.ServerCollection
import gg.telvavio.ui.components.ServerEntry
import gg.telvavio.ui.components.ServerListModel
import gg.telvavio.ui.components.PresenceStatus
import gg.telvavio.ui.components.ServerState
import gg.telvavio.ui.components.buildLayout
import gg.telvavio.ui.components.buildPageHeader
import gg.telvavio.ui.Tone

/** The Hosting screen, over the shell's servers stand-in. */
object HostingScreen : ShellScreen {
    override val section = NavSection.Hosting

    /** The node id of the server list. */
    const val LIST = "hosting-list"

    /** Rows a page. */
    const val PAGE_SIZE = 2

    const val CREATE = "hosting.create"
    const val PREVIOUS = "hosting.page.previous"
    const val NEXT = "hosting.page.next"
    const val START = "hosting.start."
    const val STOP = "hosting.stop."
    const val COLLECTION = "hosting.collection."
    const val OPEN = "hosting.server."
    const val COPY = "hosting.copy."
    const val MORE = "hosting.more."

    /** The bound values holding the chosen collection and the page index. */
    const val CHOSEN = "hosting.chosen"
    const val PAGE = "hosting.page"
    const val MORE_OPEN = "hosting.more.open"

    /** The collections: every hosted server, and the ones running. */
    const val ALL = "all"
    const val ONLINE = "online"

    /** The node id of server [id]'s row. */
    fun rowId(id: String) = "$LIST-server-$id"

    /** The overlay key and node id of server [id]'s page. */
    fun pageId(id: String) = "hosting-page-$id"

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        buildLayout(
            scope, LIST, model(shell), ComponentScope2(id = "hosting", theme = shell.theme),
            width.toInt(), height.toInt(),
        ) {
            it.x(Dimension.Pixels(0f))
            it.y(Dimension.Pixels(0f))
            it.width(Dimension.Pixels(width))
            it.height(Dimension.Pixels(height))
        }
    }

    private fun Facet.string(key: String): String = (lookup(key) as? FacetValue.StringValue)?.value ?: ""

    /** The chosen collection's id. */
    private fun chosen(shell: LauncherShell) = shell.facet.string(CHOSEN).ifEmpty { ALL }

    /** The page shown. */
    private fun page(shell: LauncherShell) = shell.facet.string(PAGE).toIntOrNull() ?: 0

    /** The list's model: the hosted servers in their collections, the chosen one current. */
    fun model(shell: LauncherShell): ServerListModel {
        val hosted = shell.launcher.servers.hosted
        val chosen = chosen(shell)
        return ServerListModel(
            collections = listOf(
                ServerCollection(ALL, "My servers", Icon2(COLLECTION + ALL), chosen == ALL, hosted.map(::entry), emptyTitle = "No servers yet"),
                ServerCollection(
                    ONLINE, "Online", Icon2(COLLECTION + ONLINE), chosen == ONLINE, hosted.filter { it.running }.map(::entry),
                    description = "Start a server to see it here.", emptyTitle = "No server is online",
                ),
            ),
            pageSize = PAGE_SIZE,
            currentPageIndex = page(shell),
            showPowerControls = true,
            createLabel = "Create server",
            createAction = Icon2(CREATE),
            emptyLabel = "No servers",
            previousPageLabel = "Back",
            previousPageAction = Icon2(PREVIOUS),
            nextPageLabel = "Next",
            nextPageAction = Icon2(NEXT),
        )
    }

    /** [server]'s row: joinable while it runs, started while stopped, stopped while running. */
    fun entry(server: ServersStandIn.Server) = ServerEntry(
        id = server.id,
        name = server.name,
        statusText = if (server.running) "Online" else "Offline",
        playersText = "${server.players}/${server.maxPlayers} players",
        state = if (server.running) ServerState.Online else ServerState.Offline,
        joinLabel = "Join",
        joinAction = ServersScreen.joinAction(server.id),
        joinEnabled = TextValue.literal(server.running),
        startAction = Icon2(START + server.id),
        startEnabled = TextValue.literal(!server.running),
        stopAction = Icon2(STOP + server.id),
        stopEnabled = TextValue.literal(server.running),
        settingsAction = Icon2(OPEN + server.id),
        iconUrl = server.icon,
        statusColor = if (server.running) Color(0xFF_61B946L) else Color(0xFF_727272L),
        statusHighlighted = server.running,
        startTooltip = "Start server",
        stopTooltip = "Stop server",
    )

    override fun handle(action: String, shell: LauncherShell): Boolean {
        val servers = shell.launcher.servers
        when {
            action.startsWith(START) -> servers.start(action.removePrefix(START))
            action.startsWith(STOP) -> servers.stop(action.removePrefix(STOP))
            action == CREATE -> servers.create("New server")
            action.startsWith(COLLECTION) -> {
                shell.setValue(CHOSEN, FacetValue.StringValue(action.removePrefix(COLLECTION)))
                shell.setValue(PAGE, FacetValue.StringValue("0"))
            }
            action.startsWith(OPEN) -> {
                val id = action.removePrefix(OPEN)
                servers.server(id) ?: return false
                openPage(shell, id)
            }
            action.startsWith(COPY) -> {
                shell.copy(servers.server(action.removePrefix(COPY))?.address ?: return false)
                shell.setValue(MORE_OPEN, FacetValue.StringValue(""))
            }
            action.startsWith(MORE) -> {
                val id = action.removePrefix(MORE)
                shell.setValue(MORE_OPEN, FacetValue.StringValue(if (shell.facet.string(MORE_OPEN) == id) "" else id))
            }
            action == PREVIOUS -> shell.setValue(PAGE, FacetValue.StringValue((page(shell) - 1).coerceAtLeast(0).toString()))
            action == NEXT -> shell.setValue(PAGE, FacetValue.StringValue((page(shell) + 1).toString()))
            else -> return ListingEditor.handle(action, shell) || ServerDialogs.handle(action, shell) || PlayerPanel.handle(action, shell)
        }
        return true
    }

    /**
     * Opens server [id]'s page over the content, its more menu closed, its add-player field empty and
     * not refused, its player table and invite popover's list from their start.
     */
    fun openPage(shell: LauncherShell, id: String) {
        shell.offsets -= listOf("${PlayerPanel.panelId(id)}-rows", "${PlayerPanel.panelId(id)}-invite-popover-list")
        shell.setValue(MORE_OPEN, FacetValue.StringValue(""))
        shell.setValue(PlayerPanel.NAME_KEY, FacetValue.StringValue(""))
        shell.setValue(PlayerPanel.REFUSED_KEY, FacetValue.StringValue(""))
        shell.openOverlay(pageId(id)) { w, h -> serverPage(this, shell, id, w, h) }
    }

    /** Server [id]'s page over the content, [width] by [height] less a margin. */
    fun serverPage(scope: ComponentScope, shell: LauncherShell, id: String, width: Float, height: Float) {
        val server = shell.launcher.servers.server(id) ?: return
        val pageWidth = (width - 80f).coerceIn(600f, 1000f)
        val pageHeight = (height - 60f).coerceAtLeast(400f)
        scope.panel("${pageId(id)}-frame") {
            bounds {
                x(Dimension.Pixels(((width - pageWidth) / 2f).coerceAtLeast(0f)))
                y(Dimension.Pixels(30f))
                width(Dimension.Pixels(pageWidth))
                height(Dimension.Pixels(pageHeight))
            }
            style {
                background(TextValue.literal(shell.theme.background))
                cornerRadius(12f)
                zIndex(100)
            }
            buildPageHeader(pageId(id), header(shell, server), ComponentScope2(id = "hosting", theme = shell.theme), pageWidth.toInt() - 32, pageHeight.toInt() - 32, {
                x(Dimension.Pixels(16f))
                y(Dimension.Pixels(16f))
                width(Dimension.Pixels(pageWidth - 32f))
                height(Dimension.Pixels(pageHeight - 32f))
            })
            // A hosted server's players fill the page below its header.
            if (server.hosted) PlayerPanel.build(this, shell, server, 16f, PLAYERS_TOP, pageWidth.toInt() - 32, (pageHeight - PLAYERS_TOP - 16f).toInt())
        }
    }

    /** Where a hosted server's player panel starts on its page, below the header. */
    private const val PLAYERS_TOP = 196f

    /**
     * [server]'s page header: its name, address (a click copies it) and status with its players,
     * the account as owner of a hosted server, start or stop (a hosted server's), join and the more
     * menu (copy address), the players and status cards, and back, which closes the page.
     */
    fun header(shell: LauncherShell, server: ServersStandIn.Server): HeaderConfig {
        val dot = if (server.running) Color(0xFF_61B946L) else Color(0xFF_727272L)
        val moreOpen = shell.facet.string(MORE_OPEN) == server.id
        return HeaderConfig(
            serverId = server.id,
            title = server.name,
            address = server.address,
            statusLabel = if (server.running) "Online" else "Offline",
            status = if (server.running) PresenceStatus.Online else PresenceStatus.Offline,
            details = listOf("${server.players}/${server.maxPlayers} players"),
            addressAction = Icon2(COPY + server.id),
            addressTooltip = "Copy address",
            profile = if (server.hosted) MemberEntry("owner", shell.launcher.accountName(), null) else null,
            actions = listOfNotNull(
                when {
                    !server.hosted -> null
                    server.running -> HeaderAction("power", "Stop", Icon2(STOP + server.id), "asset.launcher.stop.icon", Tone.Danger)
                    else -> HeaderAction("power", "Start", Icon2(START + server.id), "asset.launcher.row.play", Tone.Success)
                },
                HeaderAction("join", "Join", if (server.running) ServersScreen.joinAction(server.id) else null, "asset.launcher.play.icon", tooltip = "Join"),
                HeaderAction("more", "", Icon2(MORE + server.id), hasMenu = true, tooltip = "More"),
            ),
            metrics = listOf(
                ComponentLink("players", "", "${server.players}/${server.maxPlayers}", "Players", "asset.launcher.ui.play-fill"),
                ComponentLink("status", "", if (server.running) "Online" else "Offline", "Status", "asset.launcher.ui.play-fill", dot),
            ),
            moreMenu = if (moreOpen) HeaderMenu(listOfNotNull(
                HeaderMenuItem("copy", "Copy address", Icon2(COPY + server.id)),
                if (server.hosted) HeaderMenuItem("edit", "Edit listing", Icon2(ListingEditor.EDIT + server.id)) else null,
                HeaderMenuItem("methods", "How to join", Icon2(ServerDialogs.METHODS + server.id)),
                if (server.hosted) HeaderMenuItem("post", "Post update", Icon2(ServerDialogs.POST + server.id)) else null,
            )) else null,
            moreMenuActionId = "more",
            moreMenuState = HeaderMenuState(MORE_OPEN),
            backAction = Icon2(LauncherShell.CLOSE_OVERLAY),
            backTooltip = "Back",
        )
    }
}
