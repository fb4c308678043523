/*
 * Tests for the membership page through the shell as the start makes it: opened from the
 * account's plan in Settings' Accounts section, checkout answered UNPAID by the billing stand-in
 * (no plan granted, the page's notice shown), and the member's perks toggle; then the branches
 * the page rests on.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.BillingStandIn
import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.Vec2
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.io.File

class MembershipScreenTest {
    /** The data file, with the account holding [plan] when one is given. */
    private fun server(plan: String? = null): LauncherServer {
        val data = Json.parseToJsonElement(File(LauncherServer.DEFAULT_DATA).readText()).jsonObject
        if (plan == null) return LauncherServer(data)
        val membership = JsonObject(data["membership"]!!.jsonObject + ("currentPlan" to JsonPrimitive(plan)))
        return LauncherServer(JsonObject(data + ("membership" to membership)))
    }

    private var server = server()
    private var shell = LauncherShell(server)

    /** How far the page's list is scrolled down. */
    private var scroll = 0f

    private fun layout(): LayoutNode =
        LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, mapOf(MembershipScreen.ID to Vec2(0f, scroll)))

    /** Scrolls the page so the section [id] (a node the page lays out at once) starts near its top. */
    private fun scrollTo(id: String) {
        scroll += (layout().findChild(id) ?: error("no node $id")).rect.y - 100f
    }

    /** Dispatches the command under the centre of [id]. */
    private fun clickOn(id: String) {
        val tree = layout()
        val r = (tree.findChild(id) ?: error("no node $id")).rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    private fun openPage() {
        clickOn("shell-rail-item-settings")
        clickOn("settings-sidebar-accounts")
        clickOn("settings-account-plan-upsell")
    }

    @Test
    fun thePlanBadgesUpsellOpensTheOfferPage() {
        openPage()
        assertEquals(MembershipScreen.OVERLAY, shell.overlayKey)
        scrollTo("membership-offer")
        val tree = layout()
        assertEquals("Get Gold", tree.findChild("membership-offer-title")?.text)
        assertNotNull(tree.findChild("membership-offer-checkout"))
        assertNull(tree.findChild("membership-membership"))
    }

    @Test
    fun checkoutIsAnsweredUnpaidAndGrantsNoPlan() {
        openPage()
        scrollTo("membership-offer")
        clickOn("membership-offer-plan-yearly")
        clickOn("membership-offer-checkout")
        val request = server.billing.requests.single()
        assertEquals(BillingStandIn.RequestKind.CHECKOUT to "yearly", request.kind to request.planId)
        assertEquals(BillingStandIn.PaymentStatus.UNPAID, request.answer)
        assertNull(server.billing.currentPlan)
        assertEquals("Payment not completed", layout().findChild("membership-offer-notice-title")?.text)
        assertNull(layout().findChild("membership-membership"))
    }

    @Test
    fun theMembersPerksToggleOpensAndClosesTheComparison() {
        server = server("monthly"); shell = LauncherShell(server)
        clickOn("shell-rail-item-settings")
        clickOn("settings-sidebar-accounts")
        clickOn("settings-account-plan")
        scrollTo("membership-perks")
        assertNull(layout().findChild("membership-row-emotewheel-with"))
        clickOn("membership-perks-toggle")
        assertNotNull(layout().findChild("membership-row-emotewheel-with"))
        clickOn("membership-perks-toggle")
        assertNull(layout().findChild("membership-row-emotewheel-with"))
    }
}
