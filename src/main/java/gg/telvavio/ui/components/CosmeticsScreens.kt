/*
 * Lays out the cosmetics screen from a CosmeticsState, working in unscaled units that are each
 * turned into a real size with dimension(value, scale) at the point of use. buildCosmeticsScreen
 * first derives every vertical and horizontal offset (header row, tab strip, optional toolbar,
 * content column, preview column, header buttons). It then adds children in a fixed order: title,
 * balance, optional buttons, tabs, toolbar, the selected tab's content, then either the preview
 * shell or the registry preview dialog, and finally the presets editor. The shell is drawn by
 * buildAppliedSection, and the registry dialog by a scrim, a popup body and a scroll container.
 * Child keys are the caller's key plus fixed suffixes.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.FillMode
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.KeyFormatter
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Stage
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.math.min

/** Full-screen cosmetics screen: header, main tabs, the active tab's content and the customizer preview. */
fun buildCosmeticsScreen(
    parent: ComponentScope,
    key: String,
    model: CosmeticsState,
    props: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    bounds: BoundsBuilder.() -> Unit,
) {
    // The shell props are moved onto the model's own path with the Shell kind. Every other prop
    // set below comes from these, so path prefixes added later nest under model.path.
    val shellProps = props.withRelocatedPath(model.path, ComponentKind.Shell)
    // Layer and variant fall back to Content and ContentStage only when the relocated props leave
    // them null. frameProps carries the resolved pair to every child, while the outer card keeps
    // the unresolved shellProps.
    val resolvedFrame = shellProps.layer ?: ComponentKind2.Content
    val resolvedVariant = shellProps.variant ?: Stage.ContentStage
    val frameProps = shellProps.copy(layer = resolvedFrame, variant = resolvedVariant)
    // The tab parsed from the selected key decides three things: which content builder runs,
    // whether the toolbar appears, and whether the right column shows the preview shell or the
    // registry preview.
    val tab = SectionTab.fromKey(model.selectedTabKey)
    // playerWidth is the space taken by the gems balance. A value of 0 never triggers compact
    // mode, and it adds nothing to the title or header button offsets.
    val playerWidth = gemsBalanceWidth(model.gemsBalance, width)
    val startPad = 0
    // Each optional header button adds its width plus an 8-unit gap: 208 + 8 = 216 for trade and
    // 172 + 8 = 180 for the inventory button. With both present, endPad is 396.
    val endPad = startPad + (if (model.actions.trade != null) 216 else 0) + (if (model.actions.debugInventory != null) 180 else 0)
    // Header actions move below the title row when the balance leaves too little room beside them.
    val compact = playerWidth > 0 && width - playerWidth - endPad < 356
    // Example: width 1280, balance 300 and both buttons give 1280 - 300 - 396 = 584, which is not
    // compact. Width 1000 gives 304 < 356, so compact mode shifts the buttons, tabs and everything
    // below down by 64.
    val bodyOffset = if (compact) 64 else 0
    val actionsTop = 12 + bodyOffset
    val headerTop = 96 + bodyOffset
    // panelTop is the first row under the tab strip, with a 20-unit gap. The toolbar is drawn
    // there whenever it is shown.
    val panelTop = headerTop + preferredTabHeight(scale) + 20
    // Skins and Capes have no toolbar. Their content starts directly under the tabs.
    val showToolbar = tab != SectionTab.Skins && tab != SectionTab.Capes
    // With a toolbar, content starts one toolbar height plus 20 below panelTop. The toolbar is
    // measured at width - 16, the same width it is built with. Without a toolbar, the else branch
    // is the same value as panelTop.
    val contentTop = if (showToolbar) panelTop + toolbarHeight(model.toolbar, width - 16, scale) + 20
    else headerTop + preferredTabHeight(scale) + 20
    val bottomReserve = 0
    // The content column is never shorter than 360 units, even when the window leaves less room
    // below contentTop.
    val contentHeight = (height - contentTop - bottomReserve).coerceAtLeast(360)
    val gridY = 0
    val previewWidth = 325
    // The preview column is 325 wide with a 16-unit right margin. For a width of 1280 it starts at
    // x = 939.
    val previewX = width - 16 - previewWidth
    val contentX = 0
    // Registry has no preview column, so its list reaches the right margin. Other tabs stop 18
    // units short of the preview. Example at width 1280: Registry gets 1264, others 921, each
    // floored at 480.
    val listWidth = (if (tab == SectionTab.Registry) width - 16 - contentX else previewX - 18 - contentX).coerceAtLeast(480)
    val gridX = 0
    // gridX is 0 here, so gridWidth equals listWidth. The grid height is floored at 300,
    // separately from the 360 floor on contentHeight.
    val gridWidth = (listWidth - gridX * 2).coerceAtLeast(480)
    val gridHeight = (contentHeight - gridY).coerceAtLeast(300)
    // In the normal layout the header buttons end just left of the balance. In compact mode they
    // sit on their own row and reach the 16-unit right margin.
    val actionsRight = width - 16 - (if (compact) 0 else playerWidth)
    val tradeWidth = 208
    // The buttons stack leftward from actionsRight with 8-unit gaps. For actionsRight 964, trade
    // starts at 748 and inventory at 748 - 8 - 172 = 568. Inventory keeps this offset even when
    // trade is absent.
    val tradeX = actionsRight - 8 - tradeWidth
    val inventoryWidth = 172
    val inventoryX = tradeX - 8 - inventoryWidth

    parent.section(key) { scope ->
        scope.bounds(bounds)
        scope.style {
            fill(TextValue.literal(Color.transparent))
            radius(5)
        }
        // The outer card takes the unresolved shellProps, while all children below use frameProps
        // with the defaulted layer and variant.
        scope.card { applyProps(shellProps, ComponentKind.Shell) }

        // The title may use the width left of the balance minus 32, clamped to 1..560. Width 1280
        // with a 300 balance gives 948, which is clamped to 560.
        addTitleText(
            scope,
            "$key-title",
            model.title,
            frameProps.withPathPrefix("title"),
            scale,
            (width - playerWidth - 32).coerceIn(1, 560),
        )

        // The balance card receives the full screen width rather than a computed x, so its own
        // placement depends on addPriceCard.
        scope.addPriceCard(
            "$key-gems-balance",
            model.gemsBalance,
            width,
            frameProps.withPathPrefix("gems-balance"),
            scale,
            theme,
        )

        // The button is added only when the debug inventory action exists. It shares actionsTop
        // and zIndex 12 with the trade button.
        model.actions.debugInventory?.let { action ->
            scope.buildButtonContent(
                "$key-debug-inventory",
                TextValue.literal("Registry inv"),
                action,
                ButtonStyle2.NeutralSmall,
                size = ButtonSize.Row,
                scale = scale,
                theme = theme,
                props = frameProps.withPathPrefix("debug-inventory", ComponentKind.Button),
                zIndex = 12,
                bounds = {
                    left(dimension(inventoryX, scale))
                    top(dimension(actionsTop, scale))
                    width(dimension(inventoryWidth, scale))
                },
            )
        }

        // The trade button is added only when its action exists. It is the only header button
        // given a separate label key.
        model.actions.trade?.let { action ->
            scope.buildButtonContent(
                "$key-trade",
                TextValue.literal("Trade with player"),
                action,
                ButtonStyle2.NeutralSmall,
                size = ButtonSize.Normal,
                scale = scale,
                theme = theme,
                props = frameProps.withPathPrefix("trade", ComponentKind.Button),
                zIndex = 12,
                labelKey = "$key-trade-label",
                bounds = {
                    left(dimension(tradeX, scale))
                    top(dimension(actionsTop, scale))
                    width(dimension(tradeWidth, scale))
                },
            )
        }

        // The tab strip is placed at headerTop and spans width - 16. The toolbar and content
        // offsets above assume it is preferredTabHeight(scale) tall.
        addMainTabs(
            scope,
            key,
            model.mainTabs,
            frameProps.withPathPrefix("main-tabs"),
            headerTop,
            width - 16,
            scale,
            theme,
        )

        if (showToolbar) {
            // Registry uses the "registry" key and path, and every other toolbar tab uses
            // "customizer". The container is tinted with the colour for the current tab.
            val sectionKey = if (tab == SectionTab.Registry) "registry" else "customizer"
            scope.buildContainer(
                "$key-$sectionKey",
                model.toolbar,
                withTheme(frameProps.withPathPrefix(sectionKey), scale, theme),
                width - 16,
                panelTop,
                tabColorFor(tab, theme),
            )
        }

        // The content layer covers exactly the list column computed above. Each tab builder then
        // receives the grid rectangle and the shared search props with their icon.
        scope.layer("$key-content") { body ->
            body.bounds {
                left(dimension(contentX, scale))
                top(dimension(contentTop, scale))
                width(dimension(listWidth, scale))
                height(dimension(contentHeight, scale))
            }
            body.style {
                fill(TextValue.literal(Color.transparent))
                radius(7)
            }
            body.card {
                applyProps(frameProps.withPathPrefix("content", ComponentKind.Card), ComponentKind.Card)
            }

            // The when must cover every SectionTab. Skins and Capes also receive the whole model
            // beside their own slice. Wardrobe reuses the "customizer" key that the toolbar also
            // uses.
            when (tab) {
                SectionTab.Wardrobe -> buildCosmeticsPage(
                    body,
                    "$key-customizer",
                    model,
                    frameProps.withPathPrefix("customizer", ComponentKind.Card),
                    gridX,
                    gridY,
                    gridWidth,
                    gridHeight,
                    scale,
                    theme,
                    frameProps.withPathPrefix("search", ComponentKind.Search, "icon-search-prototype-light"),
                )

                SectionTab.Skins -> body.renderSkinsPanel(
                    "$key-skins",
                    model.skins,
                    frameProps.withPathPrefix("skins", ComponentKind.Card),
                    gridX,
                    gridY,
                    gridWidth,
                    gridHeight,
                    scale,
                    theme,
                    model,
                    frameProps.withPathPrefix("search", ComponentKind.Search, "icon-search-prototype-light"),
                )

                SectionTab.Capes -> buildCapeSection(
                    body,
                    "$key-capes",
                    model.capes,
                    frameProps.withPathPrefix("capes", ComponentKind.Card),
                    gridX,
                    gridY,
                    gridWidth,
                    gridHeight,
                    scale,
                    theme,
                    model,
                    frameProps.withPathPrefix("search", ComponentKind.Search, "icon-search-prototype-light"),
                )

                SectionTab.Registry -> renderListing(
                    body,
                    "$key-registry",
                    model,
                    frameProps.withPathPrefix("registry", ComponentKind.List),
                    gridX,
                    gridY,
                    gridWidth,
                    gridHeight,
                    scale,
                    theme,
                    frameProps.withPathPrefix("search", ComponentKind.Search, "icon-search-prototype-light"),
                )
            }
        }

        // The preview shell shares contentTop and contentHeight with the content layer, so both
        // columns line up top and bottom.
        if (tab != SectionTab.Registry) {
            buildShellDialog(
                scope,
                "$key-customizer-preview",
                model.primaryAction,
                model.secondaryAction,
                frameProps.withPathPrefix("preview", ComponentKind.Card),
                previewX,
                contentTop,
                previewWidth,
                contentHeight,
                scale,
                theme,
                model.appliedName,
                model.appliedSubtitle,
                model.appliedTitle,
                model.appliedMenu,
                model.emoteWheel,
            )
        }

        // On the Registry tab the right column is replaced by a centred dialog, which appears only
        // while registryPreview is set.
        if (tab == SectionTab.Registry) {
            model.registryPreview?.let { item ->
                buildRegistryPreviewDialog(scope, key, item, model.secondaryAction, frameProps, width, height, scale, theme)
            }
        }

        // The editor is added last, and only while it is open. It receives the full window size
        // instead of a column rectangle.
        if (model.presets.editor.open) {
            scope.addPresetSection(
                "$key-presets-editor",
                model.presets,
                frameProps.withPathPrefix("presets.editor", ComponentKind.Modal),
                width,
                height,
                scale,
                theme,
            )
        }
    }
}

