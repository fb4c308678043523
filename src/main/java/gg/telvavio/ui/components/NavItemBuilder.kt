/*
 * Builds a navigation rail panel from a computed list layout. addNavItem resolves the layout and
 * accent colour, then opens a named panel, and configureItemGroup adds one button per entry
 * followed by an optional play button. Each entry button has a centred icon. It can also get a
 * count badge, a selection layer drawn just behind it, a side tooltip, or a title tag when it has
 * no count. Positions go through dimension(value, size), so layout values are unscaled and
 * config.size scales them, while stacking order comes only from z-index offsets added to the depth
 * passed down.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonArrangement
import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.LauncherConfiguration
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.ThemeColors
import gg.telvavio.ui.VerticalAlignment

/**
 * Shared text style for every tooltip from addTooltipLabel: italic, single-line body text on a
 * transparent background.
 */
private val bodyStyle = TooltipStyle(
    bodyType = TextStyle.Body,
    primaryColor = ThemeColors.primary,
    secondaryColor = ThemeColors.secondary,
    tertiaryColor = ThemeColors.tertiary,
    italic = true,
    backgroundColor = Color.ColorPalette.transparent,
    singleLine = true,
)

/**
 * Base tooltip metrics; addTooltipLabel raises two of its paddings to minimum values before using
 * them.
 */
private val itemMetrics = TooltipMetrics(56, 240, 10, 6, 8, 0, 0, 0, 20)

/**
 * Picks the accent from the theme section that matches the configuration; any configuration other
 * than the one listed falls back to the launcher accent.
 */
fun selectColor(theme: UiLibrary, configuration: LauncherConfiguration): Color = when (configuration) {
    LauncherConfiguration.Mcpvp -> theme.mcpvp.accent
    else -> theme.launcher.accent
}

fun addNavItem(
    scope: ComponentScope,
    name: String,
    config: ItemListConfig,
    props: ComponentProps,
    content: BoundsBuilder.() -> Unit
) {
    // The layout supplies the item bounds, icon size, corner radius, spacing and optional play
    // bounds that every builder below reads.
    val layout = layoutItems(config)
    val size = config.size
    val depth = config.depth
    // The argument order matches selectColor(theme, configuration): config.style is the UiLibrary
    // and config.theme is the configuration.
    val accent = selectColor(config.style, config.theme)

    // Every child name is prefixed with this panel name, so it must be unique among its siblings.
    scope.panel(name) {
        configureItemGroup(content, layout, depth, props, name, accent, config)
    }
}

private fun ComponentScope.configureItemGroup(
    content: BoundsBuilder.() -> Unit,
    layout: ListLayout,
    depth: Int,
    props: ComponentProps,
    name: String,
    accent: Color,
    config: ItemListConfig
) {
    // The panel itself is configured first, with the palette surface as background at the base
    // depth.
    position { content() }
    style { styleLabel(depth, this) }
    // After this card, regular items and then footer items are added in that order, each two depth
    // levels above the panel. Child names and prop paths come from the item key, so keys should
    // differ within one layout.
    card { styleGroupHost(props, this) }
    (layout.items + layout.footerItems).forEach { entry ->
        addItemContent(
            "$name-item-${entry.item.key}",
            entry.item,
            entry.bounds,
            layout,
            accent,
            config,
            props.withPathPrefix("item-${entry.item.key}", ComponentKind.Navigation),
            depth + 2
        )
    }

    // The play button exists only when the layout produced playBounds, and it uses the same depth
    // as the items.
    layout.playBounds?.let { bounds ->
        addItemWithTooltip(
            "$name-play",
            bounds,
            layout,
            config,
            props.withPathPrefix("play", ComponentKind.Button),
            depth + 2
        )
    }
}

