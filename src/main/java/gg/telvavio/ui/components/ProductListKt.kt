/*
 * Filters and orders shop items and product groups for display. Any sort string maps through
 * normalizeSort to one of four orders. Price orders read a number from the description via
 * extractPrice, while newest and oldest use sortTime. Query filters match trimmed, lowercased
 * substrings of name, category or image URLs, and groups also match through their linked items.
 */
package gg.telvavio.ui.components

// Reads the first number in the description, allowing thousands commas and dropping any cents.
internal fun ShopItem.extractPrice(): Int? {
    val digits = Regex("\\d+(?:,\\d{3})*").find(description)?.value?.filter { it.isDigit() }
    // Yields null when there is no number or it is too large for an Int, so "$1,299.99"
    // gives 1299.
    return digits?.toIntOrNull()
}

internal fun normalizeSort(sort: String?): String {
    // Trims and lowercases first, so " Price-Low " gives "price-low", while null or unknown values
    // give "newest".
    return when (sort?.trim()?.lowercase()) {
        "price-low" -> "price-low"
        "price-high" -> "price-high"
        "oldest" -> "oldest"
        else -> "newest"
    }
}

internal fun List<ShopItem>.sortByOption(sort: String): List<ShopItem> {
    val normalized = normalizeSort(sort)
    // False sorts before true, so items without a price come last in both price orders, and the
    // name breaks ties.
    return when (normalized) {
        "price-low" -> this.sortedWith(
            compareBy<ShopItem> { it.extractPrice() == null }
                .thenBy { it.extractPrice() ?: 0 }
                .thenBy { it.name }
        )
        "price-high" -> this.sortedWith(
            compareBy<ShopItem> { it.extractPrice() == null }
                .thenByDescending { it.extractPrice() ?: 0 }
                .thenBy { it.name }
        )
        "oldest" -> this.sortedWith(compareBy<ShopItem> { it.sortTime() }.thenBy { it.name })
        else -> this.sortedWith(compareByDescending<ShopItem> { it.sortTime() }.thenBy { it.name })
    }
}

// The newest and oldest orders read the item's release time.
internal fun ShopItem.sortTime(): Long = releaseTime

internal fun List<ShopItem>.filterByQuery(query: String): List<ShopItem> {
    val q = query.trim().lowercase()
    // A blank query returns the list unchanged.
    if (q.isBlank()) return this
    return this.filter { item ->
        item.name.lowercase().contains(q) ||
            item.category.lowercase().contains(q) ||
            item.imageUrl.lowercase().contains(q)
    }
}

// A group matches by its own title or by any of its items matching the query.
internal fun List<ProductCard2>.filterGroupsByQuery(query: String, items: List<ShopItem>): List<ProductCard2> {
    val q = query.trim().lowercase()
    if (q.isBlank()) return this
    // An item counts only when its features hold the group id, and every item is checked for
    // each group.
    return this.filter { group ->
        group.title.lowercase().contains(q) ||
            items.any { item ->
                group.id in item.features &&
                    (
                        item.name.lowercase().contains(q) ||
                            item.category.lowercase().contains(q) ||
                            item.imageUrl.lowercase().contains(q)
                        )
            }
    }
}