/**
 * Wraps the preview panel in a "$key-shell" layer. Before delegating all layout to
 * buildAppliedSection, it resolves two values: the theme background and the top offset of the
 * wheel area.
 */
fun buildShellDialog(
    parent: ComponentScope,
    key: String,
    leading: SectionConfig?,
    trailing: SectionConfig?,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    appliedName: String?,
    appliedSubtitle: String?,
    appliedTitle: String,
    appliedMenu: AppliedMenuModel?,
    emoteWheel: EmoteWheelConfig?,
) {
    val background = gridShellSubtitle(theme)
    // When an applied name is shown, the wheel or empty row starts 56 units down, leaving room for
    // the applied title row (top 12, height 32). Otherwise it starts at the top.
    val wheelTop = if (appliedName != null) 56 else 0
    parent.layer("$key-shell") { shell ->
        buildAppliedSection(
            shell,
            key,
            wheelTop,
            width,
            height,
            scale,
            theme,
            props,
            appliedName,
            appliedTitle,
            appliedMenu,
            leading,
            trailing,
            x,
            y,
            background,
            emoteWheel,
        )
    }
}

/**
 * Draws nothing when there is no cancel config or its action is null. That single action both
 * closes the dialog through its button and dismisses it.
 */
fun buildRegistryPreviewDialog(
    parent: ComponentScope,
    rootKey: String,
    item: MarketplaceItem,
    cancelConfig: SectionConfig?,
    props: ComponentProps,
    windowWidth: Int,
    windowHeight: Int,
    pixel: Float,
    theme: Theme,
) {
    val closeConfig = cancelConfig ?: return
    val closeAction = closeConfig.action ?: return
    // Items with recent trades get a larger panel (900 × 640 instead of 740 × 460), capped at the
    // window size minus 48. Only the height is floored at 1.
    val maxWidth = min(if (item.recentTrades != null) 900 else 740, windowWidth - 48)
    val targetHeight = if (item.recentTrades != null) 640 else 460
    val panelHeight = min(targetHeight, windowHeight - 48).coerceAtLeast(1)
    // The panel is centred. In a 1280 × 720 window with trades, the 900 × 640 panel lands at x
    // 190, y 40.
    val panelX = (windowWidth - maxWidth) / 2
    val panelY = (windowHeight - panelHeight) / 2
    val modalProps = props.withPathPrefix("registry-preview")
    val backdropKind = ComponentKind2.Modal
    val modalKind = props.widget
    // Scrim and body share these props with the Modal layer. A Modal kind is cleared to null, and
    // any other kind passes through unchanged.
    val backdropProps = modalProps.copy(
        layer = backdropKind,
        kind = if (modalKind == ComponentKind.Modal) null else modalKind,
    )
    // The scrim is its own layer covering the whole window, whose click dismisses the dialog, and
    // the dialog is a separate popup.
    // The trade detail, when present, is added after both.
    parent.layer("$rootKey-registry-preview-scrim") { backdrop ->
        buildScrimOverlay(backdrop, pixel, windowWidth, windowHeight, backdropProps)
        backdrop.onClick(closeAction)
    }
    parent.popup("$rootKey-registry-preview-dialog") { dialog ->
        buildRegistryPreviewBody(
            dialog,
            rootKey,
            item,
            maxWidth,
            backdropProps,
            pixel,
            closeConfig,
            closeAction,
            theme,
            targetHeight,
            panelX,
            panelY,
            panelHeight,
        )
        // The dialog keeps the clicks on it to itself (ElementProps.dialog); beside it its scrim takes them.
        dialog.appearance = dialog.appearance.copy(dialog = "$rootKey-registry-preview-dialog")
    }
    item.recentTrades?.let { trades ->
        parent.addSelectedTrade(
            "$rootKey-registry-preview-trade-detail",
            trades,
            windowWidth,
            windowHeight,
            pixel,
            theme,
            true,
        )
    }
}

