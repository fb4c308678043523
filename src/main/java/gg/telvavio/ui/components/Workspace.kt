/*
 * Immutable snapshot of what a panel shows for one account status. Only status, headline,
 * description, priceText, buttonLabel, footnote, features and options must be passed. Every other
 * field falls back to null or a fixed default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/**
 * Default expressions run on each construction, so paymentDetails, summary and icon are built anew
 * unless passed. Progress starts as a literal 0.0f and tier as Gold. Generated equals compares
 * every field, lists included. Use copy to change one field.
 */
data class Workspace(
    val status: AccountStatus,
    val action: PanelAction = PanelAction.Purchase,
    val headline: String,
    val description: String,
    val priceText: String,
    val buttonLabel: String,
    val footnote: String,
    val features: List<StoreItem>,
    val options: List<PlanOption>,
    val renewalDate: String? = null,
    val cancelUrl: String? = null,
    val manageUrl: String? = null,
    val billingNote: String? = null,
    val statusMessage: String? = null,
    val errorMessage: String? = null,
    val detailLabel: String? = null,
    val secondaryLabel: String? = null,
    val tertiaryLabel: String? = null,
    val badgeText: String? = null,
    val promoText: String? = null,
    val promoCode: String? = null,
    val linkText: String? = null,
    val linkUrl: String? = null,
    val iconKey: String? = null,
    val trailingText: String? = null,
    val eyebrowText: String? = null,
    val footerText: String? = null,
    val legalText: String? = null,
    val paymentDetails: ProfileFields = ProfileFields(),
    val summary: ThemeSlots2 = ThemeSlots2(),
    val badge: Icon2? = null,
    val imageUrl: String? = null,
    val progress: TextValue<Float> = TextValue.Factory.literal(0.0f),
    val icon: Color = Color.ColorPalette.transparent,
    val tier: ButtonStyle2 = ButtonStyle2.Gold,
    val product: PremiumPageContent? = null,
    val selectedPlanId: String? = null,
    val changePlanTitle: String = "",
    val currentPlanLabel: String? = null,
    val summaryName: String? = null,
    val summaryPrice: String? = null,
    val summaryRenewal: String? = null,
    val cancelTitle: String? = null,
    val buttonLabels: PlanLabels = PlanLabels(),
    val actions: PlanActions = PlanActions(),
)
