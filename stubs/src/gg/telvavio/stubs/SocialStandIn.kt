/*
 * STAND-IN for the launcher's friends service, not the real one: it holds the account's friends
 * (online, away or offline, with what they are doing) and the incoming friend requests from
 * stubs/data/launcher.json in memory, and carries out accepting (the request becomes a friend),
 * rejecting (the request is dropped) and selecting a friend on them. It also holds the chat with
 * each friend (the data's `chats`) and adds what the account sends to it, and records the friends
 * the account invited to play, the group chats it makes of its friends, and how many of each chat's
 * messages are unread (opening a chat reads it); removing a friend drops them from the list.
 * Nothing is sent anywhere.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The friends of [data]'s `friends` array (objects with `id`, `name`, `avatar`, `status` and
 * `activity`, and optional `stats` of `key`, `value` and `label`) and the requests of its `requests` array (`id`, `name`, `avatar`, `note`); its
 * `chats` array holds one conversation per friend (`with`, and `messages` of `from` and `text`,
 * `from` being the friend's id or "me" for the account, and an optional `unread`: how many of the
 * latest messages the account has not read).
 */
class SocialStandIn(data: JsonObject?) {
    /** A friend: [status] is "Online", "Away" or "Offline", [activity] what they are doing, [stats] their profile's numbers. */
    data class Friend(val id: String, val name: String, val avatar: String, val status: String, val activity: String, val stats: List<Stat> = emptyList())

    /** One number on a friend's profile: [value] [label], known as [key]. */
    data class Stat(val key: String, val value: String, val label: String)

    /** An incoming friend request with its sender's [note]. */
    data class Request(val id: String, val name: String, val avatar: String, val note: String)

    /** A group chat [id] with the friends [members] (their ids). */
    data class Group(val id: String, val members: List<String>)

    /** One chat message: [from] is the friend's id, or [ME] when the account sent it. */
    data class Message(val from: String, val text: String)

    private val friendList: MutableList<Friend> = data.items("friends").mapIndexed { i, o ->
        Friend(
            o.text("id") ?: "f${i + 1}", o.text("name") ?: "", o.text("avatar") ?: "", o.text("status") ?: "Offline", o.text("activity") ?: "",
            o.items("stats").map { Stat(it.text("key") ?: "", it.text("value") ?: "", it.text("label") ?: "") },
        )
    }.toMutableList()

    private val requestList: MutableList<Request> = data.items("requests").mapIndexed { i, o ->
        Request(o.text("id") ?: "r${i + 1}", o.text("name") ?: "", o.text("avatar") ?: "", o.text("note") ?: "")
    }.toMutableList()

    private val chats: MutableMap<String, MutableList<Message>> = data.items("chats").associate { o ->
        (o.text("with") ?: "") to o.items("messages").map { Message(it.text("from") ?: ME, it.text("text") ?: "") }.toMutableList()
    }.toMutableMap()

    private val unreadCounts: MutableMap<String, Int> = data.items("chats").associate { o ->
        (o.text("with") ?: "") to (o.text("unread")?.toIntOrNull() ?: 0)
    }.filterValues { it > 0 }.toMutableMap()

    /** The friends, in the order the data and acceptances gave them. */
    val friends: List<Friend> get() = friendList.toList()

    /** The incoming requests still waiting. */
    val requests: List<Request> get() = requestList.toList()

    /** The id of the friend or group last selected, if any. */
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

    /** Selects friend or group [id] and reads its chat (none of it is unread then); false when there is no such chat. */
    fun select(id: String): Boolean {
        if (!openable(id)) return false
        selected = id
        unreadCounts.remove(id)
        return true
    }

    /** How many of chat [id]'s messages the account has not read. */
    fun unread(id: String): Int = unreadCounts[id] ?: 0

    /** How many of the messages over the chats the account can open (a friend's or a group's) it has not read. */
    fun unreadCount(): Int = unreadCounts.filterKeys { openable(it) }.values.sum()

    private val invites = mutableSetOf<String>()

    /** Whether friend [id] was invited. */
    fun invited(id: String): Boolean = id in invites

    /** Invites friend [id]; false when the account has no such friend or already invited them. */
    fun invite(id: String): Boolean = friendList.any { it.id == id } && invites.add(id)

    /** Removes friend [id] from the friends (their chat is kept); false when there is no such friend. */
    fun unfriend(id: String): Boolean {
        if (!friendList.removeIf { it.id == id }) return false
        if (selected == id) selected = null
        return true
    }

    /** Closes the selected friend's chat: no friend is selected. */
    fun close(): Boolean {
        selected = null
        return true
    }

    /** The chat with friend [id], oldest message first (empty when none was had). */
    fun conversation(id: String): List<Message> = chats[id]?.toList() ?: emptyList()

    /**
     * Sends [text] to friend or group [id]: it is added to their chat as the account's message.
     * False (and nothing added) when the text is blank or the account has no such chat.
     */
    fun send(id: String, text: String): Boolean {
        if (text.isBlank() || !openable(id)) return false
        chats.getOrPut(id) { mutableListOf() }.add(Message(ME, text.trim()))
        return true
    }

    private val groupList = mutableListOf<Group>()

    /** The group chats made, oldest first. */
    val groups: List<Group> get() = groupList.toList()

    /**
     * Makes a group chat of friends [ids] (id `group-<n>`); false (and none made) when fewer than
     * two of them are the account's friends.
     */
    fun createGroup(ids: List<String>): Boolean {
        val members = ids.distinct().filter { id -> friendList.any { it.id == id } }
        if (members.size < 2) return false
        groupList.add(Group("group-${groupList.size + 1}", members))
        return true
    }

    /** Whether [id] names a chat the account can open: a friend's or a group's. */
    private fun openable(id: String): Boolean = friendList.any { it.id == id } || groupList.any { it.id == id }

    companion object {
        /** The `from` of the account's own messages. */
        const val ME = "me"

        private fun JsonObject.text(key: String): String? = this[key]?.jsonPrimitive?.content
        private fun JsonObject?.items(key: String): List<JsonObject> = (this?.get(key)?.jsonArray ?: JsonArray(emptyList())).map { it.jsonObject }
    }
}