/**
 * Covers the window from (0, 0) at full size. The fill role passes an explicit fallback colour to
 * palette.color.
 */
private fun buildScrimOverlay(backdrop: ComponentScope, pixel: Float, scrimWidth: Int, scrimHeight: Int, backdropProps: ComponentProps) {
    backdrop.bounds {
        left(dimension(0, pixel))
        top(dimension(0, pixel))
        width(dimension(scrimWidth, pixel))
        height(dimension(scrimHeight, pixel))
    }
    backdrop.style {
        fill(TextValue.literal(palette.color(ColorRole2.ScrimHalf, 0xB3000000)))
        radius(80)
    }
    backdrop.card { applyProps(backdropProps.withPathPrefix("scrim"), ComponentKind.Card) }
}

/**
 * Places the centred panel and makes the card dismissible with the same action the close button
 * uses. It then adds the title, close button and a scrolling body.
 */
private fun buildRegistryPreviewBody(
    dialog: ComponentScope,
    key: String,
    item: MarketplaceItem,
    dialogWidth: Int,
    dialogProps: ComponentProps,
    scale: Float,
    closeConfig: SectionConfig,
    closeAction: Icon2,
    theme: Theme,
    contentHeight: Int,
    panelX: Int,
    panelY: Int,
    panelHeight: Int,
) {
    dialog.bounds {
        left(dimension(panelX, scale))
        top(dimension(panelY, scale))
        width(dimension(dialogWidth, scale))
        height(dimension(panelHeight, scale))
    }
    dialog.style {
        fill(TextValue.literal(palette.color(ColorRole2.SurfaceCard, 0xFF181818)))
        stroke(palette.border, 1)
        elevation(18.0f * scale)
        radius(81)
    }
    dialog.card {
        applyProps(dialogProps.copy(kind = ComponentKind.Modal), ComponentKind.Modal)
        onDismiss(closeAction)
    }

    // The title starts at x 28 and is dialogWidth - 116 wide, so it ends 22 units before the close
    // button at dialogWidth - 66.
    dialog.addTextBlock(
        "$key-registry-preview-title",
        item.name,
        28,
        22,
        dialogWidth - 116,
        36,
        TextStyle.Title,
        dialog.theme().textPrimary,
        dialogProps.withPathPrefix("title"),
        scale,
        82,
        overflow = Overflow.Truncate,
        lineHeight = 26.0f,
    )

    // The button shows only an icon. Its text reaches it through the props label taken from
    // closeConfig.
    dialog.buildButtonContent(
        "$key-registry-preview-close",
        TextValue.literal(""),
        closeAction,
        ButtonStyle2.Neutral,
        size = ButtonSize.Row,
        icon = ButtonIcon.Simple("asset.launcher.ui.close"),
        height = 40,
        scale = scale,
        theme = theme,
        props = dialogProps.withPathPrefix("close", ComponentKind.Button).copy(label = closeConfig.label),
        zIndex = 90,
        bounds = {
            left(dimension(dialogWidth - 66, scale))
            top(dimension((panelHeight - 40).coerceIn(0, 20), scale))
            width(dimension(40, scale))
        },
    )

    // The scroll offset is bound to a key built from the item id, starting at 0. The content
    // height is the target height while the viewport is panelHeight, so scrolling only matters
    // when the window clamped the panel. For example, a 600-tall window with trades leaves 552 of
    // 640 visible.
    dialog.addScrollContainer(
        "$key-registry-preview-content",
        dialogProps.withPathPrefix("content", ComponentKind.List),
        TextValue.binding("cosmetics.registry.${KeyFormatter.key("item", item.id)}.previewScrollY", 0.0f),
        contentHeight = contentHeight * scale,
        zIndex = 82,
        bounds = {
            width(dimension(dialogWidth, scale))
            height(dimension(panelHeight, scale))
        },
    ) { content ->
        buildPreviewBody(content, key, dialogWidth, item, dialogProps, scale, theme, contentHeight)
    }
}

