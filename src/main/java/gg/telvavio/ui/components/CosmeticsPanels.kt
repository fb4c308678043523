/*
 * Builds the cosmetics page: an outer card panel holding a toolbar row (search field, collection
 * dropdown, an optional presets button and its popover) and, below it, an inventory panel. The
 * inventory shows one of two things. If the state has empty-state info and reports an empty
 * inventory, it shows a centred dialog. Otherwise it shows a three-column scrollable grid of
 * slots, with a scrollbar added once the slots exceed what fits. Sizes and offsets are written in
 * unscaled units and passed through dimension with the page scale. Every child path is the page
 * path plus a suffix, so ids stay distinct.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.Size
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import kotlin.collections.List
import kotlin.math.min
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.text.removeSuffix

fun buildCosmeticsPage(scope: ComponentScope, path: String, state: CosmeticsState, style: ComponentProps, x: Int, y: Int, width: Int, height: Int, scale: Float, theme: ThemeContext, props: ComponentProps) {
    // toolbarHeight is also the inventory's y offset, so changing it moves the inventory and
    // shrinks or grows its height together.
    val toolbarHeight = 56
    scope.panel(path) { panel ->
        panel.bounds {
            it.x(dimension(x, scale)); it.y(dimension(y, scale))
            it.w(dimension(width, scale)); it.h(dimension(height, scale))
        }
        panel.style {
            it.background(TextValue.Factory.literal(Color.transparent))
            it.radius(8)
        }
        // The caller's style is applied as a Card after the base transparent background and radius
        // are set.
        panel.card { it.applyTo(style, ComponentKind.Card) }
        panel.cosmeticsToolbar(path, state, styleScopeOf(style, scale, theme), width, scale, theme, props)
        // With inset 0 the inventory spans the full width; a non-zero inset also shifts the
        // inventory's x, since both use it.
        val inset = 0
        val inventoryWidth = width - inset * 2
        // The inventory sits below the toolbar row.
        val inventoryHeight = height - toolbarHeight - 18
        val subtitle = resolveSubtitle(theme)
        val background = transparentColor(theme)
        // The colour is wrapped once and reused for the inventory background.
        val backgroundValue = TextValue.Factory.literal(background)
        panel.panel("$path-inventory") { inventory ->
            inventory.bounds {
                it.x(dimension(inset, scale)); it.y(dimension(toolbarHeight, scale))
                it.w(dimension(inventoryWidth, scale)); it.h(dimension(inventoryHeight, scale))
            }
            inventory.style {
                it.background(backgroundValue)
                it.radius(10)
            }
            inventory.card {
                // resolveSubtitle always returns null here, so the inventory decoration gets a
                // null subtitle.
                it.applyTo(style.withPathPrefix("inventory", ComponentKind.Card).copy(subtitle = subtitle), ComponentKind.Card)
            }
            val emptyInfo = state.emptyInfo
            // The dialog needs both conditions; an empty inventory with no emptyInfo still builds
            // the (empty) grid.
            if (emptyInfo != null && state.isInventoryEmpty) {
                inventory.buildDialogPage("$path-empty", emptyInfo, style.withPathPrefix("empty", ComponentKind.Card), inventoryWidth, inventoryHeight, scale, theme)
            } else {
                inventory.buildItemGrid(
                    "$path-grid",
                    state.slots,
                    state.slotCount,
                    state.slotOffset,
                    style.withPathPrefix("grid", ComponentKind.List),
                    state.gridScroll,
                    state.gridScrollSpeed,
                    inventoryWidth,
                    inventoryHeight,
                    scale,
                    theme,
                    TextValue.Factory.literal(Color.transparent),
                ) {
                    // The grid viewport fills the inventory from its own origin.
                    it.x(dimension(0, scale)); it.y(dimension(0, scale))
                    it.w(dimension(inventoryWidth, scale)); it.h(dimension(inventoryHeight, scale))
                }
            }
        }
    }
}

/**
 * Always null, whatever the theme.
 */
fun resolveSubtitle(theme: ThemeContext): String? = null

