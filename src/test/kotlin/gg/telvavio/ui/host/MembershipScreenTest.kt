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

/**
 * Each test works on fresh server and shell properties. openPage reaches the offer through the
 * upsell of an account with no plan. openMemberPage first rebuilds both properties with a plan
 * set, then enters through the plan row.
 */
class MembershipScreenTest {
    /** The data file, with the account holding [plan] when one is given, and signed out when [signedOut]. */
    private fun server(plan: String? = null, signedOut: Boolean = false): LauncherServer {
        // Reads the default data file again on every call, so edits made to one server's data
        // never reach another.
        var data = Json.parseToJsonElement(File(LauncherServer.DEFAULT_DATA).readText()).jsonObject
        // Adding a pair to a map replaces that key, so only membership.currentPlan changes and the
        // other membership fields are kept. The !! requires the data to hold a membership object.
        if (plan != null) data = JsonObject(data + ("membership" to JsonObject(data["membership"]!!.jsonObject + ("currentPlan" to JsonPrimitive(plan)))))
        // Overwrites accounts.active in the same way. With this change,
        // aSignedOutAccountsCheckoutSignsInAndSendsNothingToBilling expects checkout to sign the
        // account in as "wren".
        if (signedOut) data = JsonObject(data + ("accounts" to JsonObject(data["accounts"]!!.jsonObject + ("active" to JsonPrimitive("")))))
        return LauncherServer(data)
    }

    private fun openMemberPage(plan: String) {
        // The shell must be built after the new server is assigned, or it would read the previous
        // server's data. scroll is not reset here; scrollTo still works because it moves by an
        // offset from wherever the list currently sits.
        server = server(plan); shell = LauncherShell(server)
        clickOn("shell-rail-item-settings")
        clickOn("settings-sidebar-accounts")
        // Members enter through the plan row. The upsell is absent once a plan is held, as the
        // platinum case checks.
        clickOn("settings-account-plan")
    }

    /**
     * Declared before shell, so the shell's initialiser sees this server. The property and the
     * server() function share a name.
     */
    private var server = server()
    private var shell = LauncherShell(server)

    /** How far the page's list is scrolled down. */
    private var scroll = 0f