/**
 * Lays out the dialog body in fixed rows. The rarity sits above a divider at y 105, a preview
 * frame fills the left 43%, and owners, collection, release, description and trades stack in the
 * right column.
 */
private fun buildPreviewBody(
    content: ComponentScope,
    key: String,
    bodyWidth: Int,
    item: MarketplaceItem,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
    bodyHeight: Int,
) {
    content.layer("$key-registry-preview-divider") { divider ->
        buildDividerLayer(divider, scale, bodyWidth)
    }

    // The integer percentage rounds down. A 900-wide body gives a 387 preview, aboutX 403 and
    // aboutWidth 900 - 403 - 28 = 469.
    val previewWidth = bodyWidth * 43 / 100
    content.section("$key-customizer-preview") { preview ->
        buildPreviewFrame(preview, scale, previewWidth, bodyHeight, props)
    }

    val aboutX = previewWidth + 16
    val aboutWidth = bodyWidth - aboutX - 28
    // Rarity spans the body between 28-unit margins, centred in the item's colour. The gradient
    // fill applies only when editionSize is above 0, and a null edition counts as 0.
    content.addTextBlock(
        "$key-registry-preview-rarity",
        item.rarityLabel,
        28,
        59,
        bodyWidth - 56,
        34,
        TextStyle.Button,
        item.rarityColor,
        props.withPathPrefix("rarity"),
        scale,
        84,
        lineHeight = 30.0f,
        outlineColor = BorderStyle(content.theme().textHighlight, item.rarityColor),
        fillMode = if ((item.editionSize ?: 0L) > 0L) FillMode.GradientShift else null,
        alignCenter = true,
        selectable = false,
    )

    // The owners badge occupies y 132..200 in the right column. The icon and the two text lines
    // below are positioned inside it.
    content.layer("$key-registry-preview-owners-badge") { owners ->
        buildBadge(owners, aboutX, scale, aboutWidth)
    }
    content.icon("$key-registry-preview-owners-icon") { icon ->
        buildUsersIcon(icon, aboutX, scale)
    }
    // The text starts 54 units in, past the icon, and is aboutWidth - 70 wide, so it stops 16
    // units short of the badge's right edge.
    content.addTextBlock(
        "$key-registry-preview-owners",
        item.ownersText,
        aboutX + 54,
        142,
        aboutWidth - 70,
        26,
        TextStyle.Title,
        content.theme().textPrimary,
        props.withPathPrefix("owners"),
        scale,
        84,
        overflow = Overflow.Truncate,
        alignment = Alignment2.Center,
        lineHeight = 26.0f,
    )
    content.addTextBlock(
        "$key-registry-preview-owners-caption",
        item.ownersCaption,
        aboutX + 54,
        172,
        aboutWidth - 70,
        18,
        TextStyle.Body,
        theme.textMuted,
        props.withPathPrefix("owners-caption"),
        scale,
        84,
        alignment = Alignment2.Center,
        lineHeight = 16.0f,
    )

    // A non-blank collection adds a 24-unit row and pushes release and description down by the
    // same amount.
    val collectionBlock = if (item.collection.isNotBlank()) 24 else 0
    if (collectionBlock > 0) {
        content.addTextBlock(
            "$key-registry-preview-collection",
            item.collection,
            aboutX + 16,
            216,
            aboutWidth - 32,
            24,
            TextStyle.Body,
            theme.textMuted,
            props.withPathPrefix("collection"),
            scale,
            84,
            overflow = Overflow.Truncate,
            lineHeight = 18.0f,
        )
    }
    // When no release label is given, the shown text is built from releaseDate.
    content.addTextBlock(
        "$key-registry-preview-release",
        item.releaseLabel ?: "Released: ${item.releaseDate}",
        aboutX + 16,
        216 + collectionBlock,
        aboutWidth - 32,
        24,
        TextStyle.Body,
        theme.textMuted,
        props.withPathPrefix("release"),
        scale,
        84,
        lineHeight = 18.0f,
    )
    // With trades, the description height is 48 or 40, so it ends exactly at y 304 or 320, before
    // the trades panel at 320, and is truncated. Without trades, it runs to bodyHeight - 24.
    content.addTextBlock(
        "$key-registry-preview-description",
        item.description,
        aboutX + 16,
        256 + collectionBlock,
        aboutWidth - 32,
        if (item.recentTrades != null) 48 - collectionBlock / 3 else bodyHeight - 280 - collectionBlock,
        TextStyle.Body,
        theme.textMuted,
        props.withPathPrefix("description"),
        scale,
        84,
        overflow = if (item.recentTrades != null) Overflow.Truncate else Overflow.Default,
        lineHeight = 18.0f,
    )

    // At most five trades are shown, through a copy of the trades object. The panel runs from y
    // 320 to bodyHeight - 24, which is 296 units tall at a body height of 640.
    item.recentTrades?.let { trades ->
        addTradesPanel(
            content,
            "$key-registry-preview-recent-trades",
            trades.copy(trades = trades.trades.take(5)),
            "registry-${item.id}",
            props.withPathPrefix("recent-trades"),
            aboutX,
            320,
            aboutWidth,
            bodyHeight - 344,
            scale,
            theme,
        )
    }
}

