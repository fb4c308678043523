/*
 * The membership page, opened over the content from the account's plan in Settings' Accounts
 * section (PlanCardBuilder's plan-gate badge with its upsell stamp): WorkspaceRenderer's render of a Workspace made from the billing stand-in (the plans,
 * the perks, the page's texts and the account's plan), which hands it to WorkspaceTheme's
 * addWorkspace and PremiumPageRenderer's page (intro, perks bar and comparison, then the offer for a
 * non-member or the membership card for a member).
 * Checkout, upgrade and plan change are sent to the billing stand-in, which answers UNPAID: the
 * page then shows its notice and no plan or perk is granted. A member's price row offers the
 * cancellation panel, whose confirm sends a cancellation that billing records (no payment is made).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.BillingStandIn
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Facet
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.LayerKind
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.AccountStatus
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.Entry2
import gg.telvavio.ui.components.Header2
import gg.telvavio.ui.components.ItemLabel
import gg.telvavio.ui.components.addCard
import gg.telvavio.ui.components.MembershipInfo
import gg.telvavio.ui.components.Notice
import gg.telvavio.ui.components.Option4
import gg.telvavio.ui.components.PanelAction
import gg.telvavio.ui.components.PaymentInfo
import gg.telvavio.ui.components.Perk
import gg.telvavio.ui.components.PlanActions
import gg.telvavio.ui.components.PlanLabels
import gg.telvavio.ui.components.PlanOption
import gg.telvavio.ui.components.PremiumFeature
import gg.telvavio.ui.components.PremiumPageContent
import gg.telvavio.ui.components.Severity4
import gg.telvavio.ui.components.Stat
import gg.telvavio.ui.components.Upgrade
import gg.telvavio.ui.components.Workspace
import gg.telvavio.ui.components.WorkspaceRenderer

/**
 * The membership page's model and actions. Its state is held in the shell's bound values: the
 * chosen plan ([SELECTED]), whether the perks comparison is open ([PERKS_OPEN]) and the member
 * panel's mode ([MODE]: `change` for the plan change, else the details).
 */
object MembershipScreen {
    /** The overlay's key and the page's node id. */
    const val OVERLAY = "membership"
    const val PAGE = "membership-page"

    const val OPEN = "membership.open"
    const val CHECKOUT = "membership.checkout"
    const val PLAN = "membership.plan."
    const val PERKS = "membership.perks"
    const val TERMS = "membership.terms"
    const val FOOTNOTE = "membership.footnote"
    const val UPGRADE = "membership.upgrade"
    const val CHANGE = "membership.change"
    const val CONFIRM_CHANGE = "membership.change.confirm"
    const val BACK = "membership.back"
    const val CANCEL = "membership.cancel"
    const val CONFIRM_CANCEL = "membership.cancel.confirm"

    const val SELECTED = "membership.selected"
    const val PERKS_OPEN = "membership.perks.open"
    const val MODE = "membership.mode"

    /** The plan billing refused, naming no plan it offers (its request came back with no answer); empty when none. */
    const val REFUSED = "membership.refused"

    /** The prefix of the page's node ids (PremiumPageRenderer keys its nodes `<prefix>-offer-checkout`...). */
    const val ID = "membership"

    /** The node id of the account's plan badge in Settings' Accounts section (PlanCardBuilder's gate). */
    const val PLAN_BADGE = "settings-account-plan"

    /**
     * Adds the account's plan to the Accounts section at [left], [top], [width] wide: PlanCardBuilder's
     * plan-gate badge (a member's gold card with the membership's name and the plan's, or its id when
     * billing offers no such plan; else the free plan's pill with its upsell stamp), whose click opens
     * the page. Returns the height it takes.
     */
    fun planBadge(scope: ComponentScope, shell: LauncherShell, left: Int, top: Int, width: Int): Int {
        val billing = shell.launcher.billing
        val plan = billing.plans.firstOrNull { it.id == billing.currentPlan }
        scope.box("$PLAN_BADGE-link") {
            bounds {
                x(Dimension.Pixels(left.toFloat())); y(Dimension.Pixels(top.toFloat()))
                width(Dimension.Pixels(width.toFloat())); height(Dimension.Pixels(24f))
            }
            onClick(Icon2(OPEN))
            addCard(
                this, PLAN_BADGE,
                ItemLabel(plan?.name ?: billing.currentPlan ?: billing.text("freePlan"), billing.isMember, billing.text(if (billing.isMember) "headline" else "upsell")),
                width, 0, 1f, ComponentProps(widget = ComponentKind.Badge, id = "membership.plan-badge"), 20,
            )
        }
        return 24 + 8
    }

