/*
 * Lists the profile filter keys and builds each filter's empty-state entry. Only the custom entry
 * uses the caller's query text, and bedrock has no entry, so a lookup for it returns null.
 */
package gg.telvavio.ui.components

/** The profile filter keys and their empty states. */
object ProfileFilters {
val filters = listOf("all", "bedrock", "pinned", "custom", "server", "modpack")

fun emptyStates(query: String) = mapOf(
    "pinned" to SettingEntry("No favorite profiles", "Favorite a profile to make it appear here."),
    "custom" to SettingEntry("No custom profiles yet", query),
    "modpack" to SettingEntry("No modpack profiles yet", "Download a modpack from one of our providers.", true),
    "server" to SettingEntry("No server profiles yet", "Download a pack from one of our partner servers.", true),
    "all" to SettingEntry("No matching profiles", "Try a different profile filter."),
)
}
