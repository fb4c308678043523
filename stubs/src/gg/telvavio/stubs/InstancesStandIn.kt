/*
 * STAND-IN for the launcher's instance library and game launch, not the real service: it holds
 * the local instances (profiles) and their mods from the `instances` object of
 * stubs/data/launcher.json, in memory. The game is not launched: playing an instance records it as
 * running, stopping it as stopped; an install in progress keeps the progress the data gives it.
 * Nothing is sent anywhere.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

/**
 * The instances stand-in, fed from [data]: a `list` array of instances (`id`, `name`, `version`,
 * `loader`, `category` (custom, modpack, server or bedrock), `author`, `source`, `description`,
 * `icon`, `pinned`, `status` (ready, running, launching, installing or disabled), `progress`
 * 0..1, optional `playtime` and `lastPlayed` (as the instance's header shows them), and a `mods` array of `id`, `name`, `version`, `enabled`, optional `source`, `update` (a
 * newer version), `lock` (why the mod cannot be changed), `incompatible` (what it clashes with) and
 * `warning` (how)), and a `loaders` array (`key`,
 * `name`, `summary`, `version`, optional `badge`) that a new instance is made with, and a
 * `catalog` array of mods that can be added to an instance (`id`, `name`, `version`, `source`,
 * `author`, optional `edition` (java or bedrock, java unless given), `downloads` and `likes`), and a `spotlight` array of shelves (`id`, `title`, optional `toggle` label, `friends`
 * (`id`, `name`, `online`) and `cards` (`mod`, a catalog id, optional `description`, `short`,
 * `trend`, `history` and the ids of the `friends` who use it)). A modpack instance may carry a
 * `pack` object: the installed pack `version` and its `versions`, newest first (`id`, `number`,
 * `channel` (release, beta or alpha), `published`, `game`, optional `notice` {`title`, `body`}, a
 * `changelog` array of {`type` (heading, paragraph or list), `text`} and a `dependencies` array of
 * {`id`, `name`, `detail`}). An instance may also carry `sharedBy` {`name`, `avatar`} (who shared it
 * with the user), `links` (its share links: `id`, `url`, `uses`, `expires`), `performance`
 * {`title`, `enabled`, `disclaimer`, `mods` (`id`, `name`, `description`, `enabled`, `lock`)} and
 * `launchFails` {`reason`, `mod`}: its launch fails (recorded as a crash, not run); a mod changed
 * while it runs records that it needs a restart.
 */
class InstancesStandIn(data: JsonObject?) {
    /** One mod installed in an instance. */
    data class Mod(
        val id: String,
        val name: String,
        val version: String,
        val enabled: Boolean,
        val source: String = "custom",
        val update: String? = null,
        val lock: String? = null,
        val incompatible: String? = null,
        val warning: String? = null,
    )

    /** One local instance and its launch state. */
    data class Instance(
        val id: String,
        val name: String,
        val version: String,
        val loader: String,
        val category: String,
        val author: String,
        val source: String,
        val description: String,
        val icon: String?,
        val pinned: Boolean,
        val status: String,
        val progress: Float?,
        val mods: List<Mod>,
        val playtime: String = "",
        val lastPlayed: String = "Never",
        val pack: Pack? = null,
        val sharedBy: Pair<String, String?>? = null,
        val links: List<ShareLink> = emptyList(),
        val performance: Performance? = null,
        val launchFails: Pair<String, String?>? = null,
        val crash: String? = null,
        val needsRestart: Boolean = false,
    )

    /** One share link of an instance; [copied] once the user copied it. */
    data class ShareLink(val id: String, val url: String, val uses: String, val expires: String, val copied: Boolean = false)

    /** An instance's performance mods section: on or off, its mods (as [Mod]s: the description in `version`, `lock` why one is managed). */
    data class Performance(val title: String, val enabled: Boolean, val disclaimer: String, val mods: List<Mod>)

    /** A modpack's installed [version] (a version id) and its [versions], newest first. */
    data class Pack(val version: String, val versions: List<PackVersion>)

    /** One version of a modpack, with its changelog entries (type to text) and dependencies. */
    data class PackVersion(
        val id: String,
        val number: String,
        val channel: String,
        val published: String,
        val game: String?,
        val notice: Pair<String, String>?,
        val changelog: List<Pair<String, String>>,
        val dependencies: List<PackDependency>,
    )

    /** A mod or loader a modpack version needs. */
    data class PackDependency(val id: String, val name: String, val detail: String)

