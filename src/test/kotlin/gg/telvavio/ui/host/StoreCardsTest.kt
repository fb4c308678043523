/*
 * Tests for the Home destination's featured cards (LayeredCard's addCard over the home
 * stand-in's cards) through the shell as the start makes it; then the branches the card's layout
 * rests on (chips, meta line, art and fallback art, the art not covered by an opaque layer).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.render.Element as Draw
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StoreCardsTest {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())
    private fun LayoutNode.node(id: String) = findChild(id)

    @Test
    fun homeShowsTheFeaturedCardsInARowUnderTheBanners() {
        shell.select(NavSection.Home)
        val tree = layout()
        val cards = shell.launcher.home.cards.indices.map { tree.node(HomeScreen.cardId(it))!! }
        assertEquals(3, cards.size)
        assertEquals(listOf("Ember Cape weekend", "Skywars season 4", "Builders' contest: the frozen city"),
            cards.indices.map { tree.node(HomeScreen.cardId(it) + "-title")!!.text })
        val lastBanner = tree.node(HomeScreen.bannerId(shell.launcher.home.banners.lastIndex))!!.rect
        assertTrue(cards.all { it.rect.y >= lastBanner.y + lastBanner.height && it.rect.y == cards[0].rect.y })
        assertTrue(cards[0].rect.x < cards[1].rect.x && cards[1].rect.x < cards[2].rect.x)
    }

    @Test
    fun cardShowsItsChipsMetaAndArtOnlyWhereItsDataHasThem() {
        shell.select(NavSection.Home)
        val tree = layout()
        val (ember, skywars, builders) = listOf(0, 1, 2).map(HomeScreen::cardId)
        // Chips: labels upper-cased, one per chip; none for a card without chips.
        assertEquals(listOf("PVP", "NEW"), listOf(0, 1).map { tree.node("$skywars-chip-$it-label")!!.text })
        assertNull(tree.node("$builders-chip-0"))
        // The meta line only where the card has one; without it the title sits lower.
        assertNotNull(tree.node("$ember-meta"))
        assertNull(tree.node("$skywars-meta"))
        assertTrue(tree.node("$skywars-title")!!.rect.y > tree.node("$ember-title")!!.rect.y)
        // Art: the image where the card names one, else the fallback art, else neither.
        assertNotNull(tree.node("$ember-image"))
        assertNull(tree.node("$ember-image-fallback"))
        assertNull(tree.node("$builders-image"))
        assertNotNull(tree.node("$builders-image-fallback"))
        assertNull(tree.node("$skywars-image"))
        // The art shows: no opaque layer over the whole card is drawn over it.
        val drawn = LayoutCommandBuilder(shell.theme.palette).build(tree).commands
        val art = drawn.indexOfFirst { it.key == "$ember-image.image" }
        assertTrue(art >= 0 && drawn.drop(art).none { it is Draw.RoundedRect && it.bounds == (drawn[art] as Draw.Image).bounds && it.alpha == 1f && it.color.argb ushr 24 == 0xFFL })
    }
}