/**
 * Tries the cosmetics backdrop, then the panel backdrop, then the default; null only if all three
 * paths are null.
 */
fun resolveBackdrop(theme: ThemeContext): String? =
    theme.assets.cosmeticsBackdrop.path ?: theme.assets.panel.backdrop.path ?: theme.assets.defaultBackdrop.path

/**
 * Ignores the theme and always returns transparent.
 */
fun transparentColor(theme: ThemeContext): Color = Color.transparent

// Search field, collection picker and the optional presets button share one row.
private fun ComponentScope.cosmeticsToolbar(path: String, state: CosmeticsState, styles: StyleScope, width: Int, scale: Float, theme: ThemeContext, props: ComponentProps) {
    // The dropdown takes 43% of the width, capped at 280: width 500 gives 215, width 800 gives
    // 280.
    val menuWidth = min(280, (width * 0.43f).toInt())
    // The presets button only takes space when hasVisibleContent is true; its width comes from
    // measuring the label at the current scale.
    val presetsWidth = if (hasVisibleContent(state)) measureLabelWidth(state.presets.label, scale) else 0
    val trailingGap = if (presetsWidth > 0) 12 else 0
    // The search field gets what is left after the dropdown, presets, the fixed 12 gap and the
    // trailing gap, with a floor of 160. Width 800, presets 100: 800 - 280 - 100 - 12 - 12 = 396.
    val availableSearchWidth = (width - menuWidth - presetsWidth - 12 - trailingGap).coerceAtLeast(160)
    val rowY = 0

    // A trailing "-customizer" is stripped from the path before "-search" is added, unlike the
    // other toolbar ids.
    addSearchBar(path.removeSuffix("-customizer") + "-search", state, props, 0, rowY, availableSearchWidth, scale, theme)

    // The dropdown starts 12 after the search field and is 40 tall.
    buildCollectionGrid("$path-collection", state, styles.child("collection", ComponentKind.Select), availableSearchWidth + 12, rowY, menuWidth, 40, scale, theme)

    if (presetsWidth > 0) {
        // Placed after the dropdown plus the trailing gap, so the three controls never overlap.
        addCosmeticsEntry(
            "$path-presets",
            state,
            styles.child("presets", ComponentKind.Button),
            availableSearchWidth + 12 + menuWidth + trailingGap,
            rowY,
            scale,
            theme,
        )
    }

    // The popover depends only on isOpen, not on whether the button was drawn. It is right-aligned
    // at y 50 and is 570 wide, capped at the row width: width 500 gives x 0, w 500.
    if (state.presets.isOpen) {
        addPresetEntry(
            "$path-presets-popover",
            state.presets,
            styles.child("presets.popup", ComponentKind.ContextMenu),
            (width - 570).coerceAtLeast(0),
            50,
            570.coerceAtMost(width),
            scale,
            theme,
        )
    }
}

private fun ComponentScope.buildCollectionGrid(
    path: String,
    state: CosmeticsState,
    style: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    theme: ThemeContext
) {
    val palette    = theme.controls.dropdown
    val valueExpr  = TextValue.Factory.literal(state.selectedCollection)
    val openExpr   = state.collectionOpen
    val scaleExpr  = state.collectionScale
    val listStyle  = Size(state.collectionSize.width, state.collectionSize.height)
    // Each collection's label becomes the item label (the row's text), its key the description,
    // and its selected flag the item's selected flag.
    val items      = state.collections.map {
        CollectionItem2(
            label       = it.label,
            description = it.key,
            icon        = it.iconSource,
            selected    = it.selected,
        )
    }
    val textColor = palette.textColor
    val textStyle = palette.textStyle
    val opts = CollectionOptions(
        label      = "cosmetics.collection",
        value      = valueExpr,
        options    = items,
        open       = openExpr,
        scale      = scaleExpr,
        listStyle  = listStyle,
        textColor  = textColor,
        textStyle  = textStyle,
        elevation  = 0.0f,
    )
    // Width and height are passed both as arguments and in the bounds.
    addSelectDropdown(path, opts, style, width, height, 32, 4, scale, theme, 12) {
        it.x(dimension(x, scale)); it.y(dimension(y, scale)); it.w(dimension(width, scale)); it.h(dimension(height, scale))
    }
}