    private val list: MutableList<Instance> = data?.get("list")?.jsonArray?.map { e ->
        val o = e as JsonObject
        fun s(k: String) = o[k]?.jsonPrimitive?.content
        Instance(
            id = s("id") ?: "",
            name = s("name") ?: "",
            version = s("version") ?: "",
            loader = s("loader") ?: "",
            category = s("category") ?: "custom",
            author = s("author") ?: "",
            source = s("source") ?: "",
            description = s("description") ?: "",
            icon = s("icon"),
            pinned = o["pinned"]?.jsonPrimitive?.booleanOrNull ?: false,
            status = s("status") ?: "ready",
            progress = o["progress"]?.jsonPrimitive?.floatOrNull,
            mods = o["mods"]?.jsonArray?.map { m ->
                val mo = m as JsonObject
                fun ms(k: String) = mo[k]?.jsonPrimitive?.content
                Mod(
                    ms("id") ?: "", ms("name") ?: "", ms("version") ?: "", mo["enabled"]?.jsonPrimitive?.booleanOrNull ?: true,
                    ms("source") ?: "custom", ms("update"), ms("lock"), ms("incompatible"), ms("warning"),
                )
            } ?: emptyList(),
            playtime = s("playtime") ?: "",
            lastPlayed = s("lastPlayed") ?: "Never",
            pack = (o["pack"] as? JsonObject)?.let(::pack),
            sharedBy = (o["sharedBy"] as? JsonObject)?.let { (it["name"]?.jsonPrimitive?.content ?: "") to it["avatar"]?.jsonPrimitive?.content },
            links = o["links"]?.jsonArray?.map { l ->
                fun ls(k: String) = (l as JsonObject)[k]?.jsonPrimitive?.content ?: ""
                ShareLink(ls("id"), ls("url"), ls("uses"), ls("expires"))
            } ?: emptyList(),
            performance = (o["performance"] as? JsonObject)?.let { p ->
                fun ps(k: String) = p[k]?.jsonPrimitive?.content ?: ""
                Performance(ps("title"), p["enabled"]?.jsonPrimitive?.booleanOrNull ?: false, ps("disclaimer"), p["mods"]?.jsonArray?.map { m ->
                    val mo = m as JsonObject
                    fun ms(k: String) = mo[k]?.jsonPrimitive?.content
                    Mod(ms("id") ?: "", ms("name") ?: "", ms("description") ?: "", mo["enabled"]?.jsonPrimitive?.booleanOrNull ?: true, lock = ms("lock"))
                } ?: emptyList())
            },
            launchFails = (o["launchFails"] as? JsonObject)?.let { (it["reason"]?.jsonPrimitive?.content ?: "") to it["mod"]?.jsonPrimitive?.content },
        )
    }?.toMutableList() ?: mutableListOf()

    private fun pack(o: JsonObject): Pack {
        fun JsonObject.s(k: String) = this[k]?.jsonPrimitive?.content
        return Pack(o.s("version") ?: "", o["versions"]?.jsonArray?.map { e ->
            val v = e as JsonObject
            PackVersion(
                v.s("id") ?: "", v.s("number") ?: "", v.s("channel") ?: "release", v.s("published") ?: "", v.s("game"),
                (v["notice"] as? JsonObject)?.let { (it.s("title") ?: "") to (it.s("body") ?: "") },
                v["changelog"]?.jsonArray?.map { c -> (c as JsonObject).let { (it.s("type") ?: "paragraph") to (it.s("text") ?: "") } } ?: emptyList(),
                v["dependencies"]?.jsonArray?.map { d -> (d as JsonObject).let { PackDependency(it.s("id") ?: "", it.s("name") ?: "", it.s("detail") ?: "") } } ?: emptyList(),
            )
        } ?: emptyList())
    }

    /** One mod loader a new instance can be made with, at its newest supported game [version]. */
    data class Loader(val key: String, val name: String, val summary: String, val version: String, val badge: String?)

    /** The loaders a new instance can be made with. */
    val loaders: List<Loader> = data?.get("loaders")?.jsonArray?.map { e ->
        val o = e as JsonObject
        fun s(k: String) = o[k]?.jsonPrimitive?.content
        Loader(s("key") ?: "", s("name") ?: "", s("summary") ?: "", s("version") ?: "", s("badge"))
    } ?: emptyList()

    /** A mod the catalog offers to add to an instance, for the game [edition], with its page's stats. */
    data class CatalogMod(
        val id: String, val name: String, val version: String, val source: String, val author: String,
        val edition: String = "java", val downloads: String = "", val likes: String = "",
    )

    /** A friend on a spotlight shelf; [online] null when unknown. */
    data class SpotlightFriend(val id: String, val name: String, val online: Boolean?)

