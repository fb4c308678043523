/*
 * The Store destination: the store stand-in's catalogue in the listing grid (ListingGridBuilder's
 * renderListing) as marketplace item cards (CardRenderer's renderCard), narrowed by the search
 * query (ProductListKt's filterByQuery) and the rarity filter and ordered by the sort option
 * (sortByOption), all three read from the shell's bound values. The grid's header row holds its
 * search bar and the rarity and sort selects (CollectionPanel's addSelectDropdown): a click opens
 * a select's menu, a pick sets its bound value and closes it. A card's button opens the item's detail over the content; buying sends the item to the
 * billing stand-in, whose answer the detail shows.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.StoreStandIn
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.SelectBox
import gg.telvavio.ui.components.SelectButton
import gg.telvavio.ui.components.SelectOption3
import gg.telvavio.ui.components.CosmeticsState
import gg.telvavio.ui.components.FilterSet
import gg.telvavio.ui.components.renderListing
import gg.telvavio.ui.components.MarketplaceItem
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.ShopItem
import gg.telvavio.ui.components.filterByQuery
import gg.telvavio.ui.components.renderCard
import gg.telvavio.ui.components.sortByOption
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The Store screen, over the shell's store stand-in. */
object StoreScreen : ShellScreen {
    override val section = NavSection.Store

    /** The node id of the listing grid's search bar (addSearchBar). */
    const val SEARCH = "store-search"

    /** The bound value the search bar's query is typed into. */
    const val SEARCH_KEY = "store.search.query"

    /** The bound value of the sort select: newest, oldest, price-low or price-high. */
    const val SORT_KEY = "store.filter.sort"

    /** The bound value of the rarity select: a rarity, or "all". */
    const val RARITY_KEY = "store.filter.rarity"

    /** The bound value naming the select whose menu is open (rarity, sort), empty when none is. */
    const val OPEN_SELECT_KEY = "store.filter.open"

    /** The action prefix a select's box fires to open or close its menu; the select's name follows. */
    const val SELECT_OPEN = "store.select.open."

    /** The action prefix an option fires: the select's name, a dot and the option's value follow. */
    const val SELECT_PICK = "store.select.pick."

    /** The sort select's options, in order. */
    val SORTS = listOf("newest", "oldest", "price-low", "price-high")

    /** The node id of select [name] (rarity, sort); its options are `<id>-option-<value>`. */
    fun selectId(name: String) = "store-filter-$name"

    /** The action a card's button fires to open item [id]'s detail. */
    fun viewAction(id: String) = Icon2("store.view.$id")

    /** The action the detail's buy control fires for item [id]. */
    fun buyAction(id: String) = Icon2("store.buy.$id")

