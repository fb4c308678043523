/*
 * The Cosmetics destination: CosmeticsScreens' buildCosmeticsScreen over the cosmetics stand-in:
 * the title, the gems balance, "Trade with player" (opens Trading), the main tabs (SectionTab:
 * Inventory, Skins, Capes, Registry; a tab's click selects it), the selected tab's content and,
 * beside it, the preview shell with the applied row whose click shows or hides the applied-items
 * menu (AppliedMenuBuilder's buildAppliedMenu: one row per worn item with its remove control, and
 * Clear all; on the Inventory tab, under that row, EmoteWheel's addEmoteWheel: the wheel's page, whose
 * slot takes the emote picked in the slot row, a slot's remove takes it off, the arrows turn the page;
 * its "Emote list" button opens EmoteWheel's addDetailPanel in the overlay: a small wheel beside the
 * owned emotes, whose rows pick one).
 * Inventory and Skins (renderSkinsPanel, over the skins) show the cosmetics page (CosmeticsPanels'
 * buildCosmeticsPage: the search field, the collection dropdown (a click opens its menu, a pick
 * keeps the items of that collection and closes it), the presets button (its click shows or hides
 * the popover whose rows put on a preset's items) and the inventory as cosmetic cards, where an
 * item not worn has an Equip button and a worn one is the active card (an emote's card picks it
 * for the wheel instead); when the tab or the search leaves
 * nothing, the empty state whose store link opens the Store), Capes the capes section
 * (CapeGridLayout's buildCapeSection: five-column cape cards whose click equips one), Registry the
 * store's catalogue (ListingGridBuilder's renderListing; a card's click opens its registry preview
 * dialog, buildRegistryPreviewDialog, in the shell's overlay over the content, which its close
 * button closes). On the Inventory tab, above the page, the
 * slot row (EntryGridBuilder's addEntryItems: a slot per owned cosmetic, the worn ones selected,
 * another's click equips it; an emote's click picks it for the wheel).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.CosmeticsStandIn
import gg.telvavio.ui.Color
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.NineSliceSpec
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.AppliedMenuModel
import gg.telvavio.ui.components.MenuEntry5
import gg.telvavio.ui.components.SlotTexture
import gg.telvavio.ui.components.addEntryItems
import gg.telvavio.ui.components.CardParams
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.ComponentState
import gg.telvavio.ui.components.CosmeticCollection
import gg.telvavio.ui.components.CosmeticPreset
import gg.telvavio.ui.components.PresetsState
import gg.telvavio.ui.components.CosmeticsState
import gg.telvavio.ui.components.EmoteWheelConfig
import gg.telvavio.ui.components.LabeledFieldState
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.OptionItem2
import gg.telvavio.ui.components.RowItem
import gg.telvavio.ui.components.SectionConfig
import gg.telvavio.ui.components.SectionTab
import gg.telvavio.ui.components.SkinInfo
import gg.telvavio.ui.components.SkinPanelState
import gg.telvavio.ui.components.SkinListItem
import gg.telvavio.ui.components.SlotItem
import gg.telvavio.ui.components.WheelLabel
import gg.telvavio.ui.components.WheelSegment
import gg.telvavio.ui.components.WheelSlot
import gg.telvavio.ui.components.ActionItemSpec
import gg.telvavio.ui.components.CosmeticsActions
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.addDetailPanel
import gg.telvavio.ui.components.buildRegistryPreviewDialog
import gg.telvavio.ui.components.shell

/** The Cosmetics screen, over the shell's cosmetics stand-in. */
object CosmeticsScreen : ShellScreen {
    override val section = NavSection.Cosmetics

    /** The action prefix that equips an item; the item's id follows. */
    const val EQUIP = "cosmetics.equip."

    /** The action prefix that takes an item off; the item's id follows. */
    const val REMOVE = "cosmetics.remove."

    /** The applied menu's clear action. */
    const val CLEAR = "cosmetics.clear"

    /** The screen's key (buildCosmeticsScreen): its parts' ids are this key and a suffix. */
    const val KEY = "cosmetics"

