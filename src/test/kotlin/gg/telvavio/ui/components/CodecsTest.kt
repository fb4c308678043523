/*
 * Tests for the small codecs: gold player keys, UI key slugs and the product grid keys.
 */
package gg.telvavio.ui.components

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import gg.telvavio.ui.KeyFormatter as UiKeyFormatter

class CodecsTest {

    @Test
    fun goldPlayerKeyRoundTrips() {
        val key = GoldPlayerKeyCodec.keyFor(EmoteType.WaveEmote, crowned = true)
        assertEquals("dawn.live.gold-player/waveemote/crowned", key)
        assertEquals(EmoteType.WaveEmote to true, GoldPlayerKeyCodec.parseKey(key))
        assertEquals(EmoteType.Clap to false, GoldPlayerKeyCodec.parseKey(GoldPlayerKeyCodec.keyFor(EmoteType.Clap, false)))
    }

    @Test
    fun goldPlayerKeyRefusesForeignPrefixUnknownEmoteAndUpperCase() {
        assertNull(GoldPlayerKeyCodec.parseKey("dawn.live.silver-player/clap"))
        assertNull(GoldPlayerKeyCodec.parseKey("dawn.live.gold-player/moonwalk"))
        assertNull(GoldPlayerKeyCodec.parseKey("dawn.live.gold-player/Clap/crowned"))
    }

    @Test
    fun uiKeyFormatterSlugsAndJoins() {
        assertEquals("hello--world", UiKeyFormatter.format("  Hello, World!"))
        assertEquals("main-menu-play", UiKeyFormatter.key("Main Menu", "Play!"))
    }

    @Test
    fun uiKeyFormatterEdgeCases() {
        // Only separators: the fallback; not strict: case kept; the limit counts kept characters.
        assertEquals("icon", UiKeyFormatter.format("!!", "icon"))
        assertEquals("Gold-Cape", UiKeyFormatter.format("Gold Cape", "icon", strict = false))
        assertEquals("ab", UiKeyFormatter.format("--ab-cd", maxLength = 3))
        assertEquals("key-item", UiKeyFormatter.key("", ""))
    }

    @Test
    fun productGridKeysNameRowsItemsAndEncodedIds() {
        val range = ItemRange(0, 2, 0, 11, columns = 4, itemSize = 100, viewSize = 250, contentSize = 300)
        assertEquals("shop-products:rows:0-2:items:0-11", KeyFormatter.gridKey("shop", range))
        assertEquals("shop-product-gold_u0020cape", KeyFormatter.productKey("shop", "gold cape"))
        assertEquals("shop-vendor-a_b", KeyFormatter.vendorKey("shop", "a_b"))
    }
}
