/*
 * The models the instance content pages are built from, written from their callers (ScreenBuilder,
 * ModListRenderer): CreatorPageState, the state of one page (which screen, the instance's mods,
 * the search, sort and filters, scroll position and the page's actions), PageActions, and App, one
 * mod row with its row actions (ModRowActions) and menu hints.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/** The actions an installed-content page fires (add a mod, search, select all, refresh, scroll). */
data class PageActions(
    val addMod: Icon2? = null,
    val searchChange: Icon2? = null,
    val searchSubmit: Icon2? = null,
    val selectAll: Icon2? = null,
    val refresh: Icon2? = null,
    val scroll: Icon2? = null,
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
)

/** What a mod row's controls fire: open the mod, check it, toggle it on or off, its menu. */
data class ModRowActions(
    val open: Icon2? = null,
    val check: Icon2? = null,
    val toggle: Icon2? = null,
    val menu: Icon2? = null,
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
)