    /** The id of the applied-items menu in the preview shell. */
    const val APPLIED = "$KEY-customizer-preview-applied-menu"

    /**
     * The preview shell's applied row: shows or hides the applied menu (open while [MENU_OPEN] holds;
     * closed at first, as the menu drops over the emote wheel under the row).
     */
    const val TOGGLE_MENU = "cosmetics.applied.toggle"
    const val MENU_OPEN = "cosmetics.applied.open"

    /** Trade with player: opens the Trading destination. */
    const val TRADE = "cosmetics.trade"

    /** The emote wheel's actions: pick an emote (its id follows), place on / clear a slot (its number follows), turn the page. */
    const val PICK = "cosmetics.wheel.pick."
    const val PLACE = "cosmetics.wheel.place."
    const val CLEAR_SLOT = "cosmetics.wheel.remove."
    const val NEXT_PAGE = "cosmetics.wheel.next"
    const val PREVIOUS_PAGE = "cosmetics.wheel.previous"

    /**
     * The preview shell's "Emote list" button on the Inventory tab fires [WHEEL_DETAIL], which opens
     * the wheel's detail panel (EmoteWheel's addDetailPanel, node [DETAIL]: a small wheel beside the
     * owned emotes' list, whose rows pick) in the shell's overlay, until the backdrop closes it.
     */
    const val WHEEL_DETAIL = "cosmetics.wheel.detail"
    const val DETAIL = "$KEY-wheel-detail"

    /** The id of the emote wheel in the preview shell (buildCosmeticsScreen's preview key); its slots are `<id>-emote-wheel-slot-<n>`. */
    const val WHEEL = "$KEY-customizer-preview"

    /** The collection key that stands for every item. */
    private const val ALL = "all"

    /** The inventory category the wheel holds. */
    private const val EMOTE = "emote"

    /** The bound value holding the selected main tab's key (SectionTab.key). */
    const val TAB_KEY = "cosmetics.tab"

    /** The action prefix that selects a main tab; the tab's key follows. */
    const val SELECT_TAB = "cosmetics.tab."

    /**
     * The Registry tab's preview: a card's click ([PREVIEW], the item's id follows) opens the item's
     * dialog in the shell's overlay (key [PREVIEW_KEY]), over the grid, until its close button
     * ([CLOSE_PREVIEW]) or the backdrop closes it.
     */
    const val PREVIEW = "cosmetics.registry.preview."
    const val PREVIEW_KEY = "cosmetics.registry.preview"
    const val CLOSE_PREVIEW = "cosmetics.registry.close"

    /** The id prefix of the slot row's slots; slot [id] is `<prefix>-<id>`. */
    const val SLOTS = "cosmetics-slots"

    /** The id of the main tab row; tab [key]'s node is `<id>-main-tab-<key>`, its title `<tab>-label`. */
    const val TABS = KEY

    /** The id of the cosmetics page (buildCosmeticsPage); its search field is `<id>-search`. */
    const val PAGE = "$KEY-customizer"

    /** The id of the search field over the page and the capes (the screen's search props). */
    const val SEARCH = "$KEY-search"

    /** The bound value the page's search field edits; the grid shows the items whose name holds it. */
    const val SEARCH_KEY = "cosmetics.search"

    /**
     * The page's collection dropdown: its box fires [COLLECTION] (the key buildCosmeticsPage gives
     * it), which opens or closes its menu (open while [COLLECTION_OPEN] holds); a pick ([PICK_COLLECTION],
     * the collection's key follows, "all" for every item) sets [COLLECTION_KEY] and closes the menu.
     */
    const val COLLECTION = "cosmetics.collection"
    const val COLLECTION_OPEN = "cosmetics.collection.open"
    const val COLLECTION_KEY = "cosmetics.collection.selected"
    const val PICK_COLLECTION = "cosmetics.collection.pick."

