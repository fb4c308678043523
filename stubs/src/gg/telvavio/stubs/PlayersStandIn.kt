/*
 * STAND-IN for the hosting service's player lists, not the real one: for each hosted server (by
 * id) it holds the players from the `players` object of stubs/data/launcher.json in memory, with
 * their role and operator flag, whether the server takes invited players only, and its invite
 * code, and carries out adding and removing a player, making one operator or not, and turning
 * invited-only on or off on them. Nothing is sent anywhere: no game server is told.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

/**
 * The player lists of [data]: one object per server id with `invitedOnly`, an optional `invite`
 * code and a `list` of players (`name`, `role` (owner or member), `op`, `online`).
 */
class PlayersStandIn(data: JsonObject?) {
    /** A player of a server: the owner is always an operator and cannot be removed. */
    data class Player(val name: String, val role: String, val op: Boolean, val online: Boolean)

    /** A server's player list, its invited-only switch and its invite code (none: players are added by name). */
    data class Roster(val invitedOnly: Boolean, val invite: String?, val players: List<Player>)

    private val rosters: MutableMap<String, Roster> = data?.mapValues { (_, e) ->
        val o = e as JsonObject
        Roster(
            o["invitedOnly"]?.jsonPrimitive?.booleanOrNull ?: false,
            o["invite"]?.jsonPrimitive?.content,
            o["list"]?.jsonArray?.map { p ->
                val po = p as JsonObject
                Player(
                    po["name"]?.jsonPrimitive?.content ?: "",
                    po["role"]?.jsonPrimitive?.content ?: "member",
                    po["op"]?.jsonPrimitive?.booleanOrNull ?: false,
                    po["online"]?.jsonPrimitive?.booleanOrNull ?: false,
                )
            } ?: emptyList(),
        )
    }?.toMutableMap() ?: mutableMapOf()

    /** Server [id]'s roster; an empty one for a server the data names no players for. */
    fun roster(id: String): Roster = rosters[id] ?: Roster(false, null, emptyList())

    private fun change(id: String, update: (Roster) -> Roster?): Boolean {
        val next = update(roster(id)) ?: return false
        rosters[id] = next
        return true
    }

    /**
     * Adds [name] to server [id] as a member. A blank name, one longer than 16 characters or with
     * other than letters, digits and underscores, or one the list holds, is refused (false).
     */
    fun add(id: String, name: String): Boolean = change(id) { r ->
        val n = name.trim()
        if (!n.matches(Regex("[A-Za-z0-9_]{1,16}")) || r.players.any { it.name.equals(n, ignoreCase = true) }) null
        else r.copy(players = r.players + Player(n, "member", op = false, online = false))
    }

    /** Removes player [name] from server [id]; the owner and a player the list lacks are refused. */
    fun remove(id: String, name: String): Boolean = change(id) { r ->
        val p = r.players.firstOrNull { it.name == name }
        if (p == null || p.role == "owner") null else r.copy(players = r.players - p)
    }

    /** Makes player [name] of server [id] an operator or not; the owner and an unknown player are refused. */
    fun toggleOperator(id: String, name: String): Boolean = change(id) { r ->
        val p = r.players.firstOrNull { it.name == name }
        if (p == null || p.role == "owner") null else r.copy(players = r.players.map { if (it == p) it.copy(op = !it.op) else it })
    }

    /** Turns server [id]'s invited-only switch on or off. */
    fun toggleInvitedOnly(id: String): Boolean = change(id) { it.copy(invitedOnly = !it.invitedOnly) }
}
