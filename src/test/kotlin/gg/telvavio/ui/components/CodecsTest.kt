/*
 * Tests for the small codecs: gold player keys, UI key slugs, the product grid keys and the shop
 * list's sort, query filter and price reading.
 */
package gg.telvavio.ui.components

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.KeyFormatter as UiKeyFormatter

/**
 * Tests here use two KeyFormatter types: the ui one imported as UiKeyFormatter, and the components
 * one used unqualified.
 */
class CodecsTest {

    @Test
    fun goldPlayerKeyRoundTrips() {
        // The emote name appears lowercased in the key, and crowned adds a trailing /crowned
        // segment. Parsing a key without it gives false.
        val key = GoldPlayerKeyCodec.keyFor(EmoteType.WaveEmote, crowned = true)
        assertEquals("dawn.live.gold-player/waveemote/crowned", key)
        assertEquals(EmoteType.WaveEmote to true, GoldPlayerKeyCodec.parseKey(key))
        assertEquals(EmoteType.Clap to false, GoldPlayerKeyCodec.parseKey(GoldPlayerKeyCodec.keyFor(EmoteType.Clap, false)))
    }

    @Test
    fun goldPlayerKeyRefusesForeignPrefixUnknownEmoteAndUpperCase() {
        // parseKey returns null rather than throwing in each case: another prefix, an emote name
        // it does not know, and an emote written with capitals.
        assertNull(GoldPlayerKeyCodec.parseKey("dawn.live.silver-player/clap"))
        assertNull(GoldPlayerKeyCodec.parseKey("dawn.live.gold-player/moonwalk"))
        assertNull(GoldPlayerKeyCodec.parseKey("dawn.live.gold-player/Clap/crowned"))
    }

    @Test
    fun uiKeyFormatterSlugsAndJoins() {
        // The leading spaces are dropped, the comma and the space after it each become a hyphen
        // (two in a row), and the trailing ! leaves nothing. key joins its parts with single
        // hyphens.
        assertEquals("hello--world", UiKeyFormatter.format("  Hello, World!"))
        assertEquals("main-menu-play", UiKeyFormatter.key("Main Menu", "Play!"))
    }

    @Test
    fun uiKeyFormatterEdgeCases() {
        // Only separators: the fallback; not strict: case kept; the limit counts kept characters.
        assertEquals("icon", UiKeyFormatter.format("!!", "icon"))
        assertEquals("Gold-Cape", UiKeyFormatter.format("Gold Cape", "icon", strict = false))
        // With a limit of 3, the kept characters are a, b and the hyphen after them, and the
        // result ends on ab with no hyphen.
        assertEquals("ab", UiKeyFormatter.format("--ab-cd", maxLength = 3))
        // Empty parts still give key-item, so empty input does not produce an empty key.
        assertEquals("key-item", UiKeyFormatter.key("", ""))
    }

    @Test
    fun productGridKeysNameRowsItemsAndEncodedIds() {
        val range = ItemRange(0, 2, 0, 11, columns = 4, itemSize = 100, viewSize = 250, contentSize = 300)
        // The grid key holds the range's first and last row (0-2) and first and last item (0-11);
        // columns and sizes do not appear in it.
        assertEquals("shop-products:rows:0-2:items:0-11", KeyFormatter.gridKey("shop", range))
        // The space in the product id is escaped as _u0020, while vendorKey leaves the underscore
        // in a_b unchanged.
        assertEquals("shop-product-gold_u0020cape", KeyFormatter.productKey("shop", "gold cape"))
        assertEquals("shop-vendor-a_b", KeyFormatter.vendorKey("shop", "a_b"))
    }

    /**
     * Builds a ShopItem whose first two fields both take the name and which has no tags, so only
     * the fields the sorts and filters read vary.
     */
    private fun shop(
        name: String, category: String, price: String, time: Long, url: String = "",
        features: List<String> = emptyList(),
    ) =
        ShopItem(name, name, category, price, imageUrl = url, tags = emptyList(), features = features, releaseTime = time)

