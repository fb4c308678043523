/*
 * STAND-IN for the moderation service, not the real one: it holds the moderation cases from the
 * `moderation` object of stubs/data/launcher.json in memory (each with its reports, evidence, the
 * reported post and its status) and carries out the moderators' decisions on them (approve, ban,
 * warn, delete, restore), records their reasons and carries out the moving of a reported post to
 * another category. Nothing is sent anywhere.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The moderation stand-in, fed from [data]: `categories` (the post categories a post may move to)
 * and a `cases` array; each case has an `id` (unique), a `kind` (message, post or user), a
 * `subject` (the reported player), a `status` (open or closed), `reported` (when it was first
 * reported, an ISO date and time, which orders the queue), an optional `decision` (a closed
 * case's), `reports` (`reporter`, `reason`, `when`), `evidence` (`author`, `text`, optional
 * `media` asset key) and an optional `post` (`id`, `title`, `category`, `body`, optional `image` asset key).
 */
class ModerationStandIn(data: JsonObject?) {
    /** One player's report of a case: who reported, why and when. */
    data class Report(val reporter: String, val reason: String, val whenText: String)

    /** One reported message: its author, its text and its media's asset key, if any. */
    data class Evidence(val author: String, val text: String, val media: String?)

    /** The post a case is about: its id, title, the category it is in, its text and its image's asset key, if any. */
    data class Post(val id: String, val title: String, val category: String, val body: String = "", val image: String? = null)

    /** One moderation case; [decision] is set once a moderator closed it, [reason] once they gave its reason. */
    data class Case(
        val id: String,
        val kind: String,
        val subject: String,
        val status: String,
        val reported: String,
        val decision: String?,
        val reports: List<Report>,
        val evidence: List<Evidence>,
        val post: Post?,
        val reason: String? = null,
    ) {
        /** Whether the case still waits for a decision. */
        val open: Boolean get() = status == OPEN
    }

    /** The categories a post may be moved to. */
    val categories: List<String> = data?.get("categories")?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList()

    private val all: MutableList<Case> = data?.get("cases")?.jsonArray?.map { e ->
        val o = e.jsonObject
        fun s(k: String) = o[k]?.jsonPrimitive?.contentOrNull
        Case(
            s("id") ?: "",
            s("kind") ?: "message",
            s("subject") ?: "",
            s("status") ?: OPEN,
            s("reported") ?: "",
            s("decision"),
            o["reports"]?.jsonArray?.map { r ->
                val ro = r.jsonObject
                Report(ro["reporter"]?.jsonPrimitive?.content ?: "", ro["reason"]?.jsonPrimitive?.content ?: "", ro["when"]?.jsonPrimitive?.content ?: "")
            } ?: emptyList(),
            o["evidence"]?.jsonArray?.map { m ->
                val mo = m.jsonObject
                Evidence(mo["author"]?.jsonPrimitive?.content ?: "", mo["text"]?.jsonPrimitive?.content ?: "", mo["media"]?.jsonPrimitive?.contentOrNull)
            } ?: emptyList(),
            o["post"]?.jsonObject?.let { p ->
                Post(
                    p["id"]?.jsonPrimitive?.content ?: "", p["title"]?.jsonPrimitive?.content ?: "", p["category"]?.jsonPrimitive?.content ?: "",
                    p["body"]?.jsonPrimitive?.content ?: "", p["image"]?.jsonPrimitive?.contentOrNull,
                )
            },
        )
    }?.toMutableList() ?: mutableListOf()

    /** Every case, open and closed, in the data's order. */
    val cases: List<Case> get() = all.toList()

    /** The cases that wait for a decision. */
    val openCases: List<Case> get() = all.filter { it.open }

    /** The case [id], or null. */
    fun case(id: String): Case? = all.firstOrNull { it.id == id }

    /**
     * Records [decision] (approve, ban, warn or delete) on the open case [id] and closes it; restore
     * undoes a delete, reopening the case. False for an unknown case, a closed case (other than a
     * restore of a deleted one) or an unknown decision.
     */
    fun decide(id: String, decision: String): Boolean {
        val i = all.indexOfFirst { it.id == id }
        if (i < 0) return false
        val case = all[i]
        all[i] = when {
            decision == RESTORE && case.decision == DELETE -> case.copy(status = OPEN, decision = null, reason = null)
            decision in DECISIONS && case.open -> case.copy(status = CLOSED, decision = decision, reason = null)
            else -> return false
        }
        return true
    }

    /** Records [reason] as the reason of closed case [id]'s decision; false for an unknown or open case. */
    fun giveReason(id: String, reason: String): Boolean {
        val i = all.indexOfFirst { it.id == id }
        if (i < 0 || all[i].open) return false
        all[i] = all[i].copy(reason = reason)
        return true
    }

    /** Moves the post of case [id] to [category]; false when the case has no post or the category is unknown. */
    fun movePost(id: String, category: String): Boolean {
        val i = all.indexOfFirst { it.id == id }
        val post = all.getOrNull(i)?.post ?: return false
        if (category !in categories) return false
        all[i] = all[i].copy(post = post.copy(category = category))
        return true
    }

    companion object {
        const val OPEN = "open"
        const val CLOSED = "closed"
        const val DELETE = "delete"
        const val RESTORE = "restore"

        /** The decisions that close a case. */
        val DECISIONS = listOf("approve", "ban", "warn", DELETE)
    }
}
