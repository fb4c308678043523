/*
 * Turns a profile browser's state into the lists a library screen lays out. Local profiles are
 * narrowed by search text, the active filter chip and the selected edition, and shared entries and
 * instructions are matched against the same query. buildLayout moves the props into a content
 * scope, makes sure one edition tab is selected and works out the effective category. It then
 * recomputes the chip counts and passes everything to ProfileLibraryLayout.layoutLibraryBody. All
 * helpers are stateless, and category ids are compared case-insensitively against fixed strings
 * such as "all", "pinned" and "bedrock".
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Stage
import gg.telvavio.ui.Theme

object ProfileListBuilder {
    @Suppress("LongParameterList")
    fun buildLayout(
        scope: ComponentScope,
        title: String,
        state: BrowserState,
        props: ComponentProps,
        width: Int,
        height: Int,
        scale: Float,
        theme: Theme,
        columns: Int,
        onBind: ((ComponentScope, Int, Int) -> Unit)?,
        onBounds: (BoundsBuilder) -> Unit
    ) {
        // The props are moved under state.path as a Shell. The content copy keeps any kind or
        // variant already set and falls back to Content and ContentStage.
        val parentProps = ComponentPropsOps.withRelocatedPath(
            props,
            state.path,
            ComponentKind.Shell,
            null
        )
        val contentProps = parentProps.copy(
            layer = parentProps.layer ?: ComponentKind2.Content,
            variant = parentProps.variant ?: Stage.ContentStage
        )
        val contentScope = ComponentSystem.createScope(contentProps, scale, theme)
        val loading = state.status == BrowserLoadState.Loading
        // instances applies only the query and the active category, and it is used only when no
        // edition is selected.
        val baseEntries = filterByQuery(state.profiles, state.query)
        val activeFilter = getActiveFilter(state)
        val instances = filterByCategory(baseEntries, activeFilter)
        // After this step a tab is selected whenever any tabs exist, so edition below is absent
        // only when there are no tabs or the chosen tab carries none.
        val normalizedState = selectFirstVersion(state)
        val selectedEdition = normalizedState.editionTabs.firstOrNull { it.selected }?.edition
        // Keep only version options that fit the selected edition
        val editionState = if (selectedEdition != null) {
            // Options without an edition stay visible under every edition.
            normalizedState.copy(versionOptions = normalizedState.versionOptions.filter { it.edition == null || it.edition == selectedEdition })
        } else {
            normalizedState
        }
        val edition = editionState.editionTabs.firstOrNull { it.selected }?.edition
        val editionSelected = edition != null
        val layoutEntries = filterByEdition(baseEntries, edition) { profile -> getCategory(profile) }
        // Once an edition splits profiles on "bedrock", a "bedrock" chip is redundant and falls
        // back to "all". For example, Java plus "bedrock" would otherwise show nothing.
        val effectiveCategory = if (editionSelected && activeFilter == "bedrock") "all" else activeFilter
        // Shared entries are deduplicated by id, keeping the first. A blank trimmed query matches
        // everything, and otherwise any listed field containing it, ignoring case, is enough.
        val discoverEntries = state.sharedEntries.distinctBy { it.id }.filter { entry ->
            val query = state.query.trim()
            fun matchesContains(vararg haystack: String): Boolean = query.isBlank() || listOf(*haystack).any { it.contains(query, ignoreCase = true) }
            matchesContains(entry.title, entry.subtitle, entry.detail, entry.badge, entry.owner.name)
        }
        // Instructions are dropped entirely under the Bedrock edition and are deduplicated by
        // title.
        val discoverInstructions = if (edition == gg.telvavio.ui.components.Edition.Bedrock) emptyList() else state.instructions.distinctBy { it.title }.filter { instruction ->
            val query = state.query.trim()
            fun matchesContains(vararg haystack: String): Boolean = query.isBlank() || listOf(*haystack).any { it.contains(query, ignoreCase = true) }
            matchesContains(instruction.description, instruction.icon.id, instruction.action.title)
        }
        // layoutEntries is already split by edition, so includeBedrock stops the "all" branch from
        // removing Bedrock profiles while the Bedrock edition is chosen.
        val LibraryLayout = if (editionSelected) filterByCategory(layoutEntries, effectiveCategory, includeBedrock = true) else instances
        val discoverLayout = filterByEdition(discoverEntries, edition) { profile -> getPlatform(profile) }
        val discoverTagged = filterByPlatformTag(discoverLayout, effectiveCategory, editionSelected)
        val discoverInstructionsLayout = filterIfAll(discoverInstructions, effectiveCategory)
        // When an edition is selected, or shared entries or instructions exist, each tooltip
        // becomes a combined count. For "all" with 3 profiles, 2 shared entries and 1 instruction,
        // it reads "6". For any other category, instructions add 0.
        val filterChips = buildFilterChips(state, layoutEntries, effectiveCategory).filter { !(editionSelected && it.id == "bedrock") }.map { config ->
            if (!editionSelected && state.sharedEntries.isEmpty() && state.instructions.isEmpty()) {
                config
            } else {
                config.copy(tooltip = (countByCategory(layoutEntries, config.id, editionSelected) + filterByPlatformTag(discoverLayout, config.id, editionSelected).size + filterIfAll(discoverInstructions, config.id).size).toString())
            }
        }
        ProfileLibraryLayout.layoutLibraryBody(scope, title, editionState, LibraryLayout, filterChips, contentScope, width, height, columns, onBind, discoverTagged, discoverInstructionsLayout, onBounds)
    }

    private fun getCategory(profile: PlanRow): String = profile.category

    /**
     * A shared card's platform is its badge text.
     */
    private fun getPlatform(profile: ShareCardData): String = profile.badge

    private fun filterByQuery(
        profiles: List<PlanRow>,
        query: String
    ): List<PlanRow> {
        // The query is lowercased once and each field is lowercased before the substring test. A
        // blank query returns the list unchanged.
        val normalized = query.trim().lowercase()
        if (normalized.isBlank()) return profiles
        return profiles.filter { profile ->
            listOf(
                profile.name,
                profile.title,
                profile.description,
                profile.version,
                profile.loader,
                profile.author,
                profile.source,
                profile.category
            ).any { value -> value.lowercase().contains(normalized) }
        }
    }

    /**
     * "pinned" uses the flag and named categories match ignoring case. "all" hides bedrock unless
     * includeBedrock is set, and unknown ids keep every profile.
     */
    private fun filterByCategory(
        profiles: List<PlanRow>,
        category: String,
        includeBedrock: Boolean = false
    ): List<PlanRow> {
        return when (category) {
            "pinned" -> profiles.filter { it.pinned }
            "modpack" -> profiles.filter { getCategory(it).equals("modpack", ignoreCase = true) }
            "custom" -> profiles.filter { getCategory(it).equals("custom", ignoreCase = true) }
            "bedrock" -> profiles.filter { getCategory(it).equals("bedrock", ignoreCase = true) }
            "server" -> profiles.filter { getCategory(it).equals("server", ignoreCase = true) }
            "all" -> if (includeBedrock) {
                profiles
            } else {
                profiles.filter { !getCategory(it).equals("bedrock", ignoreCase = true) }
            }
            else -> profiles
        }
    }

    /**
     * The first active config wins, and its id is lowercased so it compares equal to chip ids.
     * With none active, the result is "all".
     */
    private fun getActiveFilter(state: BrowserState): String {
        return state.filterConfigs
            .firstOrNull { it.active }
            ?.id
            ?.lowercase()
            ?: "all"
    }

    /**
     * A remote config is matched ignoring case. Without one, the label is the uppercased id, the
     * icon key is built from the id, and the tooltip is the count of matching profiles.
     */
    private fun buildFilterChips(
        state: BrowserState,
        profiles: List<PlanRow>,
        activeFilter: String
    ): List<ButtonConfig2> {
        val filters = collectTagNames(state)
        return filters.map { id ->
            val normalized = id.lowercase()
            val remote = state.filterConfigs.firstOrNull {
                it.id.equals(normalized, ignoreCase = true)
            }
            val label = remote?.text ?: normalized.uppercase()
            val icon = remote?.style ?: Icon2("profiles.filter.$normalized")
            ButtonConfig2(
                id = normalized,
                text = label,
                style = icon,
                active = normalized == activeFilter,
                tooltip = remote?.tooltip ?: countByCategory(
                    profiles,
                    normalized
                ).toString()
            )
        }
    }

    /**
     * With no remote configs, the preferred list (or ProfileFilters.filters) is returned without
     * lowercasing. Otherwise, preferred ids that appear remotely come first, then the other remote
     * ids in their own order, and preferred ids missing remotely are dropped. For example,
     * preferred [all, pinned, server] with remote [server, custom, all] gives [all, server,
     * custom].
     */
    private fun collectTagNames(
        state: BrowserState
    ): List<String> {
        if (state.filterConfigs.isEmpty()) {
            return state.preferredFilters.ifEmpty { ProfileFilters.filters }
        }
        val remote = state.filterConfigs.map { it.id.lowercase() }
        val preferred = state.preferredFilters.ifEmpty { ProfileFilters.filters }.map { it.lowercase() }
        val ordered = preferred.filter { it in remote }
        return ordered + remote.filterNot { it in ordered }
    }

    private fun countByCategory(
        profiles: List<PlanRow>,
        category: String,
        includeBedrock: Boolean = false
    ): Int {
        // The count uses the same rules as the visible list, including the "all" bedrock
        // exclusion.
        return filterByCategory(profiles, category, includeBedrock).size
    }

    // Marks the first edition tab as selected when none is
    private fun selectFirstVersion(state: BrowserState): BrowserState {
        if (state.editionTabs.isEmpty() || state.editionTabs.any { it.selected }) return state
        return state.copy(editionTabs = state.editionTabs.mapIndexed { index, tab -> if (index == 0) tab.copy(selected = true) else tab })
    }

    /**
     * The result is generic, so it can split both PlanRow categories and ShareCardData badges.
     * Bedrock keeps only items whose metadata is "bedrock", Java keeps the rest, and null keeps
     * all.
     */
    fun <T> filterByEdition(
        items: List<T>,
        edition: gg.telvavio.ui.components.Edition?,
        metadata: (T) -> String
    ): List<T> = when (edition) {
        gg.telvavio.ui.components.Edition.Bedrock -> items.filter { metadata(it).equals("bedrock", ignoreCase = true) }
        gg.telvavio.ui.components.Edition.Java -> items.filter { !metadata(it).equals("bedrock", ignoreCase = true) }
        null -> items
    }

    private fun filterIfAll(
        items: List<ComponentModel2>,
        category: String
    ): List<ComponentModel2> {
        // Instructions appear only under the "all" category.
        return if (category == "all") items else emptyList()
    }

    private fun filterByPlatformTag(
        items: List<ShareCardData>,
        category: String,
        includeBedrock: Boolean
    ): List<ShareCardData> {
        // This mirrors filterByCategory but tests the badge. "pinned" always yields nothing here.
        return when (category) {
            "pinned" -> emptyList()
            "custom" -> items.filter { getPlatform(it).equals("custom", ignoreCase = true) }
            "bedrock" -> items.filter { getPlatform(it).equals("bedrock", ignoreCase = true) }
            "server" -> items.filter { getPlatform(it).equals("server", ignoreCase = true) }
            "modpack" -> items.filter { getPlatform(it).equals("modpack", ignoreCase = true) }
            "all" -> if (includeBedrock) items else items.filter { !getPlatform(it).equals("bedrock", ignoreCase = true) }
            else -> items
        }
    }

}
