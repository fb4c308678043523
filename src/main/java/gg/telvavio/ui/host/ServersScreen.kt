/*
 * The Servers destination: the listed servers of the servers stand-in as a grid of server cards
 * (CardGrid's showCardSection, each card ServerCardGroup's layoutProfileCard): the banner and icon,
 * the name, the online count with the address as its tooltip, and the join button (a stopped
 * server's reads Server offline, and its click shows the refused join's dialog). The join button opens the join dialog (JoinDialog's renderJoinDialog, as
 * high as measureHeight gives) over the content: the server's owner row with its status dot and
 * address, its players row, and the join action card, which asks the stand-in to join (the stand-in
 * records the join) and closes the dialog; the dialog's close button closes it. Above the grid, the
 * featured servers are ServerCardLayoutKt's server cards (drawServerCard over its colour schemes:
 * the name and online count, accent while the server runs, default while it is stopped); a featured card's click opens
 * the server's page (PageHeaderKt, as the Hosting screen builds it) over the content.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.ServersStandIn
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Theme
import gg.telvavio.ui.components.Backdrop
import gg.telvavio.ui.components.ActionConfig
import gg.telvavio.ui.components.BadgeConfig2
import gg.telvavio.ui.components.CardSection
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.Header
import gg.telvavio.ui.components.InfoLine
import gg.telvavio.ui.components.JoinState
import gg.telvavio.ui.components.ModalHeader
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.PresenceStatus
import gg.telvavio.ui.components.ServerCard
import gg.telvavio.ui.components.buildAccentScheme
import gg.telvavio.ui.components.buildDefaultScheme
import gg.telvavio.ui.components.drawServerCard
import gg.telvavio.ui.components.measureHeight
import gg.telvavio.ui.components.renderJoinDialog
import gg.telvavio.ui.components.showCardSection

/** The Servers screen, over the shell's servers stand-in. */
object ServersScreen : ShellScreen {
    override val section = NavSection.Servers

    /** The node id of the card grid. */
    const val GRID = "servers-grid"

    /** The action server [id]'s join button fires. */
    fun joinAction(id: String) = Icon2("servers.join.$id")

    /** The action the join dialog's action card fires to join server [id]. */
    fun connectAction(id: String) = Icon2("servers.connect.$id")

    /** The overlay key and node id of server [id]'s join dialog. */
    fun joinDialogKey(id: String) = "servers-join-$id"

    /** The node id of the card at [index] in the grid. */
    fun cardId(index: Int) = "$GRID-card-$index"

    /** The node id of the featured card at [index]. */
    fun featuredId(index: Int) = "servers-featured-$index"

    /** The action a featured card's click fires to open server [id]'s page. */
    fun openAction(id: String) = Icon2("servers.open.$id")

    /** The featured cards' height and the gap under them. */
    private const val FEATURED_HEIGHT = 120
    private const val FEATURED_GAP = 16

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val servers = shell.launcher.servers.listed
        val featured = shell.launcher.servers.featured
        val top = if (featured.isEmpty()) 0f else (FEATURED_HEIGHT + FEATURED_GAP).toFloat()
        val cardWidth = if (featured.isEmpty()) 0 else ((width.toInt() - 16 * (featured.size - 1)) / featured.size).coerceAtMost(360)
        featured.forEachIndexed { index, server ->
            drawServerCard(
                scope, featuredId(index), featuredCard(server, shell.theme), ComponentScope2(id = "servers.featured", theme = shell.theme),
                null, cardWidth, FEATURED_HEIGHT, 10,
            ) {
                it.x(Dimension.Pixels((index * (cardWidth + 16)).toFloat()))
                it.y(Dimension.Pixels(0f))
            }
        }
        showCardSection(
            scope,
            GRID,
            CardSection("servers", "Servers", servers.map(::card)),
            ComponentProps(id = "servers"),
            width.toInt(),
            (height - top).toInt(),
            1f,
            shell.theme,
        ) {
            x(Dimension.Pixels(0f))
            y(Dimension.Pixels(top))
            width(Dimension.Pixels(width))
            height(Dimension.Pixels(height - top))
        }
    }

    /**
     * [server]'s featured card: its name and online count, in [theme]'s accent scheme while it runs
     * and its default scheme while it is stopped; its click opens the server's page.
     */
    fun featuredCard(server: ServersStandIn.Server, theme: Theme) = ActionConfig(
        label = server.id,
        text = server.name,
        caption = "${server.players}/${server.maxPlayers} online",
        hint = server.icon,
        tooltip = if (server.running) server.address else null,
        icon = openAction(server.id),
        colors = if (server.running) buildAccentScheme(theme) else buildDefaultScheme(theme),
    )

    /**
     * [server]'s card: its name, its online count (the address as the count's tooltip), its banner
     * and icon art, and a join action while it runs; a stopped server's card reads Offline and its
     * "Server offline" button tries the join at once, which the stand-in refuses with the refused join's dialog.
     */
    fun card(server: ServersStandIn.Server) = ServerCard(
        name = server.id,
        description = server.name,
        address = if (server.running) "${server.players}/${server.maxPlayers}" else "Offline",
        players = server.banner,
        motd = server.icon,
        icon = if (server.running) joinAction(server.id) else connectAction(server.id),
        buttonText = if (server.running) "Join server" else "Server offline",
        tooltip = server.address,
    )

    override fun handle(action: String, shell: LauncherShell): Boolean {
        val servers = shell.launcher.servers
        when {
            action.startsWith("servers.join.") -> {
                val id = action.removePrefix("servers.join.")
                servers.server(id) ?: return false
                shell.openOverlay(joinDialogKey(id)) { w, h -> joinDialog(this, shell, id, w, h) }
            }
            action.startsWith("servers.open.") -> {
                val id = action.removePrefix("servers.open.")
                servers.server(id) ?: return false
                HostingScreen.openPage(shell, id)
            }
            action.startsWith("servers.connect.") -> ServerDialogs.join(shell, action.removePrefix("servers.connect."))
            else -> return false
        }
        return true
    }

    /**
     * Server [id]'s join dialog, centred in the [width] by [height] overlay: the owner row names the
     * server with its running state and address, the profile row its players.
     */
    fun joinDialog(scope: ComponentScope, shell: LauncherShell, id: String, width: Float, height: Float) {
        val server = shell.launcher.servers.server(id) ?: return
        val header = joinHeader(server)
        val modalHeight = measureHeight(header)
        renderJoinDialog(scope, joinDialogKey(id), header, ComponentScope2(id = "servers", theme = shell.theme)) {
            x(Dimension.Pixels(((width - 760f) / 2f).coerceAtLeast(0f)))
            y(Dimension.Pixels(((height - modalHeight) / 2f).coerceAtLeast(0f)))
        }
    }

    /** The join dialog's header for [server]: its close button closes the overlay. */
    fun joinHeader(server: ServersStandIn.Server) = ModalHeader(
        title = "Join ${server.name}",
        description = server.name,
        style = Header(server.id, server.name, server.address),
        variant = if (server.running) PresenceStatus.Online else PresenceStatus.Offline,
        testTag = server.address,
        headerText = InfoLine(server.name, "${server.players}/${server.maxPlayers} players", server.address),
        backdrop = Backdrop.Empty,
        badge = BadgeConfig2(JoinState.Join, "Join server", connectAction(server.id)),
        icon = Icon2(LauncherShell.CLOSE_OVERLAY),
        closeLabel = "Close",
    )
}
