/*
 * A hosted server's players on its page (HostingScreen's server page): PlayerListKt's
 * renderPlayerPanel from the players stand-in, its rows scrolling under the wheel. The owner's row
 * carries a fixed operator mark, a member's row an operator switch (`players.op.<server>.<name>`)
 * and Remove (`players.remove.<server>.<name>`); the invited-only switch
 * (`players.invited-only.<server>`). A server with an invite code shows the invite chip
 * (`players.invite.<server>`, which opens the invite popover of the account's friends under it,
 * narrowed by its search field's typed text, over a scrim whose click closes it) and the copy-link
 * chip (`players.copy-link.<server>`: the link goes to the clipboard and the chip shows it); one
 * without shows the add-player field (bound `players.add.name`) and its Add button
 * (`players.add.<server>`, enabled once a name is typed); while a name the stand-in refused stays
 * typed, the Add button reads "Name not allowed" (HostingScreen.openPage empties both for the page
 * it opens). A server id may hold dots: a row's action names its player after the last dot.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.PlayersStandIn
import gg.telvavio.stubs.ServersStandIn
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.Banner
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.InviteLink
import gg.telvavio.ui.components.InvitedOnlyToggle
import gg.telvavio.ui.components.PlayerRow
import gg.telvavio.ui.components.PlayerTable
import gg.telvavio.ui.components.Toggle
import gg.telvavio.ui.components.renderPlayerPanel

/** Builds and carries out a hosted server's player panel. */
object PlayerPanel {
    /** The bound value the add-player field's name is typed into. */
    const val NAME_KEY = "players.add.name"

    /** The bound value holding the last name the stand-in refused (the Add button tells it while it stays typed). */
    const val REFUSED_KEY = "players.add.refused"

    /** The bound value naming the server whose invite popover is open. */
    const val INVITE_OPEN = "players.invite.open"

    /** The node id of server [id]'s panel. */
    fun panelId(id: String) = "players-$id"

    /** The link an invite [code] of [server] is shared as. */
    fun link(server: ServersStandIn.Server, code: String) = "${server.address}/invite/$code"

    /** Server [server]'s player table from [roster], with the shell's typed name, copied link and open popover. */
    fun table(shell: LauncherShell, server: ServersStandIn.Server, roster: PlayersStandIn.Roster): PlayerTable {
        val id = server.id
        val name = (shell.facet.lookup(NAME_KEY) as? FacetValue.StringValue)?.value.orEmpty()
        val popoverOpen = (shell.facet.lookup(INVITE_OPEN) as? FacetValue.StringValue)?.value == id
        val refused = (shell.facet.lookup(REFUSED_KEY) as? FacetValue.StringValue)?.value.orEmpty()
        return PlayerTable(
            rows = roster.players.map { p ->
                val owner = p.role == "owner"
                PlayerRow(
                    banner = Banner(
                        title = p.name,
                        message = if (p.online) "Online" else "Offline",
                        key = p.name,
                        dismissAction = if (owner) null else Icon2("players.remove.$id.${p.name}"),
                    ),
                    role = owner,
                    roleLabel = if (owner) "Owner" else "Member",
                    checked = p.op,
                    operatorLabel = if (owner) null else Icon2("players.op.$id.${p.name}"),
                )
            },
            playerHeader = "Player",
            roleHeader = "Role",
            operatorHeader = "Operator",
            actionsHeader = "",
            emptyMessage = "No players yet",
            hasRole = true,
            hasOperator = true,
            addPlayer = if (roster.invite != null) null else Toggle(
                "Player name", NAME_KEY, if (refused.isNotEmpty() && refused == name) "Name not allowed" else "Add player", if (name.isBlank()) null else Icon2("players.add.$id"),
                TextValue.literal(false), null,
            ),
            invite = roster.invite?.let { code ->
                InviteLink(
                    inviteCode = code,
                    inviteIcon = Icon2("players.invite.$id"),
                    link = link(server, code).takeIf { it == shell.copied },
                    defaultLink = "Copy invite link",
                    linkIcon = Icon2("players.copy-link.$id"),
                    actionCard = if (popoverOpen) CommunityScreen.inviteCard(shell.launcher.social, shell.facet.getString(CommunityScreen.INVITE_SEARCH, "")) else null,
                )
            },
            invitedOnly = InvitedOnlyToggle("Invited only", roster.invitedOnly, Icon2("players.invited-only.$id")),
        )
    }

    /** Lays server [server]'s panel out at ([x], [y]), [width] by [height]. */
    fun build(scope: ComponentScope, shell: LauncherShell, server: ServersStandIn.Server, x: Float, y: Float, width: Int, height: Int) {
        val table = table(shell, server, shell.launcher.players.roster(server.id))
        scope.renderPlayerPanel(panelId(server.id), table, ComponentScope2(id = "players", theme = shell.theme), width, height, {
            x(Dimension.Pixels(x))
            y(Dimension.Pixels(y))
            width(Dimension.Pixels(width.toFloat()))
            height(Dimension.Pixels(height.toFloat()))
        })
    }

    /** Carries out the panel's actions; false for others. */
    fun handle(action: String, shell: LauncherShell): Boolean {
        if (!action.startsWith("players.")) return false
        val players = shell.launcher.players
        val rest = action.removePrefix("players.")
        val verb = rest.substringBefore('.')
        val target = rest.substringAfter('.')
        // A server id may hold dots and a player name holds none: the name follows the last dot.
        val named = verb == "op" || verb == "remove"
        val server = if (named) target.substringBeforeLast('.') else target
        val name = if (named) target.substringAfterLast('.') else ""
        return when (verb) {
            "op" -> players.toggleOperator(server, name)
            "remove" -> players.remove(server, name)
            "invited-only" -> players.toggleInvitedOnly(server)
            "add" -> {
                val typed = (shell.facet.lookup(NAME_KEY) as? FacetValue.StringValue)?.value.orEmpty()
                val added = players.add(server, typed)
                shell.setValue(REFUSED_KEY, FacetValue.StringValue(if (added) "" else typed))
                if (added) shell.setValue(NAME_KEY, FacetValue.StringValue(""))
                true
            }
            "copy-link" -> {
                val s = shell.launcher.servers.server(server) ?: return false
                val code = players.roster(server).invite ?: return false
                shell.copy(link(s, code))
                true
            }
            "invite" -> {
                val open = (shell.facet.lookup(INVITE_OPEN) as? FacetValue.StringValue)?.value == server
                shell.offsets -= "${panelId(server)}-invite-popover-list"
                shell.setValue(INVITE_OPEN, FacetValue.StringValue(if (open) "" else server))
                true
            }
            else -> false
        }
    }
}