    /**
     * The page's presets button fires [PRESETS], which shows or hides its popover (shown while
     * [PRESETS_OPEN] holds); a row fires [APPLY_PRESET] and the preset's index, which puts on its items
     * in place of what is worn and closes the popover.
     */
    const val PRESETS = "cosmetics.presets"
    const val PRESETS_OPEN = "cosmetics.presets.open"
    const val APPLY_PRESET = "cosmetics.preset."

    /** The id of the page's collection dropdown; a collection's row is `<id>-option-<its label as a key>`. */
    const val COLLECTIONS = "$PAGE-collection"

    /** The empty state's store link: opens the Store destination. */
    const val OPEN_STORE = "cosmetics.store"

    /** The node id of item [id]'s card in the page's grid; its button is `<card>-action`. */
    fun cardId(id: String) = "$PAGE-grid-slot-$id"

    /** The id of the capes section (buildCapeSection); its search field is `cosmetics-search`. */
    const val CAPES = "cosmetics-capes"

    /** The node id of cape [id]'s card in the capes section: a button whose click equips it. */
    fun capeCardId(id: String) = "$CAPES-grid-card-$id"


    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val cosmetics = shell.launcher.cosmetics
        val tab = selectedTab(shell)
        val registry = if (tab == SectionTab.Registry) StoreScreen.listing(shell).map { StoreScreen.marketplaceItem(shell.launcher.store, it).copy(action = Icon2(PREVIEW + it.id)) } else emptyList()
        // The screen (buildCosmeticsScreen): the title, the gems balance, Trade with player, the main
        // tabs, the selected tab's content and, beside it, the preview shell with the applied menu.
        val page = page(shell, cosmetics, tab)
        val model = page.copy(
            path = "cosmetics",
            title = "Cosmetics",
            gemsBalance = ActionItemSpec("${shell.launcher.store.gems} gems", null),
            mainTabs = SectionTab.entries.map { LabeledFieldState(it.key, it.label, Icon2(SELECT_TAB + it.key), it == tab) },
            selectedTabKey = tab.key,
            capes = capes(shell, cosmetics),
            // The Skins tab's panel (renderSkinsPanel): the skins the page's search and collection leave.
            skins = SkinPanelState(items = if (tab == SectionTab.Skins) page.slots else emptyList(), title = "Skins"),
            appliedTitle = "Applied",
            appliedName = "${cosmetics.equipped.size} worn",
            appliedMenu = applied(cosmetics).copy(open = shell.facet.getBoolean(MENU_OPEN, false), toggle = Icon2(TOGGLE_MENU)),
            actions = CosmeticsActions(trade = Icon2(TRADE)),
            // The Registry tab lists the store's catalogue (renderListing): its cards are `<key>-registry-item-<id>`.
            // A card's click previews the item (buildRegistryPreviewDialog) in the shell's overlay, not
            // as registryPreview: in the screen the dialog's depth (18) is under the grid's cards.
            items = registry,
            // The Registry's search field types into the query its items are narrowed by (StoreScreen.listing).
            searchKey = if (tab == SectionTab.Registry) StoreScreen.SEARCH_KEY else SEARCH_KEY,
            summary = if (tab == SectionTab.Registry) StoreScreen.summary(shell, registry.size) else "",
            // On the Inventory tab the preview shell holds the emote wheel (addEmoteWheel), the
            // preview column's width wide, under the applied row.
            emoteWheel = if (tab == SectionTab.Wardrobe) wheel(cosmetics) else null,
            secondaryAction = if (tab == SectionTab.Wardrobe) SectionConfig("Emote list", Icon2(WHEEL_DETAIL)) else null,
        )
        shell(scope, KEY, model, ComponentScope2(id = "cosmetics", theme = shell.theme), width.toInt(), height.toInt()) {
            left(px(0)); top(px(0)); width(px(width)); height(px(height))
        }
        if (tab != SectionTab.Wardrobe) return
        // The slot row (EntryGridBuilder's addEntryItems) between the tabs and the page's search: one
        // slot per owned cosmetic, its art and name; a worn one is the selected slot and fires nothing,
        // another's click equips it. An emote goes on the wheel, not on the player: its click picks it
        // for the wheel's next slot pressed, and the picked one is the selected slot.
        scope.addEntryItems(
            SLOTS, cosmetics.inventory.map { item ->
                val chosen = if (item.category == EMOTE) cosmetics.picked == item.id else cosmetics.isEquipped(item.id)
                MenuEntry5(SlotTexture(item.id, item.art.orEmpty()), item.name, chosen, if (chosen) null else Icon2((if (item.category == EMOTE) PICK else EQUIP) + item.id))
            },
            20, 290, 140, 50, 8, 0.8f, "cosmetics.slot",
        )
    }

    override fun handle(action: String, shell: LauncherShell): Boolean {
        val cosmetics = shell.launcher.cosmetics
        return when {
            action.startsWith(SELECT_TAB) -> {
                val key = action.removePrefix(SELECT_TAB)
                if (SectionTab.entries.none { it.key == key }) return false
                shell.setValue(TAB_KEY, FacetValue.StringValue(key))
                true
            }
            action.startsWith(PREVIEW) -> {
                val store = shell.launcher.store
                val item = StoreScreen.listing(shell).firstOrNull { it.id == action.removePrefix(PREVIEW) } ?: return false
                val frame = ComponentScope2(id = KEY, theme = shell.theme)
                shell.openOverlay(PREVIEW_KEY) { w, h ->
                    // The dialog's close button fires the close config's action.
                    buildRegistryPreviewDialog(
                        this, KEY, StoreScreen.marketplaceItem(store, item), SectionConfig("Close", Icon2(CLOSE_PREVIEW)),
                        frame.createSpec(description = ComponentKind.Shell), w.toInt(), h.toInt(), frame.scale, frame.settings,
                    )
                }
                true
            }
            action == CLOSE_PREVIEW -> { shell.closeOverlay(); true }
            action == WHEEL_DETAIL -> {
                shell.openOverlay(WHEEL_DETAIL) { w, h ->
                    addDetailPanel(
                        DETAIL, wheel(cosmetics), ComponentProps(widget = ComponentKind.DetailPanel, id = "cosmetics.wheel.detail"),
                        minOf(800, w.toInt() - 48), minOf(480, h.toInt() - 112), 1f, shell.theme,
                        TextValue.binding("cosmetics.wheel.detail.scroll", 0f), 20,
                    )
                }
                true
            }
            action == PRESETS -> { shell.setValue(PRESETS_OPEN, FacetValue.BooleanValue(!shell.facet.getBoolean(PRESETS_OPEN, false))); true }
            action.startsWith(APPLY_PRESET) -> {
                if (!cosmetics.applyPreset(action.removePrefix(APPLY_PRESET).toIntOrNull() ?: return false)) return false
                shell.setValue(PRESETS_OPEN, FacetValue.BooleanValue(false))
                true
            }
            action == COLLECTION -> { shell.setValue(COLLECTION_OPEN, FacetValue.BooleanValue(!shell.facet.getBoolean(COLLECTION_OPEN, false))); true }
            action.startsWith(PICK_COLLECTION) -> {
                val key = action.removePrefix(PICK_COLLECTION)
                if (key != ALL && cosmetics.collections.none { it.key == key }) return false
                shell.setValue(COLLECTION_KEY, FacetValue.StringValue(key))
                shell.setValue(COLLECTION_OPEN, FacetValue.BooleanValue(false))
                true
            }
            action == OPEN_STORE -> { shell.select(NavSection.Store); true }
            action == TRADE -> { shell.select(NavSection.Trading); true }
            action == TOGGLE_MENU -> { shell.setValue(MENU_OPEN, FacetValue.BooleanValue(!shell.facet.getBoolean(MENU_OPEN, false))); true }
            action.startsWith(EQUIP) -> cosmetics.equip(action.removePrefix(EQUIP))
            action.startsWith(REMOVE) -> cosmetics.remove(action.removePrefix(REMOVE))
            action == CLEAR -> { cosmetics.clear(); true }
            action.startsWith(PICK) -> cosmetics.pick(action.removePrefix(PICK))
            action.startsWith(PLACE) -> cosmetics.place(action.removePrefix(PLACE).toIntOrNull() ?: return false)
            action.startsWith(CLEAR_SLOT) -> cosmetics.clearSlot(action.removePrefix(CLEAR_SLOT).toIntOrNull() ?: return false)
            action == NEXT_PAGE -> cosmetics.turnPage(true)
            action == PREVIOUS_PAGE -> cosmetics.turnPage(false)
            else -> false
        }
    }

    /** The main tab the bound value names (SectionTab.fromKey: Inventory when none is). */
    fun selectedTab(shell: LauncherShell): SectionTab = SectionTab.fromKey(shell.facet.getString(TAB_KEY, SectionTab.Wardrobe.key))

    /** The inventory category a tab's cards are of; null for all (Inventory). */
    private val SectionTab.category: String?
        get() = when (this) {
            SectionTab.Skins -> "skin"
            SectionTab.Capes -> "cape"
            else -> null
        }

    /**
     * The page's state: the tab's items of the picked collection whose name holds the search query
     * as slots (their cards as [row] makes them), the search bound to [SEARCH_KEY], the collections
     * (all cosmetics, then the stand-in's; the picked one checked) with the menu open while
     * [COLLECTION_OPEN] holds, the stand-in's presets (the popover open while [PRESETS_OPEN] holds), and
     * the empty state with its store link when no item is left.
     */
    private fun page(shell: LauncherShell, cosmetics: CosmeticsStandIn, tab: SectionTab): CosmeticsState {
        val query = shell.facet.getString(SEARCH_KEY, "").trim()
        val collection = shell.facet.getString(COLLECTION_KEY, ALL)
        val items = cosmetics.inventory.filter {
            (tab.category == null || it.category == tab.category) && (collection == ALL || it.collection == collection) &&
                it.name.contains(query, ignoreCase = true)
        }
        val collections = listOf(CosmeticsStandIn.Collection(ALL, "All cosmetics")) + cosmetics.collections
        return CosmeticsState(
            searchKey = SEARCH_KEY,
            searchHint = "Search cosmetics",
            slots = items.map { item ->
                val row = row(cosmetics, item)
                SlotItem(item.id, row.name, row.artPath, row.accentColor, row.owned, row.unavailable, row.active, row.trailing, row.dragSource, row.dropLabel)
            },
            isInventoryEmpty = items.isEmpty(),
            emptyInfo = SkinInfo(
                "cosmetics-empty",
                if (query.isEmpty()) "Nothing here yet" else "No cosmetics match \"$query\"",
                "Cosmetics you buy in the store show up here.",
                null,
                storeLabel = "Open store",
                storeAction = Icon2(OPEN_STORE),
            ),
            selectedCollection = collections.firstOrNull { it.key == collection }?.label ?: "All cosmetics",
            collectionOpen = TextValue.binding(COLLECTION_OPEN, false),
            presets = PresetsState(
                action = Icon2(PRESETS),
                isOpen = shell.facet.getBoolean(PRESETS_OPEN, false),
                items = cosmetics.presets.mapIndexed { index, preset -> CosmeticPreset(preset.name, Icon2(APPLY_PRESET + index)) },
            ),
            collections = collections.map { CosmeticCollection(it.key, it.label, Icon2(PICK_COLLECTION + it.key), it.key == collection) },
        )
    }

    /**
     * The capes section's state: the capes whose name holds the search query as cards (keyed by
     * id, with their art; a worn one is highlighted and has no action, one not worn fires Equip),
     * one navbar tab (all capes), clicks allowed.
     */
    private fun capes(shell: LauncherShell, cosmetics: CosmeticsStandIn): ComponentState {
        val query = shell.facet.getString(SEARCH_KEY, "").trim()
        val capes = cosmetics.inventory.filter { it.category == "cape" && it.name.contains(query, ignoreCase = true) }
        return ComponentState(
            items = capes.map { cape ->
                val worn = cosmetics.isEquipped(cape.id)
                CardParams(
                    title = cape.name,
                    description = if (worn) "Equipped" else "Press to equip",
                    subtitle = cape.id,
                    isHighlighted = worn,
                    style = if (worn) null else Icon2(EQUIP + cape.id),
                    actionText = cape.name,
                    artKey = cape.art ?: "",
                )
            },
            options = listOf(OptionItem2("all", "All capes", Icon2(SELECT_TAB + SectionTab.Capes.key), true)),
            label = if (capes.isEmpty()) "No capes match" else null,
            animated = true,
        )
    }

    /**
     * [item]'s card: owned, its art and accent; a worn item is the active card with no action, one
     * not worn carries the Equip handle; an emote's card carries Pick (for the wheel) instead, and
     * the picked one is the active card.
     */
    private fun row(cosmetics: CosmeticsStandIn, item: CosmeticsStandIn.Item): RowItem {
        // An emote goes on the wheel, not on the player: its card picks it for the wheel's next slot pressed.
        val emote = item.category == EMOTE
        val worn = if (emote) cosmetics.picked == item.id else cosmetics.isEquipped(item.id)
        return RowItem(
            name = item.name,
            artPath = item.art,
            accentColor = Color(item.accent),
            owned = true,
            unavailable = false,
            trailing = if (worn) null else NineSliceSpec("cosmetics", "equip-${item.id}", (if (emote) PICK else EQUIP) + item.id),
            active = worn,
            dropLabel = if (emote) (if (worn) "Picked" else "Pick") else if (worn) "Equipped" else "Equip",
            detail = item.category,
        )
    }

    /** The applied menu: one row per worn item (its remove action), Clear all while anything is worn. */
    private fun applied(cosmetics: CosmeticsStandIn) = AppliedMenuModel(
        enabled = true,
        items = cosmetics.equipped.map { SkinListItem(it.id, it.name, Icon2(REMOVE + it.id)) },
        clearIcon = NineSliceSpec("cosmetics", "clear", CLEAR),
        clearLabel = "Clear all",
        emptyText = "Nothing equipped",
        title = "Remove",
    )

    /**
     * The wheel's config: the page shown (its slots: the emote on each, its art, its place and remove
     * actions), one page entry per page, the owned emotes (the detail panel's list, whose rows pick
     * them, as the slot row does), and the arrows while there is a page that way.
     */
    private fun wheel(cosmetics: CosmeticsStandIn): EmoteWheelConfig {
        val segments = (0 until cosmetics.slotsPerPage).map { slot ->
            val emote = cosmetics.wheelSlot(slot)
            WheelSegment(
                id = emote?.name ?: "",
                label = emote?.art,
                icon = Icon2(PLACE + slot),
                selectable = emote != null,
                visible = true,
                hint = null,
                tooltip = "",
                hoverIcon = Icon2(CLEAR_SLOT + slot),
                pressedIcon = null,
            )
        }
        return EmoteWheelConfig(
            id = WHEEL,
            icon = null,
            slots = List(cosmetics.wheelPages) { WheelSlot(true) },
            segments = segments,
            labels = cosmetics.emotes.map {
                WheelLabel(it.id, it.name, Icon2(PICK + it.id), it.art, if (cosmetics.picked == it.id) "Picked: press a slot" else "Press to pick")
            },
            title = "Press an emote, then a slot",
            subtitle = "Emotes",
            tooltip = "No emotes yet",
            color = "",
            hoverIcon = null,
            name = "Emote wheel",
            idleIcon = null,
            count = cosmetics.wheelPage,
            previousAction = if (cosmetics.wheelPage > 0) Icon2(PREVIOUS_PAGE) else null,
            nextAction = if (cosmetics.wheelPage < cosmetics.wheelPages - 1) Icon2(NEXT_PAGE) else null,
            removeLabel = "Remove",
        )
    }

    private fun px(v: Float) = gg.telvavio.ui.Dimension.Pixels(v)
    private fun px(v: Int) = gg.telvavio.ui.Dimension.Pixels(v.toFloat())
}
