/*
 * The store models' parts: a product card's pricing badge, tag labels, countdown and
 * stock, a store category's sort order, the catalogue's filter chips, a news item's entries and a
 * meta card's tags.
 * Nothing reads their members, so they carry none; ServerEntry2 is the server list's entry.
 */
package gg.telvavio.ui.components

/** A product card's pricing badge (ProductCard.badge). */
class Pricing

/** A tag label on a product card (ProductCard.tags). */
class TagLabel

/** A product card's countdown (ProductCard.countdown). */
class Countdown

/** A product card's stock (ProductCard.stock). */
class StockInfo

/** A store category's sort order (StoreCategory.sortOrder). */
class SortOrder

/** A filter chip of the catalogue (CatalogState.filters). */
class FilterChip

/** One entry of a news item (NewsItem.items). */
class NewsEntry

/** A tag of a meta card (MetaCard.tags). */
class TagSpec

/** [ServerEntry] under the name CardSpec's items take. */
typealias ServerEntry2 = ServerEntry
