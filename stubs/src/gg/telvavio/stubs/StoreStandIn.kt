/*
 * STAND-IN for the store and billing services, not the real ones: it holds the catalogue, the
 * items the account owns and its gem balance from the `store` object of stubs/data/launcher.json,
 * in memory. Buying goes to the billing stand-in, which answers UNPAID: nothing is charged and the
 * item stays not owned. Nothing is sent anywhere.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * The store stand-in, fed from [data]: `gems` and `freeGems`, a `catalogue` array of items (`id`,
 * `name`, `category`, `rarity`, `rarityColor` and `accent` as `#RRGGBB`, `image`, `price`,
 * `salePrice`, an optional `promo` text, `tags`, and the `description`, `collection`, `released`
 * date and `owners` count its preview shows) and an `owned` array of item ids.
 */
class StoreStandIn(data: JsonObject?) {
    /** One catalogue entry; prices are in gems, colours ARGB. */
    data class CatalogueItem(
        val id: String,
        val name: String,
        val category: String,
        val rarity: String,
        val rarityColor: Long,
        val accent: Long,
        val image: String?,
        val price: Long,
        val salePrice: Long,
        val tags: List<String>,
        val promo: String?,
        val description: String = "",
        val collection: String = "",
        val released: String = "",
        val owners: Long = 0L,
    )

    /** What the billing service answered for one purchase. */
    enum class PaymentStatus { UNPAID, PAID }

    /** One purchase the store sent to billing and the answer it got. */
    data class Purchase(val itemId: String, val price: Long, val status: PaymentStatus)

    /** The catalogue, in the data's order. */
    val catalogue: List<CatalogueItem> = data?.get("catalogue")?.jsonArray?.map { e ->
        val o = e as JsonObject
        fun s(k: String) = o[k]?.jsonPrimitive?.content
        CatalogueItem(
            id = s("id") ?: "",
            name = s("name") ?: "",
            category = s("category") ?: "",
            rarity = s("rarity") ?: "",
            rarityColor = color(s("rarityColor")),
            accent = color(s("accent")),
            image = s("image"),
            price = o["price"]?.jsonPrimitive?.longOrNull ?: 0L,
            salePrice = o["salePrice"]?.jsonPrimitive?.longOrNull ?: 0L,
            tags = o["tags"]?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList(),
            promo = s("promo"),
            description = s("description") ?: "",
            collection = s("collection") ?: "",
            released = s("released") ?: "",
            owners = o["owners"]?.jsonPrimitive?.longOrNull ?: 0L,
        )
    } ?: emptyList()

    private val owned: MutableSet<String> =
        data?.get("owned")?.jsonArray?.map { it.jsonPrimitive.content }?.toMutableSet() ?: mutableSetOf()

    /** The account's paid gem balance. */
    var gems: Long = data?.get("gems")?.jsonPrimitive?.longOrNull ?: 0L
        private set

    /** The account's free gem balance. */
    val freeGems: Long = data?.get("freeGems")?.jsonPrimitive?.longOrNull ?: 0L

    /** The billing stand-in's answer to every purchase: UNPAID. Only a test sets it to PAID. */
    var billingAnswer: PaymentStatus = PaymentStatus.UNPAID

    /** Every purchase sent to billing, oldest first. */
    val purchases: MutableList<Purchase> = mutableListOf()

    /** The catalogue item [id], or null. */
    fun item(id: String): CatalogueItem? = catalogue.firstOrNull { it.id == id }

    /** Whether the account owns [id]. */
    fun owns(id: String): Boolean = id in owned

    /**
     * Sends the purchase of [id] to billing at its sale price, else its price. Only a PAID answer
     * takes the gems and makes the item owned; the answer is returned (null for an unknown item).
     */
    fun buy(id: String): PaymentStatus? {
        val item = item(id) ?: return null
        val price = item.salePrice.takeIf { it > 0L } ?: item.price
        val status = billingAnswer
        purchases += Purchase(id, price, status)
        if (status == PaymentStatus.PAID) {
            gems -= price
            owned += id
        }
        return status
    }

    private companion object {
        fun color(hex: String?): Long =
            hex?.removePrefix("#")?.toLongOrNull(16)?.let { if (hex.length <= 7) it or 0xFF000000L else it } ?: 0xFF808080L
    }
}
