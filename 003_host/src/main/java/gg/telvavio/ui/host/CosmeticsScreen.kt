/*
 * The Cosmetics destination, for now without its frame: the cosmetics stand-in's inventory as
 * cosmetic cards (CosmeticCard's buildCard; an item not worn has an Equip button that puts it on,
 * a worn one shows as the active card) beside the applied-items menu (AppliedMenuBuilder's
 * buildAppliedMenu: one row per worn item with its remove control, and Clear all). The screen's
 * own builder, CosmeticsScreens' buildCosmeticsScreen, is not in the build yet (see the notes);
 * when it is, it takes this place with the same stand-in and actions.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.CosmeticsStandIn
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.NineSliceSpec
import gg.telvavio.ui.components.AppliedMenuBuilder
import gg.telvavio.ui.components.AppliedMenuModel
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.RowItem
import gg.telvavio.ui.components.SkinListItem
import gg.telvavio.ui.components.buildCard

/** The Cosmetics screen, over the shell's cosmetics stand-in. */
object CosmeticsScreen : ShellScreen {
    override val section = NavSection.Cosmetics

    /** The action prefix that equips an item; the item's id follows. */
    const val EQUIP = "cosmetics.equip."

    /** The action prefix that takes an item off; the item's id follows. */
    const val REMOVE = "cosmetics.remove."

    /** The applied menu's clear action. */
    const val CLEAR = "cosmetics.clear"

    /** The id of the applied-items menu. */
    const val APPLIED = "cosmetics-applied"

    /** The node id of item [id]'s card; its button is `<card>-action`. */
    fun cardId(id: String) = "cosmetics-item-$id"

    private const val CARD_WIDTH = 200
    private const val CARD_HEIGHT = 300
    private const val MENU_WIDTH = 300

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val cosmetics = shell.launcher.cosmetics
        val gridWidth = width.toInt() - 16 - MENU_WIDTH - 18
        val columns = ((gridWidth - 16) / (CARD_WIDTH + 16)).coerceAtLeast(1)
        cosmetics.inventory.forEachIndexed { index, item ->
            scope.buildCard(
                cardId(item.id),
                row(cosmetics, item),
                ComponentProps(size = ComponentKind.MarketplaceItem, id = "cosmetics.item.${item.id}"),
                16 + (index % columns) * (CARD_WIDTH + 16),
                16 + (index / columns) * (CARD_HEIGHT + 16),
                CARD_WIDTH,
                CARD_HEIGHT,
                1f,
                shell.theme,
            )
        }
        AppliedMenuBuilder.buildAppliedMenu(
            scope, APPLIED, applied(cosmetics), ComponentProps(id = "cosmetics.preview"),
            width.toInt() - 16 - MENU_WIDTH, 16, MENU_WIDTH, 1f, shell.theme,
        )
    }

    override fun handle(action: String, shell: LauncherShell): Boolean {
        val cosmetics = shell.launcher.cosmetics
        return when {
            action.startsWith(EQUIP) -> cosmetics.equip(action.removePrefix(EQUIP))
            action.startsWith(REMOVE) -> cosmetics.remove(action.removePrefix(REMOVE))
            action == CLEAR -> { cosmetics.clear(); true }
            else -> false
        }
    }

    /**
     * [item]'s card: owned, its art and accent; a worn item is the active card with no action, one
     * not worn carries the Equip handle.
     */
    private fun row(cosmetics: CosmeticsStandIn, item: CosmeticsStandIn.Item): RowItem {
        val worn = cosmetics.isEquipped(item.id)
        return RowItem(
            name = item.name,
            artPath = item.art,
            accentColor = Color(item.accent),
            owned = true,
            unavailable = false,
            trailing = if (worn) null else NineSliceSpec("cosmetics", "equip-${item.id}", EQUIP + item.id),
            active = worn,
            dropLabel = if (worn) "Equipped" else "Equip",
            detail = item.category,
        )
    }

    /** The applied menu: one row per worn item (its remove action), Clear all while anything is worn. */
    private fun applied(cosmetics: CosmeticsStandIn) = AppliedMenuModel(
        enabled = true,
        items = cosmetics.equipped.map { SkinListItem(it.id, it.name, Icon2(REMOVE + it.id)) },
        clearIcon = NineSliceSpec("cosmetics", "clear", CLEAR),
        clearLabel = "Clear all",
        emptyText = "Nothing equipped",
        title = "Remove",
    )
}
