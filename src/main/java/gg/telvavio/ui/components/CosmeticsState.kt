/*
 * The state of a marketplace or cosmetics listing as its builders read it: the loaded page of
 * items and the total, the scroll binding and position, the select filters, the summary line and
 * the search field's binding, hint and options; and the cosmetics screen's header, tabs and
 * applied look.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Size
import gg.telvavio.ui.TextValue

/**
 * A listing's or the cosmetics screen's state. [items] is the loaded page, starting at [startIndex] of [total] items;
 * [value] is the grid's scroll binding and [scrollPosition] its offset; [filters] the selects
 * above the grid; [summary] the line under the search; [searchKey] the binding the search
 * field's query is bound to, [searchHint] its hint and [searchOptions] its clear and debounce
 * options (TabLayoutBuilder reads these three as g(), f() and t()). The cosmetics screen
 * (buildCosmeticsScreen) reads the rest: its [path], [title] and [gemsBalance] card, the
 * [mainTabs] and the tab [selectedTabKey] names (SectionTab.fromKey), the applied look's
 * [appliedName], [appliedSubtitle] and [appliedTitle] with its [appliedMenu], the [emoteWheel] of
 * the preview, and the item the Registry tab previews ([registryPreview]). The cosmetics page
 * (buildCosmeticsPage) reads the inventory: the [emptyInfo] shown when [isInventoryEmpty], the
 * grid's [slots] ([slotCount] cells from [slotOffset]), its [gridScroll] binding and
 * [gridScrollSpeed], the [presets] button, and the collection dropdown ([selectedCollection],
 * [collectionOpen], [collectionScale], [collectionSize], [collections]). The screen's header buttons are
 * [actions], the toolbar's category buttons [toolbar], the Capes and Skins tabs' states [capes] and [skins], and the preview's
 * action buttons [primaryAction] and [secondaryAction].
 */
data class CosmeticsState(
    val items: List<MarketplaceItem> = emptyList(),
    val total: Int = items.size,
    val startIndex: Int = 0,
    val value: TextValue<Float> = TextValue.literal(0f),
    val scrollPosition: Float = 0f,
    val filters: FilterSet = FilterSet(),
    val summary: String = "",
    val searchKey: String = "search.query",
    val searchHint: String = "",
    val searchOptions: SearchOptions = SearchOptions(),
    val path: String = "cosmetics",
    val title: String = "",
    val gemsBalance: ActionItemSpec? = null,
    val mainTabs: List<LabeledFieldState> = emptyList(),
    val selectedTabKey: String? = null,
    val appliedName: String? = null,
    val appliedSubtitle: String? = null,
    val appliedTitle: String = "",
    val appliedMenu: AppliedMenuModel? = null,
    val emoteWheel: EmoteWheelConfig? = null,
    val registryPreview: MarketplaceItem? = null,
    val emptyInfo: SkinInfo? = null,
    val isInventoryEmpty: Boolean = false,
    val slots: List<SlotItem> = emptyList(),
    val slotCount: Int = slots.size,
    val slotOffset: Int = 0,
    val gridScroll: TextValue<Float> = TextValue.literal(0f),
    val gridScrollSpeed: Float = 1f,
    val presets: PresetsState = PresetsState(),
    val selectedCollection: String = "",
    val collectionOpen: TextValue<Boolean> = TextValue.literal(false),
    val collectionScale: TextValue<Float> = TextValue.literal(0f),
    val collectionSize: Size = Size(0f, 0f),
    val collections: List<CosmeticCollection> = emptyList(),
    val actions: CosmeticsActions = CosmeticsActions(),
    val toolbar: List<ButtonParams> = emptyList(),
    val capes: ComponentState = ComponentState(),
    val skins: SkinPanelState = SkinPanelState(),
    val primaryAction: SectionConfig? = null,
    val secondaryAction: SectionConfig? = null,
) {
    /** The search field's clear control and debounce: c() shows the clear icon, d() is the debounce in milliseconds. */
    data class SearchOptions(val clearIcon: Boolean = true, val debounceMillis: Long = 0L) {
        fun c(): Boolean = clearIcon
        fun d(): Long = debounceMillis
    }

    fun g(): String = searchKey
    fun f(): String = searchHint
    fun t(): SearchOptions = searchOptions
}