private fun ComponentScope.addItemContent(
    name: String,
    item: NavEntry,
    bounds: Bounds,
    layout: ListLayout,
    accent: Color,
    config: ItemListConfig,
    props: ComponentProps,
    depth: Int
) {
    // size is the scale factor handed to every dimension call below.
    val size = config.size
    val iconSize = layout.iconSize
    // Icon asset path from section and route; when it is null the button gets no image child.
    val iconSlot = config.icons.labelFor(item.section, item.route)
    // A non-blank subtitle wins. Otherwise item.text is used only when the title is non-blank, and
    // failing both the value is null, so the item gets neither a tooltip target nor a tooltip.
    val supportLabel = item.subtitle?.takeIf(String::isNotBlank)?.let(TextValue.Factory::literal)
        ?: if (item.title.isNotBlank()) item.text else null
    // Compared with one specific logo asset path; that logo takes logoTint instead of the state
    // colours.
    val logoDisplay = iconSlot == "asset.launcher.aternos.logo"
    // Icon tint: the brand logo keeps its own color, selected or disabled entries use the accent
    val tint = when {
        !item.isVisible -> palette.iconInactive
        logoDisplay -> logoTint()
        item.isSelected -> accent
        item.isDisabled -> accent
        else -> palette.iconInactive
    }
    // Hover colour for the icon: visible, unselected, non-logo entries hover to the secondary icon
    // colour, and all others keep their tint, so hovering changes nothing for them.
    val badgeAccent = when {
        !logoDisplay && item.isVisible && !item.isSelected -> palette.iconSecondary
        else -> tint
    }

    button(name) {
        buildItemBody(item, name, iconSlot, supportLabel, bounds, size, layout, depth, props, iconSize, tint, badgeAccent, config)
    }

    // A badge appears only for positive counts; a zero or negative count leaves room for the title
    // tag in buildItemBody instead.
    if (item.count > 0) {
        val badgeText = item.count.toString()
        val extraDigits = (badgeText.length - 1).coerceAtLeast(0)
        // Width grows by 6 per digit after the first, with a minimum of 16: count 7 gives 16,
        // count 42 gives 21, and count 123 gives 27.
        val badgeWidth = maxOf(16, 15 + extraDigits * 6)
        val (fill, glyphColor) = when {
            // New-tab entries get the highlight fill with white text. All others get the pair
            // returned by pickContrastPair, given the badge background, a text colour that is
            // white on dark palettes, and the surface.
            item.isNewTab -> palette.highlight to Color.ColorPalette.white
            else -> theme.pickContrastPair(
                palette.badgeBackground,
                if (palette.isDark) Color.ColorPalette.white else palette.foreground,
                palette.surface
            )
        }
        val badgeHeight = 16f
        // badgeX and badgeY give the badge centre: its right edge sits 2 units inside the item's
        // right edge and its top 2 units below the item's top. setBadgeBounds subtracts half the
        // width and height to get back the corner.
        val badgeX = bounds.x + bounds.width - badgeWidth / 2f - 2
        val badgeY = bounds.y + 2 + badgeHeight / 2f

        box("$name-badge") {
            buildBadge(item, name, badgeX, badgeWidth, size, badgeY, badgeHeight, depth, props, badgeText, glyphColor, fill)
        }
    }

    // The selection layer is a sibling panel at depth - 1, so it paints behind the transparent
    // item button.
    if (item.isSelected) {
        panel("$name-active") {
            buildActiveLayer(bounds, size, config, layout, depth, props)
        }
    }

    // This uses the same null check as tooltipTarget in buildItemBody, which keeps the anchor and
    // the tooltip paired.
    if (supportLabel != null) {
        addTooltipLabel(
            "$name-tooltip",
            supportLabel,
            name,
            bounds,
            config,
            props.withPathPrefix("tooltip", ComponentKind.Tooltip),
            depth + 10
        )
    }
}

