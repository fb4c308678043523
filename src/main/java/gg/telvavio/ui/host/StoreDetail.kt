/*
 * The Store's item detail, opened over the content from a card's button: the item's shop card
 * (MarketplaceItemCard's renderCard, greyed out with its owned badge when owned), its price card
 * (NavCardLayoutKt's addPriceCard: the buy control with the price, the promo pill, the trade and
 * market rows, the paid/free gems breakdown), the owned notice for an owned item and what billing
 * answered the last purchase of it.
 */
package gg.telvavio.ui.host

import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.ActionItemSpec
import gg.telvavio.ui.components.BreakdownSpec
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.addPriceCard
import gg.telvavio.ui.components.addTextBlock
import gg.telvavio.ui.components.renderCard

/** Builds the detail of one catalogue item into the overlay. */
object StoreDetail {
    /** The node id of the detail's panel. */
    const val PANEL = "store-detail"

    /** The node id of the buy control. */
    const val BUY = "store-detail-price"

    private const val WIDTH = 720
    private const val HEIGHT = 380

    fun build(scope: ComponentScope, shell: LauncherShell, id: String, width: Float, height: Float) {
        val store = shell.launcher.store
        val entry = store.item(id) ?: return
        val item = StoreScreen.shopItem(entry)
        val theme = shell.theme
        scope.panel(PANEL) {
            bounds {
                x(Dimension.Pixels(((width - WIDTH) / 2f).coerceAtLeast(0f)))
                y(Dimension.Pixels(((height - HEIGHT) / 2f).coerceAtLeast(0f)))
                width(Dimension.Pixels(WIDTH.toFloat()))
                height(Dimension.Pixels(HEIGHT.toFloat()))
            }
            style {
                background(TextValue.literal(theme.surfaceRaised))
                radius(12)
                // Depth adds up along the tree: 100 keeps the detail over the grid's cards.
                zIndex(100)
            }
            renderCard("$PANEL-card", item, ComponentProps(widget = ComponentKind.MarketplaceItem, id = "store.detail.card"), 24, 24, 220, 332, 1f, theme, ownedState = store.owns(id))
            addTextBlock(
                "$PANEL-title", item.name, 268, 24, WIDTH - 292, 36, TextStyle.Title, theme.text,
                ComponentProps(id = "store.detail.title"), 1f,
            )
            val owned = store.owns(id)
            addTextBlock(
                "$PANEL-status",
                if (owned) "${item.ownedTitle}. ${item.ownedMessage}" else item.category,
                268, 64, WIDTH - 292, 24, TextStyle.Body, theme.textMuted,
                ComponentProps(id = "store.detail.status"), 1f,
            )
            // The price card spans the panel (its controls are right-aligned, clear of the item's card):
            // narrower, addPriceCard's layout squeezes the buy control below the promo pill's width.
            box("$PANEL-price-area") {
                bounds {
                    x(Dimension.Pixels(0f))
                    y(Dimension.Pixels(120f))
                    width(Dimension.Pixels(WIDTH.toFloat()))
                    height(Dimension.Pixels(220f))
                }
                addPriceCard(
                    BUY,
                    ActionItemSpec(
                        label = "Buy ${item.name}",
                        icon = StoreScreen.buyAction(id),
                        subtitle = item.description,
                        description = "Trade",
                        trailingIcon = LauncherShell.navAction(NavSection.Trading),
                        hint = "Market",
                        badgeIcon = LauncherShell.navAction(NavSection.Store),
                        style = BreakdownSpec("Paid gems", store.gems.toString(), "Free gems", store.freeGems.toString()),
                        promoText = entry.promo,
                    ),
                    WIDTH,
                    ComponentProps(widget = ComponentKind.Card, id = "store.detail.price"),
                    1f,
                    theme,
                    y = 24,
                )
            }
            store.purchases.lastOrNull { it.itemId == id }?.let { purchase ->
                val answer = if (store.owns(id)) "Billing answered ${purchase.status}." else "Billing answered ${purchase.status}: the item is not owned."
                addTextBlock(
                    "$PANEL-payment", answer,
                    268, 96, WIDTH - 292, 24, TextStyle.Body, Color(0xFFFFB02BL),
                    ComponentProps(id = "store.detail.payment"), 1f,
                )
            }
        }
    }
}
