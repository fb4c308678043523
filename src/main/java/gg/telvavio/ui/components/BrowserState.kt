/*
 * The state of a profile (instance) browser that ProfileListBuilder.buildLayout lays out: the local
 * profiles, the search query, the filter chips the server sent, the edition tabs and version
 * options, the shared packs and the instructions, and whether the list is still loading.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/** Whether a browser's profiles are still loading. */
enum class BrowserLoadState { Loading, Loaded }

/** One edition tab; [edition] null shows every edition. */
data class EditionTab(val label: String, val edition: Edition?, val selected: Boolean = false, val action: Icon2? = null)

/** A game version offered for an edition; null fits every edition. */
data class VersionOption(val id: String, val label: String, val edition: Edition? = null)

/**
 * A profile browser's state, kept under [path]: the profiles, the [query] typed into its search,
 * the server's filter chips ([filterConfigs]: the active one selects the category) and the
 * preferred chip order, the edition tabs, version options, shared packs and instructions.
 */
data class BrowserState(
    val path: String,
    val profiles: List<PlanRow>,
    val query: String = "",
    val status: BrowserLoadState = BrowserLoadState.Loaded,
    val filterConfigs: List<ButtonConfig2> = emptyList(),
    val preferredFilters: List<String> = emptyList(),
    val editionTabs: List<EditionTab> = emptyList(),
    val versionOptions: List<VersionOption> = emptyList(),
    val sharedEntries: List<ShareCardData> = emptyList(),
    val instructions: List<ComponentModel2> = emptyList(),
)
