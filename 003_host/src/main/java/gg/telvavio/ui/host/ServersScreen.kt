/*
 * The Servers destination: the listed servers of the servers stand-in as a grid of server cards
 * (CardGrid's showCardSection, each card CardLayoutKt5's layoutProfileCard): the banner and icon,
 * the name, the online count with the address as its tooltip, and the join button, enabled only
 * for a running server. The join button asks the stand-in to join, which records the join.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.ServersStandIn
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.components.CardSection
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.ServerCard
import gg.telvavio.ui.components.showCardSection

/** The Servers screen, over the shell's servers stand-in. */
object ServersScreen : ShellScreen {
    override val section = NavSection.Servers

    /** The node id of the card grid. */
    const val GRID = "servers-grid"

    /** The action server [id]'s join button fires. */
    fun joinAction(id: String) = Icon2("servers.join.$id")

    /** The node id of the card at [index] in the grid. */
    fun cardId(index: Int) = "$GRID-card-$index"

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val servers = shell.launcher.servers.listed
        showCardSection(
            scope,
            GRID,
            CardSection("servers", "Servers", servers.map(::card)),
            ComponentProps(id = "servers"),
            width.toInt(),
            height.toInt(),
            1f,
            shell.theme,
        ) {
            x(Dimension.Pixels(0f))
            y(Dimension.Pixels(0f))
            width(Dimension.Pixels(width))
            height(Dimension.Pixels(height))
        }
    }

    /**
     * [server]'s card: its name, its online count (the address as the count's tooltip), its banner
     * and icon art, and a join action only while it runs.
     */
    fun card(server: ServersStandIn.Server) = ServerCard(
        name = server.id,
        description = server.name,
        address = "${server.players}/${server.maxPlayers}",
        players = server.banner,
        motd = server.icon,
        icon = if (server.running) joinAction(server.id) else null,
        tooltip = server.address,
    )

    override fun handle(action: String, shell: LauncherShell): Boolean {
        val servers = shell.launcher.servers
        when {
            action.startsWith("servers.join.") -> servers.join(action.removePrefix("servers.join."))
            else -> return false
        }
        return true
    }
}
