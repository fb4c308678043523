/*
 * Tests for Home's art cards (ArtCard's renderArtCard over the home stand-in's art cards)
 * through the shell as the start makes it: a card's action graphic, its click and its tag fire the
 * actions its data names; then the branches the card rests on (art layout or compact layout, the
 * tag, the body and the page dots only where the data has them).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StoreCards2Test {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Lays the shell out, finds the command under the point of [id] at ([fx], [fy]) of its box and dispatches it. */
    private fun clickOn(id: String, fx: Float = 0.5f, fy: Float = 0.5f) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width * fx, r.y + r.height * fy)!!)
    }

    private val ember = HomeScreen.artCardId(0)
    private val gameNight = HomeScreen.artCardId(1)
    private val wardrobe = HomeScreen.artCardId(2)

    @Test
    fun artCardsStandBesideTheBannersAndTheirActionGraphicOpensTheStoreItem() {
        shell.select(NavSection.Home)
        val tree = layout()
        val banners = tree.findChild(HomeScreen.bannerId(0))!!.rect
        val cards = listOf(ember, gameNight, wardrobe).map { tree.findChild(it)!!.rect }
        assertTrue(cards.all { it.x >= banners.x + banners.width && it.x == cards[0].x })
        assertTrue(cards[0].y < cards[1].y && cards[1].y < cards[2].y)
        clickOn("$ember-action")
        assertEquals(NavSection.Store, shell.selected)
        assertEquals(StoreScreen.detailKey("ember-cape"), shell.overlayKey)
    }

    @Test
    fun compactCardsClickOpensItsDestinationAndItsTagItsOwn() {
        shell.select(NavSection.Home)
        clickOn(gameNight, 0.3f)
        assertEquals(NavSection.Servers, shell.selected)
        shell.select(NavSection.Home)
        clickOn("$gameNight-tag")
        assertEquals(NavSection.Rewards, shell.selected)
    }

    @Test
    fun cardTakesTheArtLayoutOnlyWithArtworkAndShowsWhatItsDataHas() {
        shell.select(NavSection.Home)
        val tree = layout()
        // Art layout: the artwork, the copy and the action graphic's label; no compact kicker.
        assertNotNull(tree.findChild("$ember-art-image"))
        assertEquals("Shop now", tree.findChild("$ember-action-label")!!.text)
        assertNull(tree.findChild("$ember-kicker"))
        // Compact layout: the kicker upper-cased, the tag and body where given, neither on the plain card.
        assertEquals("TONIGHT AT 8PM", tree.findChild("$gameNight-kicker")!!.text)
        assertEquals("NEW", tree.findChild("$gameNight-tag-label")!!.text)
        assertNotNull(tree.findChild("$gameNight-body"))
        assertNull(tree.findChild("$wardrobe-tag"))
        assertNull(tree.findChild("$wardrobe-body"))
        // Page dots only for the card with more than one page, one per page.
        assertNotNull(tree.findChild("$gameNight-dots-2"))
        assertNull(tree.findChild("$gameNight-dots-3"))
        assertNull(tree.findChild("$ember-dots"))
    }
}
