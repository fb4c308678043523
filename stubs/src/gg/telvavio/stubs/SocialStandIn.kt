/*
 * STAND-IN for the launcher's friends service, not the real one: it holds the account's friends
 * (online, away or offline, with what they are doing) and the incoming friend requests from
 * stubs/data/launcher.json in memory, and carries out accepting (the request becomes a friend),
 * rejecting (the request is dropped) and selecting a friend on them. Nothing is sent anywhere.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The friends of [data]'s `friends` array (objects with `id`, `name`, `avatar`, `status` and
 * `activity`) and the requests of its `requests` array (`id`, `name`, `avatar`, `note`).
 */
class SocialStandIn(data: JsonObject?) {
    /** A friend: [status] is "Online", "Away" or "Offline", [activity] what they are doing. */
    data class Friend(val id: String, val name: String, val avatar: String, val status: String, val activity: String)

    /** An incoming friend request with its sender's [note]. */
    data class Request(val id: String, val name: String, val avatar: String, val note: String)

    private val friendList: MutableList<Friend> = data.items("friends").mapIndexed { i, o ->
        Friend(o.text("id") ?: "f${i + 1}", o.text("name") ?: "", o.text("avatar") ?: "", o.text("status") ?: "Offline", o.text("activity") ?: "")
    }.toMutableList()

    private val requestList: MutableList<Request> = data.items("requests").mapIndexed { i, o ->
        Request(o.text("id") ?: "r${i + 1}", o.text("name") ?: "", o.text("avatar") ?: "", o.text("note") ?: "")
    }.toMutableList()

    /** The friends, in the order the data and acceptances gave them. */
    val friends: List<Friend> get() = friendList.toList()

    /** The incoming requests still waiting. */
    val requests: List<Request> get() = requestList.toList()

    /** The id of the friend last selected, if any. */
    var selected: String? = null
        private set

    /** Accepts request [id]: its sender becomes a friend (offline until seen); false when none waits. */
    fun accept(id: String): Boolean {
        val r = requestList.firstOrNull { it.id == id } ?: return false
        requestList.remove(r)
        friendList.add(Friend(r.id, r.name, r.avatar, "Offline", ""))
        return true
    }

    /** Rejects request [id]: it is dropped; false when none waits. */
    fun reject(id: String): Boolean = requestList.removeIf { it.id == id }

    /** Selects friend [id]; false when the account has no such friend. */
    fun select(id: String): Boolean {
        if (friendList.none { it.id == id }) return false
        selected = id
        return true
    }

    private companion object {
        fun JsonObject.text(key: String): String? = this[key]?.jsonPrimitive?.content
        fun JsonObject?.items(key: String): List<JsonObject> = (this?.get(key)?.jsonArray ?: JsonArray(emptyList())).map { it.jsonObject }
    }
}