/**
 * Draws a 1-unit line at y 105, inset 28 units on each side, below the rarity row.
 */
private fun buildDividerLayer(dividerScope: ComponentScope, pixel: Float, dividerWidth: Int) {
    dividerScope.bounds {
        left(dimension(28, pixel))
        top(dimension(105, pixel))
        width(dimension(dividerWidth - 56, pixel))
        height(dimension(1, pixel))
    }
    dividerScope.style {
        fill(TextValue.literal(palette.border))
        radius(82)
    }
}

/**
 * Spans from y 119 to frameHeight - 20 and from x 24 to the preview width. It uses the target
 * content height, not the possibly clamped panel height.
 */
private fun buildPreviewFrame(previewScope: ComponentScope, pixel: Float, frameWidth: Int, frameHeight: Int, props: ComponentProps) {
    previewScope.bounds {
        left(dimension(24, pixel))
        top(dimension(119, pixel))
        width(dimension(frameWidth - 24, pixel))
        height(dimension(frameHeight - 139, pixel))
    }
    previewScope.style {
        fill(TextValue.literal(Color.transparent))
        radius(82)
    }
    previewScope.card { applyProps(props.withPathPrefix("player"), ComponentKind.Card) }
}

/**
 * Draws the 68-unit-tall owners box at y 132, full right-column width, with the Panel fill and a
 * subtle border.
 */