private fun ComponentScope.buildItemBody(
    item: NavEntry,
    name: String,
    iconSlot: String?,
    supportLabel: TextValue<String>?,
    bounds: Bounds,
    size: Float,
    layout: ListLayout,
    depth: Int,
    props: ComponentProps,
    iconSize: Float,
    tint: Color,
    badgeAccent: Color,
    config: ItemListConfig
) {
    // The label is empty, so the button shows only its icon child.
    label(TextValue.Factory.literal(""))
    buttonStyle(ButtonStyle.Nav)
    hoverStyle(ButtonStyle.Nav)
    pressedStyle(ButtonStyle.Nav)
    arrangement(ButtonArrangement.Normal)
    // selected and enabled are literals fixed at build time; enabled follows isVisible, not
    // isDisabled.
    selected(TextValue.Factory.literal(item.isSelected))
    enabled(TextValue.Factory.literal(item.isVisible))
    action(if (item.isVisible) item.icon else null)
    tooltipTarget(if (supportLabel != null) name else null)
    // Bounds are in the panel's coordinates and are scaled by size.
    position {
        x(dimension(bounds.x, size))
        y(dimension(bounds.y, size))
        width(dimension(bounds.width, size))
        height(dimension(bounds.height, size))
    }
    style {
        // The button fill stays transparent so the active layer beneath it shows through.
        color(TextValue.Factory.literal(Color.ColorPalette.transparent))
        radius(layout.cornerRadius)
        zIndex(depth)
        // The title tag stands out above and beside the button, so the button does not clip.
        clip(false)
    }
    card {
        applyTo(props, ComponentKind.Button, TextStyle.Button)
    }

    if (iconSlot != null) {
        image("$name-icon") {
            source(TextValue.Factory.literal(iconSlot))
            position {
                // Centres the icon inside the button: a width of 56 with iconSize 24 gives x = 16.
                x(dimension((bounds.width - iconSize) / 2, size))
                y(dimension((bounds.height - iconSize) / 2, size))
                width(dimension(iconSize, size))
                height(dimension(iconSize, size))
            }
            style {
                // External entries skip the tint and hover colour, so their image keeps its own
                // colours.
                if (!item.isExternal) {
                    color(TextValue.Factory.literal(tint))
                    hoverColor(TextValue.Factory.literal(badgeAccent))
                }
                fit(ImageFit.Contain)
                zIndex(depth + 1)
            }
            card {
                applyTo(props.withPathPrefix("icon", ComponentKind.IconButton, iconSlot), ComponentKind.IconButton)
                focusable(false)
                // The item badge is shown only on a selected, non-external entry.
                badge(if (item.isSelected && !item.isExternal) item.badge else null)
            }
        }
    }

    // The title tag appears only when there is no count badge, so the two never share a button.
    if (item.count <= 0) {
        item.tooltip?.takeIf(String::isNotBlank)?.let { title ->
            val barWidth = measureWidth(title).toFloat()
            val widthScale = maxOf(1f, layout.spacing)
            // maxWidth is the list's scaled width minus an 8-unit margin, divided back by
            // widthScale and never below 32. finalWidth is the measured title clamped to the range
            // 32 to maxWidth.
            val maxWidth = ((config.width * size - 8f * widthScale) / widthScale).coerceAtLeast(32f)
            val finalWidth = barWidth.coerceIn(32f, maxWidth)
            // xOffset is the tag's right edge: the smaller of just past the button's right side
            // and 4 units inside the list's right edge. With size 1, spacing 1, config.width 80,
            // bounds.x 12 and width 56, both give 64, so a title measuring 50 starts at x = 14.
            val xOffset = minOf(
                bounds.width * size + 8f * widthScale,
                (config.width - bounds.x) * size - 4f * widthScale
            )
            // The tag sits 7 units above the button's top at depth + 3, which is above the icon.
            addTitleBar(
                "$name-tag",
                title,
                if (item.isVisible) item.icon else null,
                xOffset - finalWidth,
                -7f,
                finalWidth,
                props,
                depth + 3,
                item.isHidden && item.isVisible,
                layout.spacing
            )
        }
    }
}

private fun ComponentScope.addItemWithTooltip(
    name: String,
    bounds: Bounds,
    layout: ListLayout,
    config: ItemListConfig,
    props: ComponentProps,
    depth: Int
) {
    val size = config.size
    // The play button uses the Success style in every state and has an empty label.
    button(name) {
        buildSuccessItem(config, name, bounds, size, layout, depth, props)
    }

    // The tooltip text is config.title, and this check mirrors the tooltipTarget check in
    // buildSuccessItem.
    if (config.title.isNotBlank()) {
        addTooltipLabel(
            "$name-tooltip",
            TextValue.Factory.literal(config.title),
            name,
            bounds,
            config,
            props.withPathPrefix("tooltip", ComponentKind.Tooltip),
            depth + 10
        )
    }
}

private fun ComponentScope.buildSuccessItem(
    config: ItemListConfig,
    name: String,
    bounds: Bounds,
    padding: Float,
    layout: ListLayout,
    depth: Int,
    props: ComponentProps,
) {
    label(TextValue.Factory.literal(""))
    buttonStyle(ButtonStyle.Success)
    hoverStyle(ButtonStyle.Success)
    pressedStyle(ButtonStyle.Success)
    arrangement(ButtonArrangement.Normal)
    // The enabled state and action follow config.isVisible, not any single entry.
    enabled(TextValue.Factory.literal(config.isVisible))
    action(if (config.isVisible) config.footer else null)
    tooltipTarget(if (config.title.isNotBlank()) name else null)
    // padding here holds the scale factor passed in from config.size.
    position { setSuccessBounds(bounds, padding, this) }
    style { styleSuccessLabel(layout, depth, this) }
    card { styleSuccessHost(props, this) }

    image("$name-icon") {
        // Adds a fixed 20-unit play icon centred in the button.
        buildPlayButton(bounds, padding, depth, props)
    }
}

