/*
 * STAND-IN for the trading service, not the real one: it holds the account's recent trades from
 * the `trading` object of stubs/data/launcher.json in memory and hands them out a page at a time,
 * as the recent-trades panel's "load more" asks for them. Nothing is sent anywhere.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The trading stand-in, fed from [data]: `pageSize` and a `trades` array, newest first; each trade
 * has a `title` (unique), a `partner`, a `when` text, a `stage` (a trade stage's name: Completed,
 * Declined, Failed...), an `accent` tone (success, danger, muted) and two sides, `gave` and
 * `got`, each with a `label` and `items` (`name`, optional `art` asset key, optional `owner`).
 */
class TradingStandIn(data: JsonObject?) {
    /** One item on a side of a trade: its name, its art's asset key and who holds it, when known. */
    data class Item(val name: String, val art: String?, val owner: String?)

    /** One side of a trade: its label and items. */
    data class Side(val label: String, val items: List<Item>)

    /** One trade of the account's. */
    data class Trade(
        val title: String,
        val partner: String,
        val whenText: String,
        val stage: String,
        val accent: String?,
        val gave: Side,
        val got: Side,
    )

    /** How many trades one page holds. */
    val pageSize: Int = data?.get("pageSize")?.jsonPrimitive?.intOrNull ?: 3

    private val all: List<Trade> = data?.get("trades")?.jsonArray?.map { e ->
        val o = e.jsonObject
        fun s(k: String) = o[k]?.jsonPrimitive?.content
        Trade(s("title") ?: "", s("partner") ?: "", s("when") ?: "", s("stage") ?: "Completed", s("accent"), side(o["gave"]?.jsonObject), side(o["got"]?.jsonObject))
    } ?: emptyList()

    /** How many trades the account has in all. */
    val total: Int get() = all.size

    /** How many pages have been loaded; the first is loaded from the start. */
    var pages: Int = 1
        private set

    /** The trades loaded so far, newest first. */
    val trades: List<Trade> get() = all.take(pages * pageSize)

    /** Whether every trade is loaded. */
    val complete: Boolean get() = trades.size >= all.size

    /** Loads the next page; false when every trade was loaded already. */
    fun loadMore(): Boolean {
        if (complete) return false
        pages++
        return true
    }

    /** The loaded trade titled [title], or null. */
    fun trade(title: String): Trade? = trades.firstOrNull { it.title == title }

    private companion object {
        fun side(o: JsonObject?) = Side(
            o?.get("label")?.jsonPrimitive?.content ?: "",
            o?.get("items")?.jsonArray?.map { e ->
                val i = e.jsonObject
                Item(i["name"]?.jsonPrimitive?.content ?: "", i["art"]?.jsonPrimitive?.content, i["owner"]?.jsonPrimitive?.content)
            } ?: emptyList(),
        )
    }
}