    /** One spotlight card: the catalog mod [mod], its texts, trend in percent, history and the friends who use it. */
    data class SpotlightCard(
        val mod: String,
        val description: String?,
        val short: String?,
        val trend: Int?,
        val history: List<Float>,
        val friends: List<String>,
    )

    /** One spotlight shelf: "trending" pages its cards, any other shows them in a grid with its friends and toggle. */
    data class SpotlightShelf(
        val id: String,
        val title: String,
        val toggle: String?,
        val friends: List<SpotlightFriend>,
        val cards: List<SpotlightCard>,
    )

    /** The shelves the Add screen shows above the catalog (`spotlight` in the data). */
    val spotlight: List<SpotlightShelf> = data?.get("spotlight")?.jsonArray?.map { e ->
        val o = e as JsonObject
        fun s(k: String) = o[k]?.jsonPrimitive?.content
        SpotlightShelf(
            id = s("id") ?: "",
            title = s("title") ?: "",
            toggle = s("toggle"),
            friends = o["friends"]?.jsonArray?.map { f ->
                val fo = f as JsonObject
                SpotlightFriend(fo["id"]?.jsonPrimitive?.content ?: "", fo["name"]?.jsonPrimitive?.content ?: "", fo["online"]?.jsonPrimitive?.booleanOrNull)
            } ?: emptyList(),
            cards = o["cards"]?.jsonArray?.map { c ->
                val co = c as JsonObject
                fun cs(k: String) = co[k]?.jsonPrimitive?.content
                SpotlightCard(
                    mod = cs("mod") ?: "",
                    description = cs("description"),
                    short = cs("short"),
                    trend = co["trend"]?.jsonPrimitive?.content?.toIntOrNull(),
                    history = co["history"]?.jsonArray?.mapNotNull { it.jsonPrimitive.floatOrNull } ?: emptyList(),
                    friends = co["friends"]?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList(),
                )
            } ?: emptyList(),
        )
    } ?: emptyList()

    /** The mods that can be added to an instance. */
    val catalog: List<CatalogMod> = data?.get("catalog")?.jsonArray?.map { e ->
        val o = e as JsonObject
        fun s(k: String) = o[k]?.jsonPrimitive?.content
        CatalogMod(
            s("id") ?: "", s("name") ?: "", s("version") ?: "", s("source") ?: "custom", s("author") ?: "",
            s("edition") ?: "java", s("downloads") ?: "", s("likes") ?: "",
        )
    } ?: emptyList()

    /** The instances, in the data's order. */
    val instances: List<Instance> get() = list

    /** How many extra copies of each instance were launched while it ran. */
    val extraLaunches: MutableMap<String, Int> = mutableMapOf()

    /** The instance [id], or null. */
    fun instance(id: String): Instance? = list.firstOrNull { it.id == id }

    private fun update(id: String, change: (Instance) -> Instance): Boolean {
        val index = list.indexOfFirst { it.id == id }
        if (index < 0) return false
        list[index] = change(list[index])
        return true
    }

    /**
     * Creates a blank custom instance with [loaderKey] at that loader's version, ready to play, and
     * returns it; null for an unknown loader. A blank [name] gives "<loader> <version>".
     */
    fun create(loaderKey: String, memory: String, java: String, name: String = ""): Instance? {
        val loader = loaders.firstOrNull { it.key == loaderKey } ?: return null
        val base = "${loader.key}-${loader.version}"
        val id = generateSequence(1) { it + 1 }.map { if (it == 1) base else "$base-$it" }.first { instance(it) == null }
        val created = Instance(
            id = id, name = name.trim().ifEmpty { "${loader.name} ${loader.version}" }, version = loader.version, loader = loader.name,
            category = "custom", author = "You", source = "local", description = "$memory, $java", icon = null,
            pinned = false, status = "ready", progress = null, mods = emptyList(),
        )
        list += created
        return created
    }

    /**
     * Plays [id]: a ready instance is recorded as running, last played now; one whose launch fails
     * records the crash and stays ready. False for any other.
     */
    fun play(id: String): Boolean =
        instance(id)?.status == "ready" && update(id) {
            if (it.launchFails != null) it.copy(crash = it.launchFails.first) else it.copy(status = "running", progress = null, lastPlayed = "Now", crash = null)
        }

    /** Drops [id]'s recorded crash; false when it has none. */
    fun dismissCrash(id: String): Boolean = instance(id)?.crash != null && update(id) { it.copy(crash = null) }

    /** Restarts the running instance [id] that needs a restart; false for any other. */
    fun restart(id: String): Boolean = instance(id)?.needsRestart == true && update(id) { it.copy(needsRestart = false, lastPlayed = "Now") }