private fun ComponentScope.buildPlayButton(
    bounds: Bounds,
    size: Float,
    depth: Int,
    props: ComponentProps
) {
    source(TextValue.Factory.literal("asset.launcher.row.play"))
    position {
        // (bounds.width - 20) / 2 centres the 20-unit icon; a 56-wide button gives 18.
        x(dimension((bounds.width - 20) / 2, size))
        y(dimension((bounds.height - 20) / 2, size))
        width(dimension(20, size))
        height(dimension(20, size))
    }
    style {
        // The normal and hover colours are the same, so the icon does not change on hover.
        color(TextValue.Factory.literal(palette.foreground))
        hoverColor(TextValue.Factory.literal(palette.foreground))
        fit(ImageFit.Contain)
        zIndex(depth + 1)
    }
    card {
        applyTo(
            props.withPathPrefix("icon", ComponentKind.IconButton, "asset.launcher.row.play"),
            ComponentKind.IconButton
        )
        focusable(false)
    }
}

private fun ComponentScope.addTooltipLabel(
    name: String,
    label: TextValue<String>,
    trailName: String,
    bounds: Bounds,
    config: ItemListConfig,
    props: ComponentProps,
    depth: Int
) {
    val baseMetrics = itemMetrics
    // Paddings are raised to at least 14 horizontal and 10 vertical, and larger base values are
    // kept.
    val tooltipMetrics = baseMetrics.copy(
        space = maxOf(baseMetrics.space, 14),
        gap = maxOf(baseMetrics.gap, 10),
    )
    // Tooltip box height is the line height plus the vertical padding on both sides.
    val height = tooltipMetrics.lineHeight + tooltipMetrics.gap * 2
    // The tooltip sits 8 units to the right of the list and is vertically centred on the anchor
    // item.
    val offset = Position.Offset(
        x = config.width + 8,
        y = bounds.centerY - height / 2,
    )
    // anchorName is the button name that buttonStyle code set as tooltipTarget, which ties the
    // tooltip to that button; the viewport is built from 0 and config.count.
    addTooltip(
        name,
        label,
        anchorName = trailName,
        anchorBounds = Rect(x = bounds.x, y = bounds.y, width = bounds.width, height = bounds.height),
        viewport = Viewport(0, config.count),
        placement = offset,
        style = bodyStyle,
        metrics = tooltipMetrics,
        props = props,
        scale = config.size,
        theme = config.style,
        depth = depth,
    )
}

private fun styleLabel(depth: Int, style: StyleBuilder) {
    style.background(TextValue.Factory.literal(style.palette.surface))
    style.zIndex(depth)
}

private fun styleGroupHost(props: ComponentProps, builder: CardBuilder) {
    builder.applyTo(props, ComponentKind.Navigation)
}

private fun setSuccessBounds(bounds: Bounds, value: Float, boundsStyle: BoundsBuilder) {
    boundsStyle.x(dimension(bounds.x, value))
    boundsStyle.y(dimension(bounds.y, value))
    boundsStyle.width(dimension(bounds.width, value))
    boundsStyle.height(dimension(bounds.height, value))
}

private fun styleSuccessLabel(
    layout: ListLayout,
    depth: Int,
    style: StyleBuilder
) {
    style.background(TextValue.Factory.literal(style.palette.success))
    // Border width is 2 at spacing 1 or below and grows with larger spacing.
    style.border(style.palette.successBorder, 2f * maxOf(1f, layout.spacing))
    style.radius(layout.cornerRadius)
    style.color(TextValue.Factory.literal(Color.ColorPalette.transparent))
    style.zIndex(depth)
}

private fun styleSuccessHost(props: ComponentProps, builder: CardBuilder) {
    builder.applyTo(props, ComponentKind.Button, TextStyle.Button)
}

private fun ComponentScope.buildActiveLayer(
    bounds: Bounds,
    size: Float,
    config: ItemListConfig,
    layout: ListLayout,
    depth: Int,
    props: ComponentProps
) {
    position { setActiveBounds(bounds, size, this) }
    style { styleActiveLabel(config, layout, depth, this) }
    card { styleActiveHost(props, this) }
}

private fun setActiveBounds(bounds: Bounds, value: Float, boundsStyle: BoundsBuilder) {
    boundsStyle.x(dimension(bounds.x, value))
    boundsStyle.y(dimension(bounds.y, value))
    boundsStyle.width(dimension(bounds.width, value))
    boundsStyle.height(dimension(bounds.height, value))
}