private fun buildBadge(scope: ComponentScope, badgeX: Int, pixel: Float, badgeWidth: Int) {
    scope.bounds {
        left(dimension(badgeX, pixel))
        top(dimension(132, pixel))
        width(dimension(badgeWidth, pixel))
        height(dimension(68, pixel))
    }
    scope.style {
        fill(TextValue.literal(palette.color(ColorRole2.Panel, 0xFF222222)))
        stroke(palette.borderSubtle, 1)
        elevation(10.0f * pixel)
        radius(83)
    }
}

/**
 * The 26-unit icon at y 153 is centred vertically in the badge (132 + 68 / 2 = 166 = 153 + 13).
 */
private fun buildUsersIcon(iconScope: ComponentScope, drawX: Int, pixel: Float) {
    iconScope.source(TextValue.literal("asset.launcher.sprite.users-solid"))
    iconScope.bounds {
        left(dimension(drawX + 16, pixel))
        top(dimension(153, pixel))
        width(dimension(26, pixel))
        height(dimension(26, pixel))
    }
    iconScope.style {
        fit(ImageFit.Contain)
        radius(84)
    }
    iconScope.card {
        focusable(false)
        tint(BorderStyle(iconScope.theme().palette.iconTint, iconScope.theme().palette.iconTint))
    }
}

/**
 * Positions the shell at its given rectangle. The upper region gets either an empty row or the
 * emote wheel, the applied title and name button go on top, and the bottom 150 units are left for
 * the status text and the leading and trailing buttons.
 */
