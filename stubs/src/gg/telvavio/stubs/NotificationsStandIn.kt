/*
 * STAND-IN for the launcher's notifications service and the title bar's status feed, not the real
 * one: it holds the account's notifications (read or unread, each maybe naming the destination it
 * opens) and the title bar's support count and live status from stubs/data/launcher.json in memory, and
 * carries out marking read and the live status's dismiss on them. The service may fail to answer
 * the first requests (as many as the data says); asking again is a new request. Nothing is sent
 * anywhere.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The notifications of [items] (objects with `id`, `title`, `text`, `read` and an optional `opens`
 * destination name) and the title bar status of [status] (`live` with `title` and `dismissible`,
 * the `support` count, and `unavailable`: how many requests for the
 * notifications fail before one is answered).
 */
class NotificationsStandIn(items: JsonArray?, status: JsonObject?) {
    /** One notification: [opens] names the destination its open action shows, if any. */
    data class Notification(val id: String, val title: String, val text: String, val read: Boolean, val opens: String?)

    /** A live status the title bar shows until it is dismissed. */
    data class LiveStatus(val title: String, val dismissible: Boolean)

    private val list: MutableList<Notification> = (items ?: JsonArray(emptyList())).mapIndexed { i, e ->
        val o = e.jsonObject
        Notification(
            id = o.text("id") ?: "n${i + 1}",
            title = o.text("title") ?: "Notification",
            text = o.text("text") ?: "",
            read = o["read"]?.jsonPrimitive?.booleanOrNull ?: false,
            opens = o.text("opens"),
        )
    }.toMutableList()

    private var failuresLeft = status.count("unavailable")

    /** Whether the last request for the notifications was answered; the first is made at the start. */
    var answered: Boolean = ask()
        private set

    /** Asks for the notifications again; true when the service answered. */
    fun retry(): Boolean {
        answered = ask()
        return answered
    }

    private fun ask(): Boolean = if (failuresLeft > 0) { failuresLeft--; false } else true

    /** The notifications the last answered request gave, newest first as the data lists them. */
    val all: List<Notification> get() = if (answered) list.toList() else emptyList()

    /** How many of them are unread. */
    fun unreadCount(): Int = all.count { !it.read }

    /** Marks [id] read; false when no such notification is kept. */
    fun markRead(id: String): Boolean {
        val i = list.indexOfFirst { it.id == id }
        if (i < 0) return false
        list[i] = list[i].copy(read = true)
        return true
    }

    /** Marks every notification read. */
    fun markAllRead() {
        list.replaceAll { it.copy(read = true) }
    }

    /** The live status, until it is dismissed; null when the data has none. */
    var live: LiveStatus? = status?.get("live")?.jsonObject?.let {
        LiveStatus(it.text("title") ?: "", it["dismissible"]?.jsonPrimitive?.booleanOrNull ?: true)
    }
        private set

    /** Dismisses the live status. */
    fun dismissLive() {
        live = null
    }

    /** How many support replies wait for the account. */
    val supportCount: Int = status.count("support")

    private companion object {
        fun JsonObject.text(key: String): String? = this[key]?.jsonPrimitive?.content
        fun JsonObject?.count(key: String): Int = this?.get(key)?.jsonPrimitive?.intOrNull ?: 0
    }
}
