/*
 * STAND-IN for the game-server and hosting services, not the real ones: it holds the servers from
 * the `servers` object of stubs/data/launcher.json in memory (address, running or stopped, players,
 * whether it is listed and whether the account hosts it) and carries out joining, starting,
 * stopping, creating a hosted server and posting its updates on that state. A join is only recorded, and starting or
 * stopping only changes the recorded state. Nothing is sent anywhere.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

/**
 * The servers stand-in, fed from [data]: a `list` array of servers, each with an `id`, `name`,
 * `address`, `running`, `players`, `maxPlayers`, `listed`, `hosted` (the account hosts it),
 * `featured` (shown as a featured card), optional `banner` and `icon` asset keys and optional
 * `methods` (the ways to join it: each a `name` and its `values` by label).
 */
class ServersStandIn(data: JsonObject?) {
    /** One server's recorded state. */
    data class Server(
        val id: String,
        val name: String,
        val address: String,
        val running: Boolean,
        val players: Int,
        val maxPlayers: Int,
        val listed: Boolean,
        val hosted: Boolean,
        val banner: String?,
        val icon: String?,
        val featured: Boolean = false,
        val listing: Listing = Listing(),
        val methods: List<Method> = emptyList(),
    )

    /**
     * A server's listing as the listing editor edits it: its [description], [website], game
     * [versions], [country], [platforms], [tags] and [screenshots] (asset keys).
     */
    /** A way to join a server: its [name] and the [values] (label to value) a player copies. */
    data class Method(val name: String, val values: List<Pair<String, String>>)

    /** An update posted to a hosted server's page. */
    data class Post(val serverId: String, val title: String, val body: String)

    data class Listing(
        val description: String = "",
        val website: String = "",
        val versions: String = "",
        val country: String = "",
        val platforms: List<String> = emptyList(),
        val tags: List<String> = emptyList(),
        val screenshots: List<String> = emptyList(),
    )

    private val state: MutableList<Server> = data?.get("list")?.jsonArray?.map { e ->
        val o = e as JsonObject
        fun s(k: String) = o[k]?.jsonPrimitive?.content
        fun b(k: String) = o[k]?.jsonPrimitive?.booleanOrNull ?: false
        fun i(k: String) = o[k]?.jsonPrimitive?.intOrNull ?: 0
        Server(s("id") ?: "", s("name") ?: "", s("address") ?: "", b("running"), i("players"), i("maxPlayers"), b("listed"), b("hosted"), s("banner"), s("icon"), b("featured"), listing(o["listing"] as? JsonObject),
            o["methods"]?.jsonArray?.map { m ->
                val mo = m as JsonObject
                Method(mo["name"]?.jsonPrimitive?.content ?: "", (mo["values"] as? JsonObject)?.map { (k, v) -> k to v.jsonPrimitive.content } ?: emptyList())
            } ?: emptyList())
    }?.toMutableList() ?: mutableListOf()

    /** The countries, platforms and tags a listing may name, as the data offers them. */
    val countries: List<String> = names(data, "countries")
    val platforms: List<String> = names(data, "platforms")
    val tags: List<String> = names(data, "tags")

    private fun names(o: JsonObject?, key: String) = o?.get(key)?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList()

    private fun listing(o: JsonObject?): Listing {
        fun s(k: String) = o?.get(k)?.jsonPrimitive?.content ?: ""
        return Listing(s("description"), s("website"), s("versions"), s("country"), names(o, "platforms"), names(o, "tags"), names(o, "screenshots"))
    }

    /** Every server, in the data's order. */
    val servers: List<Server> get() = state.toList()

    /** The listed servers, as the Servers destination shows them. */
    val listed: List<Server> get() = state.filter { it.listed }

    /** The listed servers shown as featured cards. */
    val featured: List<Server> get() = state.filter { it.listed && it.featured }

    /** The servers the account hosts, as the Hosting destination shows them. */
    val hosted: List<Server> get() = state.filter { it.hosted }

    /** The ids of the servers joined, oldest first. */
    val joins: MutableList<String> = mutableListOf()

    /** The updates posted, oldest first. */
    val posts: MutableList<Post> = mutableListOf()

    /** The ways to join server [id]: its data's methods, else its address alone. */
    fun methods(id: String): List<Method> {
        val server = server(id) ?: return emptyList()
        return server.methods.ifEmpty { listOf(Method("Address", listOf("Address" to server.address))) }
    }

    /**
     * Posts an update titled [title] with [body] to hosted server [id]. Refuses (returning why) a
     * server the account does not host and a blank title; null when posted.
     */
    fun post(id: String, title: String, body: String): String? {
        server(id)?.takeIf { it.hosted } ?: return "Only a server you host can post updates"
        if (title.isBlank()) return "Title is required"
        posts += Post(id, title.trim(), body.trim())
        return null
    }

    /** The server [id], or null. */
    fun server(id: String): Server? = state.firstOrNull { it.id == id }

    /**
     * Joins server [id]: a running server with room records the join and counts the player in;
     * a stopped or full one refuses. True when the join was recorded.
     */
    fun join(id: String): Boolean {
        val server = server(id) ?: return false
        if (!server.running || server.players >= server.maxPlayers) return false
        joins += id
        replace(server.copy(players = server.players + 1))
        return true
    }

    /** Starts hosted server [id]; false for a server the account does not host. */
    fun start(id: String): Boolean = setRunning(id, true)

    /** Stops hosted server [id]; its players leave. False for a server the account does not host. */
    fun stop(id: String): Boolean = setRunning(id, false)

    /**
     * Creates a hosted server named [name] for the account: stopped, empty, unlisted, with room for
     * [maxPlayers] and an address under the hosting domain. Returns it.
     */
    fun create(name: String, maxPlayers: Int = 10): Server {
        var n = state.count { it.hosted } + 1
        while (server("server-$n") != null) n++
        val server = Server("server-$n", "$name $n", "server-$n.hosting.test", false, 0, maxPlayers, false, true, null, null)
        state += server
        return server
    }

    /**
     * Saves hosted server [id]'s listing: its [name], [address] and [listing]; the server is listed
     * from then on. Refuses (returning why) a server the account does not host and a blank name or
     * address, the listing's required fields; null when saved.
     */
    fun saveListing(id: String, name: String, address: String, listing: Listing): String? {
        val server = server(id)?.takeIf { it.hosted } ?: return "Only a server you host can be listed"
        if (name.isBlank()) return "Name is required"
        if (address.isBlank()) return "Address is required"
        replace(server.copy(name = name.trim(), address = address.trim(), listed = true, listing = listing))
        return null
    }

    private fun setRunning(id: String, running: Boolean): Boolean {
        val server = server(id)?.takeIf { it.hosted } ?: return false
        replace(server.copy(running = running, players = if (running) server.players else 0))
        return true
    }

    private fun replace(server: Server) {
        state[state.indexOfFirst { it.id == server.id }] = server
    }
}