private fun buildAppliedSection(
    parent: ComponentScope,
    key: String,
    wheelTop: Int,
    shellWidth: Int,
    shellHeight: Int,
    scale: Float,
    theme: Theme,
    props: ComponentProps,
    appliedName: String?,
    appliedTitle: String,
    appliedMenu: AppliedMenuModel?,
    leading: SectionConfig?,
    trailing: SectionConfig?,
    shellX: Int,
    shellY: Int,
    background: String?,
    emoteWheel: EmoteWheelConfig?,
) {
    parent.bounds {
        left(dimension(shellX, scale))
        top(dimension(shellY, scale))
        width(dimension(shellWidth, scale))
        height(dimension(shellHeight, scale))
    }
    parent.style {
        fill(TextValue.literal(if (background != null) Color.transparent else theme.surfaces.shell))
        radius(10)
        if (background == null) fill(TextValue.literal(theme.backgrounds.panel))
        stroke(palette.border, 1)
        elevation(12.0f * scale)
    }
    // The theme background is passed as the card's background image. The fill above becomes
    // transparent only when that background is present.
    parent.card {
        applyProps(
            props.withPathPrefix("shell", ComponentKind.Card).copy(icon = background),
            ComponentKind.Card,
        )
    }

    // Both branches fill from wheelTop down to 150 units above the bottom, floored at 1. For
    // example, shellHeight 600 and wheelTop 56 give 394.
    if (emoteWheel == null) {
        parent.section(key) { row -> buildPlayerRow(row, scale, wheelTop, shellWidth, shellHeight, props) }
    } else {
        parent.addEmoteWheel(
            key,
            emoteWheel,
            wheelTop,
            shellWidth,
            (shellHeight - wheelTop - 150).coerceAtLeast(1),
            scale,
            theme,
            props,
            12,
        )
    }

    if (appliedName != null) {
        val appliedKey = "$key-applied"
        // The name button may use what remains after a 20-unit right margin, the title space (text
        // width + 20, capped at half the shell) and a 12-unit gap. Shell 325 with a 100-wide title
        // leaves 325 - 20 - 132 = 173.
        val available = (
            shellWidth - 20 -
                ((20 + TextMeasurer.measureHeading(appliedTitle, 16.0f)).coerceAtMost(shellWidth / 2) + 12)
            ).coerceAtLeast(1)
        // A 150-wide name needs 214 but is capped to 173, so buttonLeft = 325 - 20 - 173 = 132.
        val buttonWidth = (TextMeasurer.measureHeading(appliedName, 16.0f) + 64).coerceAtMost(available)
        val buttonLeft = shellWidth - 20 - buttonWidth
        // The title runs from x 20 to buttonLeft - 12 and shrinks to fit instead of overlapping
        // the button.
        parent.addTextBlock(
            "$key-title",
            appliedTitle,
            20,
            12,
            buttonLeft - 32,
            32,
            TextStyle.Button,
            parent.theme().textPrimary,
            props.withPathPrefix("title"),
            scale,
            13,
            overflow = Overflow.ShrinkToFit,
            alignment = Alignment2.Center,
        )
        parent.section(appliedKey) { row ->
            buildAppliedRow(row, appliedMenu, appliedKey, appliedName, buttonWidth, props, scale, buttonLeft)
        }
        // The menu appears only while open. It is right-aligned to the 20-unit margin at y 52,
        // just under the 12..44 name row, and is up to 300 wide but never wider than the shell
        // minus 32.
        appliedMenu?.takeIf { it.open }?.let { menu ->
            val menuWidth = min(300, shellWidth - 32)
            AppliedMenuBuilder.buildAppliedMenu(
                parent,
                "$appliedKey-menu",
                menu,
                props,
                shellWidth - 20 - menuWidth,
                52,
                menuWidth,
                scale,
                theme,
            )
        }
    }

    // The status line sits 30 units above the bottom, and the action button is centred at 188
    // wide, 82 units above the bottom.
    leading?.let { leadingConfig ->
        leadingConfig.status?.let { label ->
            parent.addStyledText(
                "$key-status",
                label,
                12,
                shellHeight - 30,
                shellWidth - 24,
                18,
                TextStyle.Meta,
                parent.theme().textMuted,
                props.withPathPrefix("status"),
                scale,
                12,
            )
        }

        val actionKey = "$key-action"
        parent.buildButtonContent(
            actionKey,
            TextValue.literal(leadingConfig.label),
            leadingConfig.action,
            if (leadingConfig.failed) ButtonStyle2.Danger else ButtonStyle2.Green01,
            subtitle = TextValue.literal(leadingConfig.subtitle),
            size = ButtonSize.Row,
            icon = when {
                leadingConfig.completed -> ButtonIcon.Decorated("asset.launcher.ui.check")
                leadingConfig.failed -> ButtonIcon.Decorated("asset.launcher.theme.dawn-ui.icon.refresh-sharp")
                else -> null
            },
            height = 40,
            scale = scale,
            theme = theme,
            props = props.withPathPrefix("action", ComponentKind.Button),
            zIndex = 12,
            labelKey = "$actionKey-label",
            bounds = {
                left(dimension((shellWidth - 188) / 2, scale))
                top(dimension(shellHeight - 82, scale))
                width(dimension(188, scale))
            },
        )
        // The progress bar is added only while the action is in progress and is laid over the
        // action button.
        if (leadingConfig.inProgress) {
            parent.progress("$actionKey-progress") { bar -> buildProgressBar(bar, shellWidth, scale, shellHeight, props) }
        }
    }

    // The trailing button reuses the action button's centred 188-wide slot, 54 units higher,
    // leaving a 14-unit gap above the 40-tall action.
    trailing?.let { trailingConfig ->
        val cancelKey = "$key-cancel"
        parent.buildButtonContent(
            cancelKey,
            TextValue.literal(trailingConfig.label),
            trailingConfig.action,
            ButtonStyle2.NeutralSmall,
            subtitle = TextValue.literal(trailingConfig.subtitle),
            size = ButtonSize.Row,
            height = 40,
            scale = scale,
            theme = theme,
            props = props.withPathPrefix("cancel", ComponentKind.Button),
            zIndex = 12,
            labelKey = "$cancelKey-label",
            bounds = {
                left(dimension((shellWidth - 188) / 2, scale))
                top(dimension(shellHeight - 136, scale))
                width(dimension(188, scale))
            },
        )
    }
}