    /** Opens the page over the content. */
    fun open(shell: LauncherShell) = shell.openOverlay(OVERLAY) { w, h -> build(this, shell, w, h) }

    /** Builds the page into the overlay, [width] by [height] pixels, less a margin. */
    fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val pageWidth = (width - 80f).coerceIn(600f, 1100f)
        val pageHeight = (height - 60f).coerceAtLeast(300f)
        scope.panel(PAGE) {
            bounds {
                x(Dimension.Pixels(((width - pageWidth) / 2f).coerceAtLeast(0f)))
                y(Dimension.Pixels(30f))
                width(Dimension.Pixels(pageWidth))
                height(Dimension.Pixels(pageHeight))
            }
            // The page's own fill: it covers the dimmed content, and a click on an empty spot of it is its own.
            style { zIndex(100); background(TextValue.literal(palette.backgroundPrimary)) }
            // On the backdrop's modal layer, so the wheel scrolls the page rather than being blocked by it.
            card { layerKind(LayerKind.Modal) }
            WorkspaceRenderer.render(
                this, ID, workspace(shell), ComponentProps(widget = ComponentKind.Shell, id = "membership"),
                pageWidth.toInt(), pageHeight.toInt(), 1f, shell.theme,
            )
        }
    }

    /** The page's model: what the billing stand-in holds for the account, and the page's bound state. */
    fun workspace(shell: LauncherShell): Workspace {
        val server = shell.launcher
        val billing = server.billing
        val t = billing::text
        val member = billing.currentPlan
        val selected = shell.facet.string(SELECTED).ifEmpty { member ?: billing.plans.firstOrNull()?.id.orEmpty() }
        val plan = billing.plans.firstOrNull { it.id == member }
        val last = billing.requests.lastOrNull()
        val unpaid = last?.takeIf { it.answer == BillingStandIn.PaymentStatus.UNPAID && it.kind != BillingStandIn.RequestKind.CANCELLATION }
        val expanded = shell.facet.string(PERKS_OPEN).isNotEmpty()
        val content = PremiumPageContent(
            title = t("columnWith"),
            subtitle = t("subtitle"),
            icon = t("withoutLabel"),
            tooltip = t("withLabel"),
            description = t("scrollHint"),
            label = t("columnWithout"),
            items = billing.perks.mapNotNull(::perk),
            style = Header2(server.accountName()),
            action = Entry2(
                t("offerTitle"), t("offerDescription"), t("checkoutLabel"), t("legal"),
                totalNote = t("totalNote"), termsLabel = t("termsLabel"), termsAction = Icon2(TERMS),
            ),
            background = plan?.let {
                MembershipInfo(
                    title = t("memberTitle"),
                    subtitle = t("greeting"),
                    key = t("greetingEnd"),
                    options = listOf(
                        Option4(t("planLabel"), "", it.name, t("changeLabel"), Icon2(CHANGE)),
                        Option4(t("priceLabel"), "", "${it.price} ${it.cadence}", t("cancelLabel"), Icon2(CANCEL)),
                    ),
                    trigger = upgradeTo(billing)?.let { Upgrade(t("upgradeTitle"), t("upgradeText"), t("upgradeLabel"), Icon2(UPGRADE)) },
                    tooltip = t("footnoteAction"),
                    style = Icon2(FOOTNOTE),
                    footer = t("footnote"),
                    layout = PaymentInfo(
                        t("perksTitle"), t("perksNote"), t("perksStatus"),
                        if (expanded) t("perksHide") else t("perksShow"), Icon2(PERKS), expanded,
                    ),
                )
            },
            shape = if (shell.facet.string(REFUSED).isNotEmpty()) {
                Notice(t("refusedTitle"), t("refusedMessage"), Severity4.Warning, null, null)
            } else {
                unpaid?.let { Notice(t("unpaidTitle"), t("unpaidMessage"), Severity4.Error, null, null) }
                    ?: last?.takeIf { it.kind == BillingStandIn.RequestKind.CANCELLATION }
                        ?.let { Notice(t("cancelledTitle"), t("cancelledMessage"), Severity4.Info, null, null) }
            },
        )
        val chosen = billing.plans.firstOrNull { it.id == selected }
        return Workspace(
            status = if (server.accounts.active != null) AccountStatus.Ready else AccountStatus.SignedOut,
            action = when {
                plan == null -> PanelAction.Purchase
                shell.facet.string(MODE) == "change" -> PanelAction.ChangePlan
                shell.facet.string(MODE) == "cancel" -> PanelAction.Cancellation
                else -> PanelAction.Purchase
            },
            headline = t("headline"),
            description = t("offerDescription"),
            priceText = chosen?.price.orEmpty(),
            buttonLabel = t("checkoutLabel"),
            footnote = t("footnote"),
            features = emptyList(),
            options = billing.plans.map { PlanOption(it.id, it.name, it.price, it.cadence, it.badge, it.id == member, Icon2(PLAN + it.id)) },
            product = content,
            selectedPlanId = selected,
            changePlanTitle = t("changePlanTitle"),
            cancelTitle = t("cancelTitle"),
            footerText = t("cancelCopy"),
            currentPlanLabel = plan?.let { t("currentPlan") + it.name },
            summaryName = chosen?.name,
            summaryPrice = chosen?.price,
            summaryRenewal = chosen?.cadence,
            buttonLabels = PlanLabels(confirmChange = t("confirmChange"), goBack = t("goBack"), confirmCancel = t("confirmCancel")),
            actions = PlanActions(
                signIn = Icon2(AccountsSection.SIGN_IN),
                checkout = Icon2(CHECKOUT),
                confirmChange = Icon2(CONFIRM_CHANGE),
                goBack = Icon2(BACK),
                confirmCancel = Icon2(CONFIRM_CANCEL),
            ),
        )
    }

    /** The next longer plan than the account's, which its upgrade offers; none on the longest. */
    private fun upgradeTo(billing: BillingStandIn): String? {
        val index = billing.plans.indexOfFirst { it.id == billing.currentPlan }
        return if (index < 0) null else billing.plans.getOrNull(index + 1)?.id
    }

    private fun perk(p: BillingStandIn.Perk): Perk? {
        val kind = PremiumFeature.entries.firstOrNull { it.name == p.kind } ?: return null
        return Perk(kind, p.title, p.tagline, stat(p.without), stat(p.with))
    }

    private fun stat(s: BillingStandIn.Stat) = Stat(s.value, s.name, s.caption)

    private fun Facet.string(key: String): String = (lookup(key) as? FacetValue.StringValue)?.value ?: ""

    /** Carries out the page's actions; false for any other. */
    fun handle(action: String, shell: LauncherShell): Boolean {
        val billing = shell.launcher.billing
        val selected = shell.facet.string(SELECTED).ifEmpty { billing.currentPlan ?: billing.plans.firstOrNull()?.id.orEmpty() }
        when {
            action == OPEN -> open(shell)
            action.startsWith(PLAN) -> {
                shell.setValue(SELECTED, FacetValue.StringValue(action.removePrefix(PLAN)))
                shell.setValue(REFUSED, FacetValue.StringValue(""))
            }
            action == CHECKOUT -> send(shell, BillingStandIn.RequestKind.CHECKOUT, selected)
            action == PERKS ->
                shell.setValue(PERKS_OPEN, FacetValue.StringValue(if (shell.facet.string(PERKS_OPEN).isEmpty()) "open" else ""))
            action == TERMS -> shell.copy(billing.text("termsAddress"))
            action == FOOTNOTE -> shell.copy(billing.text("footnoteAddress"))
            action == UPGRADE -> upgradeTo(billing)?.let { send(shell, BillingStandIn.RequestKind.UPGRADE, it) }
            action == CHANGE -> shell.setValue(MODE, FacetValue.StringValue("change"))
            action == BACK -> shell.setValue(MODE, FacetValue.StringValue(""))
            action == CANCEL -> shell.setValue(MODE, FacetValue.StringValue("cancel"))
            action == CONFIRM_CANCEL -> {
                billing.currentPlan?.let { send(shell, BillingStandIn.RequestKind.CANCELLATION, it) }
                shell.setValue(MODE, FacetValue.StringValue(""))
            }
            action == CONFIRM_CHANGE -> send(shell, BillingStandIn.RequestKind.PLAN_CHANGE, selected)
            else -> return false
        }
        return true
    }

    /** Sends a [kind] request for [planId] to billing; one it answers nothing (no such plan) is told on the page. */
    private fun send(shell: LauncherShell, kind: BillingStandIn.RequestKind, planId: String) {
        val answer = shell.launcher.billing.request(kind, planId)
        shell.setValue(REFUSED, FacetValue.StringValue(if (answer == null) planId.ifEmpty { "none" } else ""))
    }
}
