/*
 * STAND-IN for the launcher's settings service, not the real one: it reads the `settings` object
 * of stubs/data/launcher.json (the sections of the Settings screen, each with its setting rows and
 * their saved values) once and keeps the saved values in memory. Saving a section writes its
 * values here; nothing is sent anywhere.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The settings the account saved, fed from [data]: the launcher's `version` and `dataFolder` and
 * `sections`, each with an `id`, a `title`, a
 * sidebar `group`, a `description`, an optional `content` (`accounts`: the section shows the local
 * accounts instead of rows; `about`: the launcher's details) and `rows`; a row has a `key`, a `name`, a `group`, an optional
 * `hint`, `info`, `managedBy` and `scope` (where the value applies), an optional `type` (`select`,
 * `integer`, `number` or `string`; none: on/off) with a select's `options` and the `default` a reset
 * brings back, and its `value` (a boolean for on/off rows, else the typed value).
 */
class SettingsStandIn(data: JsonObject?) {
    /** One setting row as the data file gives it. */
    data class Row(
        val key: String,
        val name: String,
        val group: String,
        val hint: String,
        val info: String,
        val managedBy: String?,
        val scope: String,
        val type: String = "",
        val options: List<String> = emptyList(),
        val default: String = "",
    )

    /** One section of the Settings screen with its rows. */
    data class Section(val id: String, val title: String, val group: String, val description: String, val content: String, val rows: List<Row>)

    /** The launcher's version line, shown at the foot of the settings sidebar. */
    val version: String = data?.get("version")?.jsonPrimitive?.content ?: ""

    /** The folder the launcher keeps its data in, shown in the About section. */
    val dataFolder: String = data?.get("dataFolder")?.jsonPrimitive?.content ?: ""

    /** The sections, in the data file's order. */
    val sections: List<Section> = data?.get("sections")?.jsonArray.orEmpty().map { s ->
        val o = s.jsonObject
        Section(
            id = o.string("id"),
            title = o.string("title"),
            group = o.string("group"),
            description = o.string("description"),
            content = o.string("content"),
            rows = o["rows"]?.jsonArray.orEmpty().map { r ->
                val row = r.jsonObject
                Row(row.string("key"), row.string("name"), row.string("group"), row.string("hint"), row.string("info"), row["managedBy"]?.jsonPrimitive?.content, row.string("scope"),
                    row.string("type"), row["options"]?.jsonArray.orEmpty().map { it.jsonPrimitive.content }, row.string("default"))
            },
        )
    }

    private val saved: MutableMap<String, String> = data?.get("sections")?.jsonArray.orEmpty()
        .flatMap { it.jsonObject["rows"]?.jsonArray.orEmpty() }
        .associate { it.jsonObject.string("key") to it.jsonObject.string("value") }
        .toMutableMap()

    /** The saved on/off value of setting [key]; false for a key the data does not name. */
    fun value(key: String): Boolean = saved[key].toBoolean()

    /** The saved value of setting [key] as text (an on/off value reads "true" or "false"). */
    fun text(key: String): String = saved[key] ?: ""

    /** Saves [values], setting key to value as text. */
    fun save(values: Map<String, String>) {
        saved.putAll(values)
    }

    private fun JsonObject.string(key: String): String = this[key]?.jsonPrimitive?.content ?: ""
}