private fun styleActiveLabel(
    config: ItemListConfig,
    layout: ListLayout,
    depth: Int,
    style: StyleBuilder
) {
    // The selection fill comes from the launcher theme section, whatever the configuration's
    // accent is.
    style.background(TextValue.Factory.literal(config.style.launcher.selection))
    style.radius(layout.cornerRadius)
    style.zIndex(depth - 1)
}

private fun styleActiveHost(props: ComponentProps, builder: CardBuilder) {
    builder.applyTo(props.withPathPrefix("active", ComponentKind.Shell), ComponentKind.Shell)
    // Sets a fixed style key for the selection layer.
    builder.styleKey("launcher.rail.selection")
}

private fun ComponentScope.buildBadge(
    item: NavEntry,
    name: String,
    x: Float,
    width: Int,
    size: Float,
    y: Float,
    height: Float,
    depth: Int,
    props: ComponentProps,
    text: String,
    textColor: Color,
    fill: Color
) {
    // The badge box also carries the entry icon when the entry is visible.
    icon(if (item.isVisible) item.icon else null)
    position { setBadgeBounds(x, width, size, y, height, this) }
    style { styleBadgeLabel(depth, this) }
    card { styleBadgeHost(props, this) }
    caption("$name-badge-text") {
        buildBadgeText(text, size, width, height, textColor, depth, props, fill)
    }
}

private fun setBadgeBounds(
    x: Float,
    labelWidth: Int,
    size: Float,
    y: Float,
    height: Float,
    style: BoundsBuilder
) {
    // x and y arrive as centre points, so half the width and half the height are subtracted to get
    // the corner.
    style.x(dimension(x - labelWidth / 2f, size))
    style.y(dimension(y - height / 2f, size))
    style.width(dimension(labelWidth.toFloat(), size))
    style.height(dimension(height, size))
}

private fun styleBadgeLabel(depth: Int, style: StyleBuilder) {
    style.background(TextValue.Factory.literal(Color.ColorPalette.transparent))
    style.zIndex(depth + 2)
}

private fun styleBadgeHost(props: ComponentProps, builder: CardBuilder) {
    builder.applyTo(props.withPathPrefix("badge", ComponentKind.Badge), ComponentKind.Badge, TextStyle.Meta)
}

private fun ComponentScope.buildBadgeText(
    text: String,
    size: Float,
    badgeWidth: Int,
    height: Float,
    textColor: Color,
    depth: Int,
    props: ComponentProps,
    fill: Color
) {
    label(TextValue.Factory.literal(text))
    position { setBadgeTextBounds(size, badgeWidth, height, this) }
    style { styleBadgeTextColor(textColor, depth, this) }
    card { styleBadgeTextHost(props, height, size, fill, this) }
}

private fun setBadgeTextBounds(
    size: Float,
    labelWidth: Int,
    height: Float,
    style: BoundsBuilder
) {
    // The text fills the badge from the badge's own origin, and the centring alignment set in its
    // card does the placement.
    style.x(dimension(0f, size))
    style.y(dimension(0f, size))
    style.width(dimension(labelWidth.toFloat(), size))
    style.height(dimension(height, size))
}

private fun styleBadgeTextColor(textColor: Color, depth: Int, style: StyleBuilder) {
    style.color(TextValue.Factory.literal(textColor))
    // depth + 3 keeps the text above the badge box, which sits at depth + 2.
    style.zIndex(depth + 3)
}

private fun styleBadgeTextHost(
    props: ComponentProps,
    height: Float,
    size: Float,
    fill: Color,
    builder: CardBuilder
) {
    builder.applyTo(props.withPathPrefix("badge.text", ComponentKind.Badge), ComponentKind.Badge, TextStyle.Meta)
    builder.align(Alignment.Center)
    builder.verticalAlign(VerticalAlignment.Center)
    // Long counts shrink to fit inside the badge width.
    builder.overflow(Overflow.ShrinkToFit)
    // lineHeight and cornerRadius are multiplied by size directly rather than going through
    // dimension. A radius of half the height rounds the fill into a pill: a height of 16 at size 1
    // gives a radius of 8.
    builder.lineHeight(height * size)
    builder.bold(true)
    builder.fillBackground(true)
    builder.backgroundColor(fill)
    builder.cornerRadius((height / 2f) * size)
}
