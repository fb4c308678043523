/*
 * The models the instance content pages are built from, as their callers (ScreenBuilder,
 * ModListRenderer) read them: CreatorPageState, the state of one page (which screen, the instance's mods,
 * the search, sort and filters, scroll position and the page's actions), PageActions, and App, one
 * mod row with its row actions (ModRowActions) and menu hints; for ContentPanelRenderer's header
 * the navigation, heading, sources and the project a Detail page shows.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/**
 * The actions an installed-content page fires (add a mod, search, select all, refresh, scroll);
 * as a list it is the page's badged actions (the header reads the "updates" one's count).
 */
data class PageActions(
    val addMod: Icon2? = null,
    val searchChange: Icon2? = null,
    val searchSubmit: Icon2? = null,
    val selectAll: Icon2? = null,
    val refresh: Icon2? = null,
    val scroll: Icon2? = null,
    val badged: List<ActionBadge> = emptyList(),
) : List<ActionBadge> by badged

/** A page action [id] with the count its badge shows ([badgeText], null for none). */
data class ActionBadge(val id: String, val badgeText: String? = null)

/**
 * The header's navigation: the back action ([headerAction]) and its label ([loadingText]), the
 * search field's change action ([grabCursor]) and [tooltip], check updates and update all.
 */
data class PageNavigation(
    val headerAction: Icon2? = null,
    val loadingText: String? = null,
    val grabCursor: Icon2? = null,
    val tooltip: Icon2? = null,
    val checkUpdatesAction: Icon2? = null,
    val updateAction: Icon2? = null,
)

/** The instance a page belongs to, as the page header and its breadcrumbs name it. */
data class PageHeading(val profileName: String, val icon: String = "asset.instance.icon", val subtitle: String = "")

/** A content source the Add page offers (one switch item: [key], [name], [badge]). */
data class SourceItem(val key: String, val name: String, val installed: Boolean = false, val badge: String? = null)

/** A project the Detail page shows: name, team, stats and its install button's state. */
data class DescriptionTextSpec(
    val name: String?,
    val team: String? = null,
    val status: String? = null,
    val icon: Icon2? = null,
    val loadState: LoadState = LoadState.Ready,
    val downloads: String = "",
    val likes: String = "",
    val installed: Boolean = false,
    val installMessage: String? = null,
    val installAction: Icon2? = null,
    val installProgress: TextValue<Float>? = null,
    val installStatus: String? = null,
    val installDisabled: Boolean = false,
)

/** The state of one content page of an instance: [screen] picks its header and body. */
data class CreatorPageState(
    val key: String,
    val screen: ScreenKind,
    val mods: List<App> = emptyList(),
    val stats: List<StatusEntry> = emptyList(),
    val filters: List<SelectOption2> = emptyList(),
    val searchQuery: String = "",
    val searchPlaceholder: String = "Search mods",
    val searchFocus: TextValue<Boolean> = TextValue.literal(false),
    val sortDropdown: DropdownModel? = null,
    val detailColumns: List<String> = emptyList(),
    val scrollBinding: TextValue<Float> = TextValue.literal(0f),
    val scrollOffset: Float = 0f,
    val emptyTitle: String = "No mods yet",
    val emptySummary: String = "",
    val refreshLabel: String = "Refresh",
    val addModButton: ButtonConfig2,
    val actions: PageActions = PageActions(),
    val navigation: PageNavigation = PageNavigation(),
    val headerIcon: PageHeading = PageHeading(key),
    val pageTitle: String = "",
    val browseTitle: String? = null,
    val browseSubtitle: String? = null,
    val modpackTitle: String = "",
    val modpackSubtitle: String = "",
    val isInstalledProfile: Boolean = false,
    val project: DescriptionTextSpec? = null,
    val editions: List<EditionTab> = emptyList(),
    val sourceItems: List<SourceItem> = emptyList(),
    /** The creator the Creator screen shows; none (or one still loading) shows its placeholders. */
    val creator: CreatorData? = null,
    /** The Creator screen's back control. */
    val meta: PageMeta = PageMeta(),
    /** The Creator body's text while no creator is given. */
    val fallbackLabel: String = "",
    /** The Add screen's spotlight shelves, above the list (SpotlightLayoutKt's addSpotlightSections). */
    val spotlight: List<PaginatedPanel> = emptyList(),
) {
    /** The route the header draws: the page's [screen]. */
    val currentRoute: ScreenKind get() = screen

    /** Whether the Add page's search filters are open: the search field's focus. */
    val searchFiltersExpanded: TextValue<Boolean> get() = searchFocus
}

/** What a mod row's controls fire: open the mod, check it, toggle it on or off, its menu. */
data class ModRowActions(
    val open: Icon2? = null,
    val check: Icon2? = null,
    val toggle: Icon2? = null,
    val menu: Icon2? = null,
    val install: Icon2? = null,
)

/** The tooltips of a mod row's menu button: as text ("...") or as a glyph. */
data class MenuHints(val menu: String? = null, val iconMenu: String? = null)

/** One installed mod as its row shows it. */
data class App(
    val id: String,
    val name: String,
    val version: String,
    val byline: String = "",
    val source: String = "custom",
    val iconKey: String = "asset.instance.mod",
    val iconOverride: String? = null,
    val iconLabel: String = name.take(1),
    val accent: Color = Color(0xFF_3F8FD6L),
    val enabled: TextValue<Boolean> = TextValue.literal(true),
    val canToggle: TextValue<Boolean> = TextValue.literal(true),
    val checked: TextValue<Boolean> = TextValue.literal(false),
    val lockReason: String? = null,
    val alert: String? = null,
    val alertDetail: String? = null,
    val alertKind: String? = null,
    val updateLabel: String? = null,
    val warningLabel: String? = null,
    val jarName: String? = null,
    val sizeLabel: String? = null,
    val actions: ModRowActions = ModRowActions(),
    val menuHints: MenuHints = MenuHints(),
    // The project's style and the fields tied to it, as the side picker's resetFlags/copyFlags clear them.
    val style: StyleValues = StyleValues(),
    val server_mode: String? = null,
    val background_color: Color? = null,
    val public_id: String? = null,
    val auxiliary: String? = null,
    // A listed mod's install state, as the spotlight shelves read it.
    val installProgress: Float? = null,
    val busy: Boolean = false,
    val status: String = "",
)
