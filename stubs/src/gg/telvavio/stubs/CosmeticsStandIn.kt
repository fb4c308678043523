/*
 * STAND-IN for the cosmetics service, not the real one: it holds the account's cosmetics
 * inventory and what is equipped from the `cosmetics` object of stubs/data/launcher.json, in
 * memory (the account's one gem balance is the store stand-in's), and carries out equip, remove
 * and clear on it. Nothing is sent anywhere. It also keeps the emote wheel: pages of slots, the emote placed on each, the
 * page shown and the emote picked to place next, lists the collections the items belong to and
 * keeps the saved presets (outfits), one of which can be put on in place of what is worn.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The cosmetics stand-in, fed from [data]: an `inventory` array of items (`id`, `name`,
 * `category` such as cape, wings, hat or emote, `art` asset key, `accent` as `#RRGGBB`, optional
 * `collection` key), a `collections` array (`key`, `label`), a `presets` array (`name`, `items`: item
 * ids), an `equipped` array of item ids and a `wheel` object (`pages`, `slots` per page, 4 or 6, and `placed`:
 * slot number, counted over all pages, to emote id).
 */
class CosmeticsStandIn(data: JsonObject?) {
    /** One owned cosmetic; its accent colour is ARGB; [collection] is the key of the collection it belongs to. */
    data class Item(val id: String, val name: String, val category: String, val art: String?, val accent: Long, val collection: String? = null)

    /** A collection of cosmetics: its [key] (what an item's collection names) and the [label] shown. */
    data class Collection(val key: String, val label: String)

    /** The account's cosmetics, in the data's order. */
    val inventory: List<Item> = data?.get("inventory")?.jsonArray?.map { e ->
        val o = e.jsonObject
        fun s(k: String) = o[k]?.jsonPrimitive?.content
        Item(s("id") ?: "", s("name") ?: "", s("category") ?: "", s("art"), color(s("accent")), s("collection"))
    } ?: emptyList()

    /** The collections, in the data's order. */
    val collections: List<Collection> = data?.get("collections")?.jsonArray?.map { e ->
        val o = e.jsonObject
        Collection(o["key"]?.jsonPrimitive?.content ?: "", o["label"]?.jsonPrimitive?.content ?: "")
    } ?: emptyList()

    private val worn: MutableList<String> =
        data?.get("equipped")?.jsonArray?.map { it.jsonPrimitive.content }?.filter { id -> inventory.any { it.id == id && it.category != "emote" } }?.toMutableList()
            ?: mutableListOf()

    /** The equipped items, in the order they were put on. */
    val equipped: List<Item> get() = worn.mapNotNull(::item)

    /** The owned item [id], or null. */
    fun item(id: String): Item? = inventory.firstOrNull { it.id == id }

    /** Whether [id] is equipped. */
    fun isEquipped(id: String): Boolean = id in worn

    /**
     * Equips owned item [id], taking off the item of the same category it replaces (one cape, one
     * hat...); false for an item not owned and for an emote (emotes go on the wheel).
     */
    fun equip(id: String): Boolean {
        val item = item(id)?.takeIf { it.category != "emote" } ?: return false
        worn.removeAll { other -> item(other)?.category == item.category }
        worn += id
        return true
    }

    /** Takes [id] off; false when it was not equipped. */
    fun remove(id: String): Boolean = worn.remove(id)

    /** Takes everything off. */
    fun clear() = worn.clear()

    /** A saved outfit: its [name] and the owned [items] it wears. */
    data class Preset(val name: String, val items: List<String>)

    /** The saved presets, in the data's order. */
    val presets: List<Preset> = data?.get("presets")?.jsonArray?.map { e ->
        val o = e.jsonObject
        Preset(o["name"]?.jsonPrimitive?.content ?: "", o["items"]?.jsonArray?.map { it.jsonPrimitive.content }?.filter { id -> item(id) != null } ?: emptyList())
    } ?: emptyList()

    /** Puts on preset [index]'s items in place of everything worn; false for no such preset. */
    fun applyPreset(index: Int): Boolean {
        val preset = presets.getOrNull(index) ?: return false
        worn.clear()
        preset.items.forEach(::equip)
        return true
    }

    private val wheel = data?.get("wheel")?.jsonObject

    /** How many pages the emote wheel has, and how many slots each. */
    val wheelPages: Int = wheel?.get("pages")?.jsonPrimitive?.content?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val slotsPerPage: Int = if (wheel?.get("slots")?.jsonPrimitive?.content == "6") 6 else 4

    private val placed: MutableMap<Int, String> = wheel?.get("placed")?.jsonObject
        ?.mapNotNull { (k, v) -> k.toIntOrNull()?.let { it to v.jsonPrimitive.content } }
        ?.filter { (_, id) -> item(id)?.category == "emote" }?.toMap()?.toMutableMap() ?: mutableMapOf()

    /** The wheel page shown, from 0. */
    var wheelPage: Int = 0
        private set

    /** The emote picked to be placed on the next slot pressed, or null. */
    var picked: String? = null
        private set

    /** The owned emotes. */
    val emotes: List<Item> get() = inventory.filter { it.category == "emote" }

    /** The emote on slot [slot] of the page shown, or null. */
    fun wheelSlot(slot: Int): Item? = placed[wheelPage * slotsPerPage + slot]?.let(::item)

    /** Picks owned emote [id] to place next; false for one not owned. */
    fun pick(id: String): Boolean {
        if (emotes.none { it.id == id }) return false
        picked = id
        return true
    }

    /** Places the picked emote on slot [slot] of the page shown; false with nothing picked. */
    fun place(slot: Int): Boolean {
        val id = picked ?: return false
        if (slot !in 0 until slotsPerPage) return false
        placed[wheelPage * slotsPerPage + slot] = id
        picked = null
        return true
    }

    /** Takes the emote off slot [slot] of the page shown; false when the slot was empty. */
    fun clearSlot(slot: Int): Boolean = placed.remove(wheelPage * slotsPerPage + slot) != null

    /** Shows the next or, with [forward] false, the previous page; false at either end. */
    fun turnPage(forward: Boolean): Boolean {
        val next = wheelPage + if (forward) 1 else -1
        if (next !in 0 until wheelPages) return false
        wheelPage = next
        return true
    }

    private companion object {
        fun color(hex: String?): Long =
            hex?.removePrefix("#")?.toLongOrNull(16)?.let { if (hex.length <= 7) it or 0xFF000000L else it } ?: 0xFF808080L
    }
}