private fun ComponentScope.buildDialogPage(
    path: String,
    info: SkinInfo,
    style: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    theme: ThemeContext
) {
    // Width 400 gives min(352, 520) = 352; width 300 gives 252, which is raised to 320 even though
    // it is wider than the area.
    val dialogWidth = min(width - 48, 520).coerceAtLeast(320)
    // Capped at 300 and never below 1: height 200 gives 200, height 0 gives 1.
    val dialogHeight = 300.coerceAtMost(height.coerceAtLeast(1))
    // Centres the dialog; when it is wider than the area the offset is clamped to 0 instead of
    // going negative.
    val dialogX = ((width - dialogWidth) / 2).coerceAtLeast(0)
    val dialogY = ((height - dialogHeight) / 2).coerceAtLeast(0)
    val backdrop = resolveBackdrop(theme)
    val styles = styleScopeOf(style, scale, theme)
    box(path) { dialog ->
        dialog.bounds {
            it.x(dimension(dialogX, scale)); it.y(dimension(dialogY, scale))
            it.w(dimension(dialogWidth, scale)); it.h(dimension(dialogHeight, scale))
        }
        dialog.style {
            it.background(TextValue.Factory.literal(if (backdrop != null) Color.transparent else surfaceColor(it.palette)))
            it.radius(12)
            if (backdrop == null) it.background(TextValue.Factory.literal(theme.surfaces.dialogFill))
            it.border(it.palette.border, 1)
            it.padding(12.0f * scale)
        }
        dialog.card {
            // The backdrop path is passed as the decoration's subtitle.
            it.applyTo(style.withPathPrefix("box", ComponentKind.Card).copy(subtitle = backdrop), ComponentKind.Card)
        }

        val titleText = info.title
        // Text is inset 32 on each side, matching the x of 32 used for the title, the description,
        // the button and the icon.
        val contentW = dialogWidth - 64
        val titleColor = dialog.palette.textPrimary
        val titleProps = style.withPathPrefix("title")
        val shadow = titleShadow(dialog.palette)
        dialog.addLabelledText(
            "$path-title",
            titleText,
            32,
            100,
            contentW,
            36,
            TextStyle.Title,
            titleColor,
            titleProps,
            scale,
            14,
            shadow = if (1 == 0) shadow else null,
        )
        // The description sits at y 148, just under the title's 100 + 36 band.
        dialog.addLabelledText(
            "$path-description",
            info.description,
            32,
            148,
            dialogWidth - 64,
            42,
            TextStyle.Body,
            dialog.palette.textSecondary,
            style.withPathPrefix("description"),
            scale,
            14,
        )

        val id = "$path-store"
        val st = TextValue.Factory.literal(info.storeLabel)
        val en = info.storeAction
        // The store button is Primary only when a store action exists; that same action (possibly
        // null) is passed as its action.
        val btnCls = if (info.storeAction != null) ButtonStyle2.Primary else ButtonStyle2.NeutralSmall
        dialog.createButton(
            id,
            st,
            en,
            styles,
            "store",
            btnCls,
            icon      = IconSource.Asset("asset.launcher.nav.store"),
            iconSize  = IconSize.Normal,
            labelPath = "$id-label",
            bounds    = {
                it.x(dimension(32, scale)); it.y(dimension(220, scale)); it.w(dimension(200, scale))
            },
        )

        // The icon occupies the top-left corner above the title, tinted with the theme accent.
        dialog.icon("$path-icon") { icon ->
            icon.image(TextValue.Factory.literal("asset.launcher.nav.cosmetics"))
            icon.bounds {
                it.x(dimension(32, scale)); it.y(dimension(24, scale))
                it.w(dimension(52, scale)); it.h(dimension(52, scale))
            }
            icon.style {
                it.foreground(TextValue.Factory.literal(theme.colors.accent))
                it.radius(14)
            }
            icon.card {
                it.applyTo(style.withPathPrefix("icon", ComponentKind.Badge, "asset.launcher.nav.cosmetics"), ComponentKind.Badge)
            }
        }
    }
}