    /**
     * The scroll offset is given only to the membership page's scroll area; every other scroll
     * area is laid out at zero.
     */
    private fun layout(): LayoutNode =
        LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, mapOf(MembershipScreen.ID to Vec2(0f, scroll)))

    /** Scrolls the page so the section [id] (a node the page lays out at once) starts near its top. */
    private fun scrollTo(id: String) {
        // The rect is measured with the current scroll already applied, so adding its y minus 100
        // moves the node to about y = 100. For example, a node at y 640 with scroll 0 makes scroll
        // 540.
        scroll += (layout().findChild(id) ?: error("no node $id")).rect.y - 100f
    }

    /** Dispatches the command under the centre of [id]. */
    private fun clickOn(id: String) {
        // A single tree supplies both the rect and the command set, so the click is resolved
        // against the same layout it was measured in.
        val tree = layout()
        val r = (tree.findChild(id) ?: error("no node $id")).rect
        // The !! fails the test if no command lies under the centre of the node.
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    private fun openPage() {
        clickOn("shell-rail-item-settings")
        clickOn("settings-sidebar-accounts")
        // The upsell control appears only for an account without a plan.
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
        // The membership card stays absent while the account holds no plan.
        assertNull(tree.findChild("membership-membership"))
    }

    @Test
    fun checkoutIsAnsweredUnpaidAndGrantsNoPlan() {
        openPage()
        scrollTo("membership-offer")
        // Picking yearly first makes the checkout request carry "yearly". A checkout with no pick,
        // as in the paid test, yields "monthly".
        clickOn("membership-offer-plan-yearly")
        clickOn("membership-offer-checkout")
        // single() also checks that exactly one request was sent.
        val request = server.billing.requests.single()
        assertEquals(BillingStandIn.RequestKind.CHECKOUT to "yearly", request.kind to request.planId)
        assertEquals(BillingStandIn.PaymentStatus.UNPAID, request.answer)
        assertNull(server.billing.currentPlan)
        assertEquals("Payment not completed", layout().findChild("membership-offer-notice-title")?.text)
        assertNull(layout().findChild("membership-membership"))
    }

    @Test
    fun theMembersPerksToggleOpensAndClosesTheComparison() {
        openMemberPage("monthly")
        scrollTo("membership-perks")
        assertNull(layout().findChild("membership-row-emotewheel-with"))
        clickOn("membership-perks-toggle")
        assertNotNull(layout().findChild("membership-row-emotewheel-with"))
        clickOn("membership-perks-toggle")
        assertNull(layout().findChild("membership-row-emotewheel-with"))
    }

    @Test
    fun aSignedOutAccountsCheckoutSignsInAndSendsNothingToBilling() {
        // Both properties are replaced before openPage, which reaches the new ones through clickOn
        // and layout.
        server = server(signedOut = true); shell = LauncherShell(server)
        openPage()
        scrollTo("membership-offer")
        clickOn("membership-offer-checkout")
        // Checkout signs the account in instead of sending a billing request, so the request list
        // stays empty.
        assertEquals("wren", server.accounts.active?.id)
        assertEquals(emptyList<BillingStandIn.Request>(), server.billing.requests)
    }

    @Test
    fun aPaidCheckoutMakesThePlanTheAccountsAndTheMembershipCardReplacesTheOffer() {
        openPage()
        // The answer is set before checkout is clicked, and the paid test then sees the plan
        // granted.
        server.billing.answer = BillingStandIn.PaymentStatus.PAID
        scrollTo("membership-offer")
        clickOn("membership-offer-checkout")
        assertEquals("monthly", server.billing.currentPlan)
        assertNull(layout().findChild("membership-offer"))
        assertNotNull(layout().findChild("membership-membership"))
    }

    @Test
    fun theMembersPlanChangeAndUpgradeGoToBillingAndLeaveThePlanAsItWas() {
        openMemberPage("monthly")
        scrollTo("membership-membership")
        clickOn("membership-membership-upgrade-action")
        // The expected order of requests below follows these clicks: the upgrade first, then the
        // plan change to lifetime.
        clickOn("membership-membership-row-Plan-action")
        clickOn("membership-membership-change-plan-lifetime")
        clickOn("membership-membership-change-primary")
        val sent = server.billing.requests.map { Triple(it.kind, it.planId, it.answer) }
        assertEquals(
            listOf(
                Triple(BillingStandIn.RequestKind.UPGRADE, "yearly", BillingStandIn.PaymentStatus.UNPAID),
                Triple(BillingStandIn.RequestKind.PLAN_CHANGE, "lifetime", BillingStandIn.PaymentStatus.UNPAID),
            ),
            sent,
        )
        // Neither UNPAID request changes the current plan.
        assertEquals("monthly", server.billing.currentPlan)
        clickOn("membership-membership-change-back")
        assertNull(layout().findChild("membership-membership-change"))
    }

    @Test
    fun aMembersBadgeNamesThePlanAndAnUnknownPlansCheckoutSaysBillingSentNothing() {
        openMemberPage("yearly")
        // The plan id "yearly" appears as a Gold badge with usage "Yearly".
        assertEquals("Gold" to "Yearly", layout().let { it.findChild("settings-account-plan-gold")?.text to it.findChild("settings-account-plan-usage")?.text })
        openMemberPage("platinum")
        // An id the page does not name, such as "platinum", shows raw as the usage text.
        assertEquals("platinum", layout().findChild("settings-account-plan-usage")?.text)
        assertNull(layout().findChild("settings-account-plan-upsell"))
        scrollTo("membership-offer")
        clickOn("membership-offer-checkout")
        assertEquals(emptyList<BillingStandIn.Request>(), server.billing.requests)
        assertEquals("Choose a plan", layout().findChild("membership-offer-notice-title")?.text)
    }

    @Test
    fun aMemberReachesTheCancellationPanelAndBillingOnlyRecordsTheCancellation() {
        openMemberPage("monthly")
        scrollTo("membership-membership")
        clickOn("membership-membership-row-Price-action")
        assertEquals("Cancel your plan", layout().findChild("membership-membership-cancel-title")?.text)
        // The cancellation is recorded with an UNPAID answer, and the plan stays monthly.
        clickOn("membership-membership-cancel-confirm")
        val request = server.billing.requests.single()
        assertEquals(Triple(BillingStandIn.RequestKind.CANCELLATION, "monthly", BillingStandIn.PaymentStatus.UNPAID), Triple(request.kind, request.planId, request.answer))
        assertEquals("monthly", server.billing.currentPlan)
        assertEquals("Cancellation recorded", layout().findChild("membership-membership-notice-title")?.text)
    }

    @Test
    fun theTermsLinkAndTheFootnoteActionCopyTheirAddresses() {
        openPage()
        scrollTo("membership-offer")
        clickOn("membership-offer-terms")
        // The terms link puts its address in shell.copied.
        assertEquals("billing/terms-of-sale", shell.copied)
        // A second openMemberPage rebuilds the server and shell in the middle of the test.
        openMemberPage("yearly")
        scrollTo("membership-membership")
        clickOn("membership-membership-footnote-action")
        assertEquals("billing/manage", shell.copied)
    }
}
