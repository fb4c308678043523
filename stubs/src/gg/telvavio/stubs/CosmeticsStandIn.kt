/*
 * STAND-IN for the cosmetics service, not the real one: it holds the account's cosmetics
 * inventory, what is equipped and its gem balance from the `cosmetics` object of
 * stubs/data/launcher.json, in memory, and carries out equip, remove and clear on it. Nothing is
 * sent anywhere.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * The cosmetics stand-in, fed from [data]: `gems`, an `inventory` array of items (`id`, `name`,
 * `category` such as cape, wings, hat or emote, `art` asset key, `accent` as `#RRGGBB`) and an
 * `equipped` array of item ids.
 */
class CosmeticsStandIn(data: JsonObject?) {
    /** One owned cosmetic; its accent colour is ARGB. */
    data class Item(val id: String, val name: String, val category: String, val art: String?, val accent: Long)

    /** The account's cosmetics, in the data's order. */
    val inventory: List<Item> = data?.get("inventory")?.jsonArray?.map { e ->
        val o = e.jsonObject
        fun s(k: String) = o[k]?.jsonPrimitive?.content
        Item(s("id") ?: "", s("name") ?: "", s("category") ?: "", s("art"), color(s("accent")))
    } ?: emptyList()

    private val worn: MutableList<String> =
        data?.get("equipped")?.jsonArray?.map { it.jsonPrimitive.content }?.filter { id -> inventory.any { it.id == id } }?.toMutableList()
            ?: mutableListOf()

    /** The account's gem balance. */
    val gems: Long = data?.get("gems")?.jsonPrimitive?.longOrNull ?: 0L

    /** The equipped items, in the order they were put on. */
    val equipped: List<Item> get() = worn.mapNotNull(::item)

    /** The owned item [id], or null. */
    fun item(id: String): Item? = inventory.firstOrNull { it.id == id }

    /** Whether [id] is equipped. */
    fun isEquipped(id: String): Boolean = id in worn

    /**
     * Equips owned item [id], taking off the item of the same category it replaces (one cape, one
     * hat...); false for an item not owned.
     */
    fun equip(id: String): Boolean {
        val item = item(id) ?: return false
        worn.removeAll { other -> item(other)?.category == item.category }
        worn += id
        return true
    }

    /** Takes [id] off; false when it was not equipped. */
    fun remove(id: String): Boolean = worn.remove(id)

    /** Takes everything off. */
    fun clear() = worn.clear()

    private companion object {
        fun color(hex: String?): Long =
            hex?.removePrefix("#")?.toLongOrNull(16)?.let { if (hex.length <= 7) it or 0xFF000000L else it } ?: 0xFF808080L
    }
}
