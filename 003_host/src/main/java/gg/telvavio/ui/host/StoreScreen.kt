/*
 * The Store destination: the store stand-in's catalogue as marketplace item cards (CardRenderer's
 * renderCard), narrowed by the search query (ProductListKt's filterByQuery) and the rarity filter
 * and ordered by the sort option (sortByOption), all three read from the shell's bound values. A
 * card's button opens the item's detail over the content; buying sends the item to the billing
 * stand-in, whose answer the detail shows.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.StoreStandIn
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.MarketplaceItem
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.ShopItem
import gg.telvavio.ui.components.filterByQuery
import gg.telvavio.ui.components.renderCard
import gg.telvavio.ui.components.sortByOption

/** The Store screen, over the shell's store stand-in. */
object StoreScreen : ShellScreen {
    override val section = NavSection.Store

    /** The bound value the search field's query is typed into. */
    const val SEARCH_KEY = "store.search.query"

    /** The bound value of the sort select: newest, oldest, price-low or price-high. */
    const val SORT_KEY = "store.filter.sort"

    /** The bound value of the rarity select: a rarity, or "all". */
    const val RARITY_KEY = "store.filter.rarity"

    /** The action a card's button fires to open item [id]'s detail. */
    fun viewAction(id: String) = Icon2("store.view.$id")

    /** The action the detail's buy control fires for item [id]. */
    fun buyAction(id: String) = Icon2("store.buy.$id")

    /** The node id of item [id]'s card in the grid. */
    fun cardId(id: String) = "store-item-$id"

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val items = listing(shell)
        // Four columns of 314-high cards with 16-wide gutters, as the listing grid lays them.
        val itemWidth = ((width.toInt() - 36 - 16 - 16 * 3) / 4).coerceAtLeast(1)
        for ((index, item) in items.withIndex()) {
            card(scope, shell, item, cardId(item.id), 18 + (index % 4) * (itemWidth + 16), 88 + (index / 4) * 330, itemWidth)
        }
    }

    /** [item]'s marketplace card (CardRenderer's renderCard) as node [nodeId], [width] wide at ([x], [y]). */
    fun card(scope: ComponentScope, shell: LauncherShell, item: ShopItem, nodeId: String, x: Int, y: Int, width: Int) = renderCard(
        scope,
        nodeId,
        marketplaceItem(shell.launcher.store, item),
        ComponentProps(size = ComponentKind.MarketplaceItem, id = "store.item.${item.id}"),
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
     * price it sells at (sale price, else price) in gems.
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
    )

    /** The grid card's item: the owned state or the price under the title, a View button. */
    private fun marketplaceItem(store: StoreStandIn, item: ShopItem): MarketplaceItem {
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
        )
    }
}
