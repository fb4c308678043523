/*
 * STAND-IN for the home promotions service, not the real one: it serves the home screen's hero,
 * promo, banners, shelves, featured cards, art cards and promo cards from the `home` object of stubs/data/launcher.json. Nothing is sent
 * anywhere.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The home promotions, fed from [data]: a `hero` (kicker, title, copy, countdown, highlight
 * `#RRGGBB`, image), a `promo` (title, kind), `banners` (title, message, subtitle, cta, image, logo,
 * action, accent, logoRatio), `shelves` (title, banner titles) and `cards` (name, title, image,
 * fallback image, meta line, chips: label and server kind Dawn/Mcpvp/New) and `artCards` (key, kicker,
 * headline and its highlighted tail, body, action label, the actions a click and the tag or action
 * graphic fire, artwork and its size, whether it takes the art layout and its panel kind, page dots)
 * and `promoCards` (key, kicker, title and how many of its last words are highlighted, subtitle,
 * description, button label, the actions the button and the card fire, tooltip, artwork and its
 * size, layout variant, art placement and fraction, text anchor, scrim opacity, accent, roomy).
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

    /** An art card: its texts, the actions it fires, its artwork (art layout) and its page dots. */
    data class ArtCard(
        val key: String, val kicker: String, val headline: String, val highlight: String, val body: String?,
        val label: String?, val action: String?, val secondaryAction: String?, val art: String?, val artWidth: Int,
        val artHeight: Int, val artLayout: Boolean, val panel: String, val pageIndex: Int, val pageCount: Int,
    )

    /** A promo card: its texts, the actions its button and the card fire, its artwork and its layout. */
    data class PromoCard(
        val key: String, val kicker: String, val title: String, val highlightWords: Int, val subtitle: String,
        val description: String, val button: String, val action: String?, val cardAction: String?, val tooltip: String?,
        val art: String?, val artWidth: Int, val artHeight: Int, val variant: String, val placement: String,
        val artFraction: Float, val anchor: String, val scrim: Float, val accent: Long, val roomy: Boolean,
    )

    private fun JsonObject.s(k: String) = this[k]?.jsonPrimitive?.content
    private fun JsonObject.i(k: String, default: Int) = this[k]?.jsonPrimitive?.intOrNull ?: default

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

    val artCards: List<ArtCard> = data?.get("artCards")?.jsonArray?.map { e ->
        val o = e.jsonObject
        ArtCard(
            o.s("key") ?: "", o.s("kicker") ?: "", o.s("headline") ?: "", o.s("highlight") ?: "", o.s("body"), o.s("label"),
            o.s("action"), o.s("secondaryAction"), o.s("art"), o.i("artWidth", 0), o.i("artHeight", 0),
            o["artLayout"]?.jsonPrimitive?.booleanOrNull ?: false, o.s("panel") ?: "Overlay", o.i("pageIndex", 0), o.i("pageCount", 1),
        )
    } ?: emptyList()

    val promoCards: List<PromoCard> = data?.get("promoCards")?.jsonArray?.map { e ->
        val o = e.jsonObject
        PromoCard(
            o.s("key") ?: "", o.s("kicker") ?: "", o.s("title") ?: "", o.i("highlightWords", 0), o.s("subtitle") ?: "",
            o.s("description") ?: "", o.s("button") ?: "", o.s("action"), o.s("cardAction"), o.s("tooltip"), o.s("art"),
            o.i("artWidth", 0), o.i("artHeight", 0), o.s("variant") ?: "Overlay", o.s("placement") ?: "Right",
            o["artFraction"]?.jsonPrimitive?.floatOrNull ?: 0.4f, o.s("anchor") ?: "Bottom",
            o["scrim"]?.jsonPrimitive?.floatOrNull ?: 0f, color(o.s("accent")), o["roomy"]?.jsonPrimitive?.booleanOrNull ?: true,
        )
    } ?: emptyList()

    private companion object {
        fun color(hex: String?): Long =
            hex?.removePrefix("#")?.toLongOrNull(16)?.let { if (hex.length <= 7) it or 0xFF000000L else it } ?: 0xFF808080L
    }
}