// Empty card filling the space above the actions when no emote wheel is shown.
private fun buildPlayerRow(row: ComponentScope, scale: Float, wheelTop: Int, rowWidth: Int, shellHeight: Int, props: ComponentProps) {
    row.bounds {
        left(dimension(0, scale))
        top(dimension(wheelTop, scale))
        width(dimension(rowWidth, scale))
        height(dimension((shellHeight - wheelTop - 150).coerceAtLeast(1), scale))
    }
    row.style {
        fill(TextValue.literal(Color.transparent))
        radius(11)
    }
    row.card { applyProps(props, ComponentKind.Card) }
}

/**
 * Makes the whole name row clickable with the menu's toggle. There is no action when there is no
 * menu, and it gets a hover fill while the menu is open. It links to the menu through its key.
 */
private fun buildAppliedRow(
    sectionScope: ComponentScope,
    menu: AppliedMenuModel?,
    appliedKey: String,
    appliedName: String,
    buttonWidth: Int,
    props: ComponentProps,
    scale: Float,
    buttonLeft: Int,
) {
    sectionScope.action(menu?.toggle)
    sectionScope.bounds {
        left(dimension(buttonLeft, scale))
        top(dimension(12, scale))
        width(dimension(buttonWidth, scale))
        height(dimension(32, scale))
    }
    sectionScope.style {
        fill(TextValue.literal(if (menu?.open == true) palette.surfaceHover else Color.transparent))
        elevation(8.0f * scale)
        shadow(palette.textPrimary, 0.06f, 0.1f)
        radius(12)
    }
    sectionScope.card {
        applyProps(props.withPathPrefix("applied", ComponentKind.Button), ComponentKind.Button)
        accessibleLabel(appliedName)
        controls("$appliedKey-menu")
        expanded(menu?.open == true)
    }
    // The label is buttonWidth - 44 wide and starts at 10, so it ends 8 units before the chevron
    // at buttonWidth - 26.
    sectionScope.addTextBlock(
        "$appliedKey-label",
        appliedName,
        10,
        0,
        buttonWidth - 44,
        32,
        TextStyle.Button,
        sectionScope.theme().textSecondary,
        props.withPathPrefix("applied.label"),
        scale,
        13,
        Alignment.End,
        Overflow.Truncate,
        alignment = Alignment2.Center,
        lineHeight = 24.0f,
    )
    sectionScope.icon("$appliedKey-chevron") { chevron -> buildChevron(chevron, buttonWidth, scale) }
}

/**
 * The 16-unit chevron sits 26 units from the row's right end and 8 down, centred in the 32-tall
 * row.
 */
private fun buildChevron(chevronScope: ComponentScope, buttonWidth: Int, scale: Float) {
    chevronScope.source(TextValue.literal("asset.launcher.ui.chevron-down"))
    chevronScope.bounds {
        left(dimension(buttonWidth - 26, scale))
        top(dimension(8, scale))
        width(dimension(16, scale))
        height(dimension(16, scale))
    }
    chevronScope.style {
        fit(ImageFit.Contain)
        radius(13)
    }
    chevronScope.card {
        focusable(false)
        tint(BorderStyle(chevronScope.theme().palette.textSecondary, chevronScope.theme().palette.textSecondary))
    }
}

/**
 * The bar is inset 8 units into the 188-wide action button (172 wide) and sits 34 units below the
 * button top, 3 units tall, inside the 40-tall button. Its value is the fixed literal -1.
 */
private fun buildProgressBar(
    progressScope: ComponentScope,
    shellWidth: Int,
    scale: Float,
    shellHeight: Int,
    props: ComponentProps,
) {
    progressScope.value(TextValue.literal(-1.0f))
    progressScope.bounds {
        left(dimension((shellWidth - 188) / 2 + 8, scale))
        top(dimension(shellHeight - 82 + 34, scale))
        width(dimension(172, scale))
        height(dimension(3, scale))
    }
    progressScope.style { radius(13) }
    progressScope.card {
        applyProps(props.withPathPrefix("action.progress", ComponentKind.ProgressBar), ComponentKind.ProgressBar)
    }
}
