/*
 * The membership page's models as PremiumPageRenderer, MembershipLayout and WorkspaceTheme read them:
 * a plan to choose (PlanOption), the perks bar (PaymentInfo), a perk's
 * comparison row (Perk) with its two stats (Stat), the member's upgrade block (Upgrade), the
 * purchase offer (Entry2, the section's action), the page's greeting profile (Header2), and the
 * labels and actions of the plan-change and cancellation panels (PlanLabels, PlanActions).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/** The state a workspace is built from: the membership page's Workspace. */
typealias SubscriptionState = Workspace

/** A section's membership card: Membership and MembershipInfo name it. */
typealias Membership = MembershipInfo

/** The membership page's content (PremiumPageContent), as WorkspaceTheme spells it. */
typealias PanelSpec3 = PremiumPageContent

/** The feature a perk preview shows. */
typealias PreviewType = PremiumFeature

/** One plan card: [isCurrent] marks the account's plan; [action] chooses it. */
data class PlanOption(
    val id: String,
    val name: String,
    val price: String,
    val cadence: String,
    val badge: String? = null,
    val isCurrent: Boolean = false,
    val action: Icon2? = null,
)

/** The perks bar: its texts, the toggle's label and action, and whether the comparison is open. */
data class PaymentInfo(
    val title: String,
    val note: String,
    val statusLabel: String,
    val toggleLabel: String,
    val onToggle: Icon2?,
    val expanded: Boolean,
) {
    /** MembershipLayout lays the comparison list out only while the bar is open. */
    val isEnabled: Boolean get() = expanded
}

/** One stat of a comparison cell: its value pill, name and caption. */
data class Stat(val value: String, val name: String, val caption: String)

/** One row of the perk comparison: the feature, its heading and the stat without and with it. */
data class Perk(
    val kind: PremiumFeature,
    val title: String,
    val tagline: String,
    val withoutStat: Stat,
    val withStat: Stat,
)

/** The member's upgrade block under the detail rows. */
data class Upgrade(val title: String, val description: String, val actionLabel: String, val action: Icon2?)

/** The purchase offer: its texts, the checkout label, the legal lines and the terms link. */
data class Entry2(
    val title: String,
    val description: String,
    val checkoutLabel: String,
    val legal: String,
    val totalNote: String? = null,
    val termsLabel: String? = null,
    val termsAction: Icon2? = null,
)

/**
 * The player the page greets and the perk previews show: [name] and the emoji beside it
 * ([subtitle]), the mystery tile's hint, the bonus chip's badge, the ranks, the auto-rank label,
 * the market's item count and fees, and the ad text.
 */
data class Header2(
    val name: String,
    val subtitle: String? = null,
    val mysteryHint: String = "",
    val badge: String = "",
    val rankEntries: List<RankEntry> = emptyList(),
    val autoLabel: String = "",
    val itemCount: String = "",
    val freeFee: String = "",
    val premiumFee: String = "",
    val adText: String = "",
)

/** The plan-change and cancellation panels' button labels. */
data class PlanLabels(
    val primary: String? = null,
    val secondary: String? = null,
    val confirmChange: String? = null,
    val goBack: String? = null,
    val confirmCancel: String? = null,
)

/** The actions the offer and the panels fire; a null one shows its button disabled or not at all. */
data class PlanActions(
    val signIn: Icon2? = null,
    val checkout: Icon2? = null,
    val confirmChange: Icon2? = null,
    val goBack: Icon2? = null,
    val confirmCancel: Icon2? = null,
)

/** The page builder WorkspaceTheme makes: CardRenderer of PremiumPageRenderer. */
typealias PremiumPageLayout = CardRenderer

/** The perk preview a comparison cell draws: ItemPreview. */
typealias FeatureScene = ItemPreview