// Three fixed-height columns; the scrollbar only appears once the rows overflow the viewport.
private fun ComponentScope.buildItemGrid(
    path: String,
    slots: List<SlotItem>,
    slotCount: Int,
    slotOffset: Int,
    style: ComponentProps,
    scroll: TextValue<Float>,
    scrollSpeed: Float,
    width: Int,
    height: Int,
    scale: Float,
    theme: ThemeContext,
    background: TextValue<Color>,
    viewport: (BoundsBuilder) -> Unit
) {
    val columns = 3
    // The width loses 24, 32 and two 16 gaps before splitting into three: width 800 gives (800 -
    // 24 - 32 - 32) / 3 = 237.
    val cellWidth = ((width - 24 - 32 - (columns - 1) * 16) / columns).coerceAtLeast(1)
    val cellHeight = 314
    // slotTotal is never less than the number of slots passed, so the rows always cover every slot
    // drawn.
    val slotTotal = slotCount.coerceAtLeast(slots.size)
    // Ceiling division: 7 slots give 3 rows.
    val rows = (slotTotal + columns - 1) / columns
    // Each row is 314 + 16, the last gap is dropped and 32 of padding is added: 3 rows give 32 +
    // 990 - 16 = 1006.
    val contentHeight = if (rows > 0) 32 + rows * (cellHeight + 16) - 16 else 0
    // contentHeight and scrollSpeed are scaled here because the scroll area receives them as raw
    // values.
    addScrollArea(
        path,
        style,
        scroll,
        110.0f * scale,
        (cellHeight + 16) * scale,
        contentHeight  = contentHeight * scale,
        scrollVertical = true,
        scrollSpeed    = scrollSpeed * scale,
        cornerRadius   = 10,
        background     = background,
        bounds         = viewport,
    ) { content ->
        slots.forEachIndexed { index, slot ->
            val position = slotOffset + index
            // Positions start at slotOffset, so the grid can begin mid-row: offset 2, index 2
            // gives position 4, column 1, row 1.
            val col = position % columns
            val row = position / columns
            // Each cell is placed at 16 plus whole cell-and-gap steps, using the same 16 gap as
            // the cellWidth sum.
            content.addMarketplaceItem(
                "$path-slot-${slot.id}",
                RowItem(
                    name = slot.name,
                    artPath = slot.subtitle,
                    accentColor = slot.accentColor,
                    owned = slot.owned,
                    unavailable = slot.unavailable,
                    active = slot.active,
                    trailing = slot.trailing,
                    dragSource = slot.dragSource,
                    dropLabel = slot.dropLabel,
                ),
                style.withPathPrefix("slot.${slot.id}", ComponentKind.MarketplaceItem, slot.subtitle),
                16 + col * (cellWidth + 16),
                16 + row * (cellHeight + 16),
                cellWidth,
                cellHeight,
                scale,
                theme,
            )
        }
    }
    // Visible capacity is the whole rows that fit, at least 1, times three. Height 526 gives 510 /
    // 330 = 1 row, so a fourth slot adds the scrollbar.
    if (slotTotal > ((height - 32 + 16) / (cellHeight + 16)).coerceAtLeast(1) * columns) {
        addScrollbar(
            "$path-scrollbar",
            ScrollbarState("scrollbar", scroll, visible = TextValue.Factory.literal(true)),
            style.withPathPrefix("scrollbar", ComponentKind.Scrollbar, "scrollbar-thumb"),
            theme,
        ) {
            // The scrollbar sits 20 from the right edge, is 10 wide and is inset 12 top and
            // bottom.
            it.x(dimension(width - 20, scale)); it.y(dimension(12, scale))
            it.w(dimension(10, scale)); it.h(dimension(height - 24, scale))
        }
    }
}