    /** Renames [id] to the non-blank [name]; false for a blank name or an unknown instance. */
    fun rename(id: String, name: String): Boolean = name.isNotBlank() && update(id) { it.copy(name = name.trim()) }

    /** Records that the user copied [id]'s share link [link]; false for an unknown link. */
    fun copyLink(id: String, link: String): Boolean =
        instance(id)?.links?.any { it.id == link } == true && update(id) { i -> i.copy(links = i.links.map { it.copy(copied = it.id == link) }) }

    /** Removes [id]'s share link [link]; false for an unknown link. */
    fun removeLink(id: String, link: String): Boolean =
        instance(id)?.links?.any { it.id == link } == true && update(id) { i -> i.copy(links = i.links.filter { it.id != link }) }

    /** Turns [id]'s performance section ([modId] null) or its mod [modId] on or off; a managed (locked) mod is refused. */
    fun togglePerformance(id: String, modId: String?): Boolean {
        val section = instance(id)?.performance ?: return false
        if (modId == null) return update(id) { it.copy(performance = section.copy(enabled = !section.enabled)) }
        if (section.mods.firstOrNull { it.id == modId }?.lock != null || section.mods.none { it.id == modId }) return false
        return update(id) { it.copy(performance = section.copy(mods = section.mods.map { m -> if (m.id == modId) m.copy(enabled = !m.enabled) else m })) }
    }

    /** [mods] in place of the instance's mods; changed while it runs, it needs a restart. */
    private fun Instance.withMods(mods: List<Mod>) = copy(mods = mods, needsRestart = needsRestart || status == "running")

    /** The instances whose folder the user asked to open, in order (no folder is opened). */
    val openedFolders: MutableList<String> = mutableListOf()

    /** The instances the user exported, in order (no file is written). */
    val exports: MutableList<String> = mutableListOf()

    /** Records a request to open instance [id]'s folder; false for an unknown instance. */
    fun openFolder(id: String): Boolean = instance(id) != null && openedFolders.add(id)

    /** Records an export of instance [id]; false for an unknown instance. */
    fun export(id: String): Boolean = instance(id) != null && exports.add(id)

    /** Stops [id]: a running, launching or installing instance is recorded as stopped (ready). */
    fun stop(id: String): Boolean =
        instance(id)?.status in setOf("running", "launching", "installing") && update(id) { it.copy(status = "ready", progress = null) }

    /** Launches another copy of the running instance [id]. */
    fun launchAnother(id: String): Boolean {
        if (instance(id)?.status != "running") return false
        extraLaunches[id] = (extraLaunches[id] ?: 0) + 1
        return true
    }

    /**
     * Turns the mod [modId] of instance [id] on or off. A locked mod, or one the instance does not
     * hold, is refused (false).
     */
    fun toggleMod(id: String, modId: String): Boolean {
        val mod = instance(id)?.mods?.firstOrNull { it.id == modId } ?: return false
        if (mod.lock != null) return false
        return update(id) { i -> i.withMods(i.mods.map { if (it.id == modId) it.copy(enabled = !it.enabled) else it }) }
    }

    /**
     * Adds the catalog's mod [modId] to instance [id], enabled. A mod the catalog does not offer, or
     * one the instance already holds, is refused (false).
     */
    fun addMod(id: String, modId: String): Boolean {
        val mod = catalog.firstOrNull { it.id == modId } ?: return false
        if (instance(id)?.mods?.any { it.id == modId } != false) return false
        return update(id) { it.withMods(it.mods + Mod(mod.id, mod.name, mod.version, true, mod.source)) }
    }

    /** Updates every mod of instance [id] that has a newer version to it; false when none has. */
    fun updateAll(id: String): Boolean {
        val instance = instance(id) ?: return false
        if (instance.mods.none { it.update != null && it.lock == null }) return false
        return update(id) { i -> i.withMods(i.mods.map { if (it.update != null && it.lock == null) it.copy(version = it.update, update = null) else it }) }
    }

    /**
     * Updates the modpack of instance [id] to its version [versionId]: the pack records it as
     * installed and the instance takes that version's game version. Refused (false) for an
     * instance with no pack, a version the pack lacks, or the version already installed.
     */
    fun updatePack(id: String, versionId: String): Boolean {
        val pack = instance(id)?.pack ?: return false
        val target = pack.versions.firstOrNull { it.id == versionId } ?: return false
        if (target.id == pack.version) return false
        return update(id) { it.copy(version = target.game ?: it.version, pack = pack.copy(version = target.id)) }
    }
}