    @Test
    fun shopListSortsFiltersAndReadsPrices() {
        val alpha = shop("Alpha Cape", "capes", "$12", time = 100, url = "img/alpha.png")
        val beta = shop("Beta Hat", "hats", "5 gems", time = 200, url = "img/beta.png")
        val gamma = shop("Gamma Wings", "wings", "free", time = 300)
        val items = listOf(alpha, beta, gamma)
        // "$12" and "5 gems" yield their digits; "free" has none, so it gives null.
        assertEquals(listOf(12, 5, null), items.map { it.extractPrice() })
        // price-low puts 5 before 12 and the unpriced gamma last. price-high reverses the two
        // priced items but still keeps gamma last. newest and oldest follow releaseTime 300, 200,
        // 100 and the reverse.
        assertEquals(listOf(beta, alpha, gamma), items.sortByOption("price-low"))
        assertEquals(listOf(alpha, beta, gamma), items.sortByOption("price-high"))
        assertEquals(listOf(gamma, beta, alpha), items.sortByOption("newest"))
        assertEquals(listOf(alpha, beta, gamma), items.sortByOption("oldest"))
        // The query is trimmed and matched ignoring case against name, category and image URL;
        // beta.png appears only in beta's URL.
        assertEquals(listOf(alpha), items.filterByQuery("  CAPE "))
        assertEquals(listOf(gamma), items.filterByQuery("wings"))
        assertEquals(listOf(beta), items.filterByQuery("beta.png"))
    }

    @Test
    fun priceReadsEveryDigitAndGivesNullWithoutOrPastInt() {
        // Only the part before the decimal point counts and the comma is skipped, so $1,299.99
        // reads as 1299. Eleven nines exceed Int and give null.
        assertEquals(1299, shop("a", "", "$1,299.99", 0).extractPrice())
        assertNull(shop("a", "", "no price", 0).extractPrice())
        assertNull(shop("a", "", "99999999999", 0).extractPrice())
    }

    @Test
    fun priceSortPutsAPriceWithCentsBelowALargerWholePrice() {
        val cents = shop("Cents", "", "$19.99", 0)
        val whole = shop("Whole", "", "$25", 0)
        // $19.99 reads as 19, which is below 25, so the item with cents sorts first.
        assertEquals(listOf(cents, whole), listOf(whole, cents).sortByOption("price-low"))
    }

    @Test
    fun sortBreaksTiesByNameKeepsUnpricedLastAndNormalizesTheOption() {
        val zed = shop("Zed", "", "7", time = 1)
        val amy = shop("Amy", "", "7", time = 1)
        val none = shop("Bob", "", "-", time = 9)
        val items = listOf(none, zed, amy)
        // The option is trimmed and read ignoring case. Amy and Zed tie at 7 and fall back to name
        // order in both directions, and the unpriced Bob stays last both times.
        assertEquals(listOf(amy, zed, none), items.sortByOption(" Price-High "))
        assertEquals(listOf(amy, zed, none), items.sortByOption("price-low"))
        // For oldest, Amy and Zed share time 1, so their names decide, and Bob at time 9 comes
        // last.
        assertEquals(listOf(amy, zed, none), items.sortByOption("oldest"))
        // An option it does not know gives the order newest would give here: Bob first at time 9,
        // then the tied pair by name.
        assertEquals(listOf(none, amy, zed), items.sortByOption("cheapest"))
    }

    @Test
    fun blankQueryKeepsAllAndGroupsMatchByTitleOrLinkedItems() {
        val items = listOf(shop("Gold Cape", "capes", "1", 0, features = listOf("g1")), shop("Gold Hat", "", "1", 0))
        // A blank query returns the list unchanged.
        assertEquals(items, items.filterByQuery("   "))
        val g1 = ProductCard2("g1", "Partner One", Icon2("one"))
        val g2 = ProductCard2("g2", "Partner Two", Icon2("two"))
        // g1 matches gold through a linked item, since Gold Cape lists g1 in its features. g2 has
        // no linked item, so it matches only on its own title, as the two query shows. A blank
        // query keeps both.
        assertEquals(listOf(g1), listOf(g1, g2).filterGroupsByQuery("gold", items))
        assertEquals(listOf(g2), listOf(g1, g2).filterGroupsByQuery("two", items))
        assertEquals(listOf(g1, g2), listOf(g1, g2).filterGroupsByQuery(" ", items))
    }
}
