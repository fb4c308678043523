/*
 * STAND-IN for the home promotions service, not the real one: it serves the home screen's hero,
 * promo, banners, shelves and featured cards from the `home` object of stubs/data/launcher.json. Nothing is sent
 * anywhere.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The home promotions, fed from [data]: a `hero` (kicker, title, copy, countdown, highlight
 * `#RRGGBB`, image), a `promo` (title, kind), `banners` (title, message, subtitle, cta, image, logo,
 * action, accent, logoRatio), `shelves` (title, banner titles) and `cards` (name, title, image,
 * fallback image, meta line, chips: label and server kind Dawn/Mcpvp/New).
 */
class HomeStandIn(data: JsonObject?) {
    /** The hero card's texts, colour and art. */
    data class Hero(val kicker: String, val title: String, val copy: String, val countdown: String, val highlight: Long, val image: String?)

    /** The promoted banner's title and kind (Featured, Partners or Standard). */
    data class Promo(val title: String, val kind: String)

    /** One banner: its texts, art, logo, the action its call to action fires, accent and logo ratio. */
    data class Banner(
        val title: String,
        val message: String,
        val subtitle: String,
        val cta: String,
        val image: String,
        val logo: String,
        val action: String?,
        val accent: Long,
        val logoRatio: Float,
    )

    /** A shelf listing banners by title. */
    data class Shelf(val title: String, val banners: List<String>)

    /** A featured card: its art (and fallback art), title, meta line and its chips (label, server kind). */
    data class Card(val name: String, val title: String, val image: String?, val fallback: String?, val meta: String, val chips: List<Pair<String, String>>)

    private fun JsonObject.s(k: String) = this[k]?.jsonPrimitive?.content

    val hero: Hero? = data?.get("hero")?.jsonObject?.let {
        Hero(it.s("kicker") ?: "", it.s("title") ?: "", it.s("copy") ?: "", it.s("countdown") ?: "", color(it.s("highlight")), it.s("image"))
    }

    val promo: Promo? = data?.get("promo")?.jsonObject?.let { Promo(it.s("title") ?: "", it.s("kind") ?: "Standard") }

    val banners: List<Banner> = data?.get("banners")?.jsonArray?.map { e ->
        val o = e.jsonObject
        Banner(
            o.s("title") ?: "", o.s("message") ?: "", o.s("subtitle") ?: "", o.s("cta") ?: "", o.s("image") ?: "",
            o.s("logo") ?: "", o.s("action"), color(o.s("accent")), o["logoRatio"]?.jsonPrimitive?.floatOrNull ?: 2f,
        )
    } ?: emptyList()

    val shelves: List<Shelf> = data?.get("shelves")?.jsonArray?.map { e ->
        val o = e.jsonObject
        Shelf(o.s("title") ?: "", o["banners"]?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList())
    } ?: emptyList()

    val cards: List<Card> = data?.get("cards")?.jsonArray?.map { e ->
        val o = e.jsonObject
        Card(
            o.s("name") ?: "", o.s("title") ?: "", o.s("image"), o.s("fallback"), o.s("meta") ?: "",
            o["chips"]?.jsonArray?.map { c -> c.jsonObject.let { (it.s("label") ?: "") to (it.s("kind") ?: "New") } } ?: emptyList(),
        )
    } ?: emptyList()

    private companion object {
        fun color(hex: String?): Long =
            hex?.removePrefix("#")?.toLongOrNull(16)?.let { if (hex.length <= 7) it or 0xFF000000L else it } ?: 0xFF808080L
    }
}