    /** The node id of item [id]'s card in the grid. */
    fun cardId(id: String) = "store-item-$id"

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val store = shell.launcher.store
        val rarities = listOf("all") + store.catalogue.map { it.rarity.lowercase() }.distinct()
        // The listing grid (ListingGridBuilder's renderListing): the search bar and the rarity and
        // sort selects in its header row, four columns of cards below, the scrollbar when they overflow.
        renderListing(
            scope,
            "store",
            CosmeticsState(
                items = listing(shell).map { marketplaceItem(store, it) },
                filters = FilterSet(
                    rarityFilter = selectBox(shell, "rarity", RARITY_KEY, "all", rarities),
                    sortFilter = selectBox(shell, "sort", SORT_KEY, "newest", SORTS),
                ),
                searchKey = SEARCH_KEY,
                searchHint = "Search the store",
                summary = summary(shell, listing(shell).size),
            ),
            ComponentProps(widget = ComponentKind.List, id = "store"),
            0,
            0,
            width.toInt(),
            height.toInt(),
            1f,
            shell.theme,
            ComponentProps(widget = ComponentKind.Select, id = "store.filter"),
        )
    }

    /**
     * Select [name]'s box: it shows the picked value of [valueKey] ([default] until one is picked),
     * its menu lists [values] by their labels (the picked one checked) and is open while
     * [OPEN_SELECT_KEY] names it.
     */
    private fun selectBox(shell: LauncherShell, name: String, valueKey: String, default: String, values: List<String>): SelectBox {
        val current = shell.facet.getString(valueKey, default)
        return SelectBox(
            label = name,
            value = TextValue.literal(label(current)),
            options = values.map { SelectOption3(label(it), it, Icon2("$SELECT_PICK$name.$it"), selected = it == current) },
            style = SelectButton(name, label(current), Icon2(SELECT_OPEN + name)),
            open = TextValue.literal(shell.facet.getString(OPEN_SELECT_KEY, "") == name),
        )
    }

    /** An option value as its row shows it: "price-low" is "Price low". */
    private fun label(value: String) = value.replace('-', ' ').replaceFirstChar { it.uppercase() }

    /** [item]'s marketplace card (CardRenderer's renderCard) as node [nodeId], [width] wide at ([x], [y]). */
    fun card(scope: ComponentScope, shell: LauncherShell, item: ShopItem, nodeId: String, x: Int, y: Int, width: Int) = renderCard(
        scope,
        nodeId,
        marketplaceItem(shell.launcher.store, item),
        ComponentProps(widget = ComponentKind.MarketplaceItem, id = "store.item.${item.id}"),
        x,
        y,
        width,
        314,
        1f,
        shell.theme,
    )

    override fun handle(action: String, shell: LauncherShell): Boolean {
        val store = shell.launcher.store
        when {
            action.startsWith("store.view.") -> {
                val id = action.removePrefix("store.view.")
                store.item(id) ?: return false
                // Opened from another destination (a home banner), the item opens in the Store.
                if (shell.selected != section) shell.select(section)
                shell.openOverlay(detailKey(id)) { w, h -> StoreDetail.build(this, shell, id, w, h) }
            }
            action.startsWith(SELECT_OPEN) -> {
                val name = action.removePrefix(SELECT_OPEN)
                val open = shell.facet.getString(OPEN_SELECT_KEY, "")
                // The menu opens at its first option, not where the wheel left it.
                shell.offsets -= "${selectId(name)}-options-scroll"
                shell.setValue(OPEN_SELECT_KEY, FacetValue.StringValue(if (open == name) "" else name))
            }
            action.startsWith(SELECT_PICK) -> {
                val (name, value) = action.removePrefix(SELECT_PICK).split('.', limit = 2)
                shell.setValue(if (name == "sort") SORT_KEY else RARITY_KEY, FacetValue.StringValue(value))
                shell.setValue(OPEN_SELECT_KEY, FacetValue.StringValue(""))
            }
            action.startsWith("store.buy.") -> {
                val id = action.removePrefix("store.buy.")
                store.buy(id) ?: return false
            }
            else -> return false
        }
        return true
    }

    /** The overlay key of item [id]'s detail. */
    fun detailKey(id: String) = "store-detail-$id"

    /** The listing's summary line: what the search found nothing for when [count] items are left, else none. */
    fun summary(shell: LauncherShell, count: Int): String =
        if (count > 0) "" else "No items match \"${shell.facet.getString(SEARCH_KEY, "").trim()}\""

    /** The catalogue as the grid shows it: searched, filtered by rarity and sorted. */
    fun listing(shell: LauncherShell): List<ShopItem> {
        val store = shell.launcher.store
        val query = shell.facet.getString(SEARCH_KEY, "")
        val rarity = shell.facet.getString(RARITY_KEY, "all")
        return store.catalogue
            .filter { rarity == "all" || it.rarity.equals(rarity, ignoreCase = true) }
            .map(::shopItem)
            .filterByQuery(query)
            .sortByOption(shell.facet.getString(SORT_KEY, "newest"))
    }

    /**
     * The shop item of a catalogue entry: its category is its one feature, its description the
     * price it sells at (sale price, else price) in gems, and its release time the release month
     * that the newest and oldest orders read (ProductListKt's sortTime).
     */
    fun shopItem(item: StoreStandIn.CatalogueItem) = ShopItem(
        id = item.id,
        name = item.name,
        category = item.category,
        description = "${item.salePrice.takeIf { it > 0L } ?: item.price} gems",
        price = item.price,
        salePrice = item.salePrice,
        imageUrl = item.image ?: "",
        tags = item.tags,
        features = listOf(item.category),
        assetPath = item.image,
        releaseTime = releaseMonth(item.released),
    )

    /** A "March 2026" release date as months (year × 12 + month); 0, the oldest, when it reads as none. */
    private fun releaseMonth(released: String): Long =
        runCatching { YearMonth.parse(released.trim(), RELEASED) }.map { it.year * 12L + it.monthValue }.getOrDefault(0L)

    private val RELEASED = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)

    /**
     * The grid card's item: the owned state or the price under the title, a View button; and what
     * its preview shows from the catalogue entry (description, collection, release date, owners).
     */
    fun marketplaceItem(store: StoreStandIn, item: ShopItem): MarketplaceItem {
        val entry = store.item(item.id)!!
        return MarketplaceItem(
            id = item.id,
            name = item.name,
            rarityLabel = entry.rarity,
            rarityColor = Color(entry.rarityColor),
            accentColor = Color(entry.accent),
            action = viewAction(item.id),
            image = item.imageUrl.ifBlank { null },
            subtitle = if (store.owns(item.id)) item.ownedLabel else item.description,
            actionLabel = item.actionLabel,
            label = item.category,
            description = entry.description,
            collection = entry.collection,
            releaseDate = entry.released,
            ownersText = "${entry.owners}",
            ownersCaption = "owners",
        )
    }
}
