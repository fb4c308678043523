/*
 * STAND-IN for the launcher's giveaways service, not the real one: it holds the giveaway events
 * (live or past, each with its prizes and their codes, its requirements and how far the account
 * has met each, its entries and its winners) from stubs/data/launcher.json in memory, records the
 * account's entry, carries out the draw, which picks a winner among the entries it holds, and
 * records the account's claim of a prize it won, the account's lines in a live event's chat and
 * the chat's slow-mode choice.
 * Nothing is sent anywhere.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.random.Random

/**
 * The giveaways of [data] (`events`: objects with `id`, `title`, `live`, `opened` (how long it has
 * taken entries, as shown), `prizes` (`id`, `name`, `kind`, `code`, a gems prize's `amount`), `requirements` (`id`, `title`, `requirement`, `needed`, `done`), `entries`
 * (account names), `winners` (`name`, `prize`, `claimed`), the live chat's `chat` lines (`author`,
 * `text`), its `slowModes` choices and the chosen `slowMode`), for the account [account] names;
 * [random] picks the draw's winners.
 */
class GiveawaysStandIn(data: JsonObject?, private val account: () -> String, private val random: Random = Random.Default) {
    /** A prize and the code it is redeemed with, if it has one; [amount] a gems prize's count. */
    data class Prize(val id: String, val name: String, val kind: String, val code: String?, val amount: Int? = null)

    /** A requirement to enter: [done] of [needed] steps met by the account. */
    data class Requirement(val id: String, val title: String, val requirement: String, val needed: Int, val done: Int) {
        /** Whether the account meets it. */
        val completed: Boolean get() = done >= needed
    }

    /** A line of an event's live chat: its [author] and [text]. */
    data class ChatLine(val author: String, val text: String)

    /** A winner of [prize] (a prize id) and whether they have claimed it. */
    data class Winner(val name: String, val prize: String, val claimed: Boolean)

    /** One giveaway: [live] while it takes entries, then past; its chat's [slowMode] is one of [slowModes]. */
    data class Event(
        val id: String,
        val title: String,
        val live: Boolean,
        val prizes: List<Prize>,
        val requirements: List<Requirement>,
        val entries: List<String>,
        val winners: List<Winner>,
        val chat: List<ChatLine> = emptyList(),
        val opened: String? = null,
        val slowModes: List<String> = emptyList(),
        val slowMode: String? = null,
    )

    private val list: MutableList<Event> = (data?.get("events") as? JsonArray ?: JsonArray(emptyList())).map { e ->
        val o = e.jsonObject
        Event(
            id = o.text("id") ?: "",
            title = o.text("title") ?: "",
            live = o["live"]?.jsonPrimitive?.booleanOrNull ?: false,
            prizes = o.objects("prizes").map { Prize(it.text("id") ?: "", it.text("name") ?: "", it.text("kind") ?: "", it.text("code"), it["amount"]?.jsonPrimitive?.intOrNull) },
            requirements = o.objects("requirements").map {
                Requirement(it.text("id") ?: "", it.text("title") ?: "", it.text("requirement") ?: "", it.count("needed", 1), it.count("done", 0))
            },
            entries = o["entries"]?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList(),
            winners = o.objects("winners").map { Winner(it.text("name") ?: "", it.text("prize") ?: "", it["claimed"]?.jsonPrimitive?.booleanOrNull ?: false) },
            chat = o.objects("chat").map { ChatLine(it.text("author") ?: "", it.text("text") ?: "") },
            opened = o.text("opened"),
            slowModes = o["slowModes"]?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList(),
            slowMode = o.text("slowMode"),
        )
    }.toMutableList()

    /** Every event, as the data lists them. */
    val events: List<Event> get() = list.toList()

    /** The event [id], or null. */
    fun event(id: String): Event? = list.firstOrNull { it.id == id }

    /** The first live event, or null when none takes entries. */
    val live: Event? get() = list.firstOrNull { it.live }

    /** Whether the account has entered [id]. */
    fun entered(id: String): Boolean = event(id)?.entries?.contains(account()) == true

    /**
     * Records the account's entry in live event [id] when it meets every requirement and has not
     * entered yet; true when recorded.
     */
    fun enter(id: String): Boolean {
        val e = event(id) ?: return false
        if (!e.live || entered(id) || e.requirements.any { !it.completed }) return false
        replace(e.copy(entries = e.entries + account()))
        return true
    }

    /**
     * Draws live event [id]: each prize not yet won goes to an entry picked among those that have
     * not won; the event is then past. Returns the new winners (none without entries).
     */
    fun draw(id: String): List<Winner> {
        val e = event(id) ?: return emptyList()
        if (!e.live) return emptyList()
        val pool = (e.entries - e.winners.map { it.name }.toSet()).toMutableList()
        val drawn = e.prizes.filter { p -> e.winners.none { it.prize == p.id } }.mapNotNull { prize ->
            if (pool.isEmpty()) null else Winner(pool.removeAt(random.nextInt(pool.size)), prize.id, false)
        }
        replace(e.copy(live = false, winners = e.winners + drawn))
        return drawn
    }

    /** Adds the account's line [text] to live event [id]'s chat; true when added (the event is live and the text not blank). */
    fun send(id: String, text: String): Boolean {
        val e = event(id) ?: return false
        if (!e.live || text.isBlank()) return false
        replace(e.copy(chat = e.chat + ChatLine(account(), text.trim())))
        return true
    }

    /** Sets event [id]'s chat slow mode to [mode], one of its slowModes; true when set. */
    fun slowMode(id: String, mode: String): Boolean {
        val e = event(id) ?: return false
        if (mode !in e.slowModes) return false
        replace(e.copy(slowMode = mode))
        return true
    }

    /** Records the account's claim of prize [prize], which it won and has not claimed yet; true when recorded. */
    fun claim(prize: String): Boolean {
        val mine = { w: Winner -> w.prize == prize && w.name == account() && !w.claimed }
        val e = list.firstOrNull { ev -> ev.winners.any(mine) } ?: return false
        replace(e.copy(winners = e.winners.map { if (mine(it)) it.copy(claimed = true) else it }))
        return true
    }

    private fun replace(e: Event) {
        list[list.indexOfFirst { it.id == e.id }] = e
    }

    private companion object {
        fun JsonObject.text(key: String): String? = this[key]?.jsonPrimitive?.content
        fun JsonObject.count(key: String, default: Int): Int = this[key]?.jsonPrimitive?.intOrNull ?: default
        fun JsonObject.objects(key: String): List<JsonObject> = (this[key] as? JsonArray)?.map { it.jsonObject } ?: emptyList()
    }
}
