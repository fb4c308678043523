/*
 * Tests for Home's promo cards (CardLayout's addCard over a HeaderConfig, laid out by
 * computeCardLayout, from the home stand-in's promo cards) through the shell as the start makes
 * it: the button opens the store item it names and the card its own destination; then the layout
 * rules the cards rest on (the art only with artwork, lines dropped for room but never the title),
 * and the prize card's status branches (CardRenderer's renderPrizeCard, which no screen calls).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Attribute
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.componentTree
import gg.telvavio.ui.components.BoundText
import gg.telvavio.ui.components.CardData
import gg.telvavio.ui.components.CardRenderer
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.EventStatus
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.ProductKind
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import java.io.File

class Cards3Test {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Lays the shell out, finds the command under the point of [id] at ([fx], [fy]) of its box and dispatches it. */
    private fun clickOn(id: String, fx: Float = 0.5f, fy: Float = 0.5f) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width * fx, r.y + r.height * fy)!!)
    }

    private val bundle = HomeScreen.promoCardId(0)
    private val giveaway = HomeScreen.promoCardId(1)

    @Test
    fun promoCardsButtonOpensTheStoreItemAndTheCardItsDestination() {
        shell.select(NavSection.Home)
        val tree = layout()
        val art = tree.findChild(HomeScreen.artCardId(2))!!.rect
        assertTrue(tree.findChild(bundle)!!.rect.y > art.y)
        clickOn("$bundle-button")
        assertEquals(NavSection.Store, shell.selected)
        assertEquals(StoreScreen.detailKey("ember-cape"), shell.overlayKey)
        shell.closeOverlay()
        shell.select(NavSection.Home)
        clickOn(bundle, 0.05f, 0.1f)
        assertEquals(NavSection.Store, shell.selected)
        assertNull(shell.overlayKey)
    }

    @Test
    fun promoCardShowsArtOnlyWithArtworkAndDropsLinesForRoomButNeverTheTitle() {
        shell.select(NavSection.Home)
        val tree = layout()
        // The side card: art on the right of its text; the kicker and subtitle make no room beside the button.
        val card = tree.findChild(bundle)!!.rect
        assertTrue(tree.findChild("$bundle-art")!!.rect.x > card.x + card.width / 2)
        assertNull(tree.findChild("$bundle-kicker"))
        assertNull(tree.findChild("$bundle-subtitle"))
        assertNotNull(tree.findChild("$bundle-title"))
        // No artwork: no art, the kicker kept, the two-line description dropped for room.
        assertNull(tree.findChild("$giveaway-art"))
        assertNotNull(tree.findChild("$giveaway-kicker"))
        assertNull(tree.findChild("$giveaway-description"))
        assertNotNull(tree.findChild("$giveaway-title"))
    }

    @Test
    fun promoCardsWithoutArtCardsKeepTheirColumnBesideTheBannersAndTheFeaturedRow() {
        // The start's data less its art cards: the promo cards alone take the column.
        val data = Json.parseToJsonElement(File(LauncherServer.DEFAULT_DATA).readText()).jsonObject
        val home = JsonObject(data["home"]!!.jsonObject - "artCards")
        val shell = LauncherShell(LauncherServer(JsonObject(data + ("home" to home))))
        shell.select(NavSection.Home)
        val tree = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())
        val beside = tree.children.filter { it.id.matches(Regex("home-(banner|card)-\\d+")) }
        assertTrue(beside.isNotEmpty())
        for (promo in listOf(bundle, giveaway).map { tree.findChild(it)!!.rect }) for (e in beside) {
            val r = e.rect
            assertTrue(r.x + r.width <= promo.x || r.y >= promo.y + promo.height || r.y + r.height <= promo.y, "${e.id} $r under $promo")
        }
    }

    private fun Attribute.find(name: String): Attribute? =
        if (this.name == name) this else children.firstNotNullOfOrNull { it.find(name) }

    /** Whether a node under this one is named [prefix] or starts with it and a dash. */
    private fun Attribute.has(prefix: String): Boolean =
        name == prefix || name.startsWith("$prefix-") || children.any { it.has(prefix) }

    private fun prizeCard(data: CardData) = componentTree("root") {
        CardRenderer.renderPrizeCard(this, "prize", data, ComponentScope2(id = "prize"), 360, 140)
    }.root

    @Test
    fun prizeCardShowsTheLiveDotAndEntrantsWhenLiveAndTheClockOnlyWhenScheduled() {
        val prizes = listOf("Frost Wings" to ProductKind.Cosmetic, "500 gems" to ProductKind.Gems, "Cape" to null)
        val clocks = listOf(BoundText("d", TextValue.literal("3"), "days"))
        val live = prizeCard(
            CardData("spring", EventStatus.Live, "Spring Giveaway", null, clocks, prizes = prizes, action = Icon2("rewards.enter.spring"),
                entrantsText = "3 entered", elapsedLabel = TextValue.literal("2h"), ctaText = "Enter"),
        )
        assertNotNull(live.find("prize-live-dot"))
        assertNotNull(live.find("prize-entrants"))
        assertTrue(live.has("prize-prize-0"))
        assertNotNull(live.find("prize-cta"))
        assertNull(live.find("prize-clock-unit-d"))
        val scheduled = prizeCard(
            CardData("summer", EventStatus.Scheduled, "Summer Giveaway", null, clocks, action = null, primaryPrizeName = "Sun Hat"),
        )
        assertNull(scheduled.find("prize-live-dot"))
        assertNotNull(scheduled.find("prize-clock-unit-d"))
        assertNotNull(scheduled.find("prize-prize-name"))
        assertTrue(!scheduled.has("prize-prize-0"))
        assertNull(scheduled.find("prize-cta"))
    }
}
