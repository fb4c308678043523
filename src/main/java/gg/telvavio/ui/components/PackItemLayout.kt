/*
 * Lays out one pack row: an icon, a name with type, version and source badges, an optional
 * blocking reason with a lock icon, optional move-up and move-down buttons, an optional state
 * label, and an on/off switch. build first computes every column position in unscaled units from
 * the row width and height, then emits nodes whose bounds pass those numbers through scaled with
 * the style's scale. Columns are worked out inward from the right edge, so an absent optional part
 * hands its space to the next column. All child specs derive from one per-pack spec, and children
 * sit one layer above baseLayer. reason and moveButton draw the reason column and each move button
 * with its tooltip.
 */
@file:JvmName("PackItemLayout")

package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2 as Accessory
import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonVariant
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.IconTint as HighlightColors
import gg.telvavio.ui.HorizontalAlignment
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Typography as TextMetrics
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2 as RenderSettings
import gg.telvavio.ui.components.ComponentProps as ComponentSpec
import gg.telvavio.ui.components.ComponentScope2 as ComponentStyle

fun ComponentScope.build(
    name: String,
    item: PackItemModel,
    itemStyle: ComponentStyle,
    itemWidth: Int,
    itemHeight: Int = 88,
    baseLayer: Int = 10,
    configure: BoundsBuilder.() -> Unit = {},
) {
    val scale = itemStyle.scale
    val settings = itemStyle.settings
    // Every child spec below is created from this per-pack spec, so they all share the
    // pack-specific layer.
    val packSpec = itemStyle.withLayer("pack." + formatId(item.packId, "pack"))
    val hasReason = item.reasonText != null
    // The icon is a square inset 16 on top and bottom; with the default height 88 it is 56, so the
    // text column starts at 16 + 56 + 16 = 88.
    val iconSize = itemHeight - 32
    val textLeft = 16 + iconSize + 16
    // Columns are placed from the right edge inward: switch, state label, move buttons, reason.
    val switchLeft = itemWidth - 16 - 72
    val stateLeft = switchLeft - 4 - 48
    // Without a state label the move buttons start from the switch instead, so no gap is left for
    // the label.
    val stateEnd = if (item.stateText != null) stateLeft else switchLeft
    val moveDownLeft = stateEnd - 16 - 48
    val moveUpLeft = moveDownLeft - 8 - 48
    // In the same way, without move controls the reason and name columns extend to the state
    // column's start.
    val detailsEnd = if (item.moveControls != null) moveUpLeft else stateEnd
    // The reason takes two fifths of the space between the text start and the details, capped at
    // 240 and at least 1. For example, with width 800, both state and moves present: switch 712,
    // state 660, moves 596 and 540, reason width (540 - 16 - 88) * 2 / 5 = 174, reason left 350,
    // text end 334.
    val reasonWidth = if (hasReason) 240.coerceAtMost((detailsEnd - 16 - textLeft) * 2 / 5).coerceAtLeast(1) else 0
    val reasonLeft = detailsEnd - 16 - reasonWidth
    val textEnd = if (hasReason) reasonLeft - 16 else detailsEnd - 16

    node(name) {
        enabled(TextValue.literal(item.enabled))
        bounds {
            width(scaled(itemWidth, scale))
            height(scaled(itemHeight, scale))
            configure()
        }
        style {
            fill(TextValue.literal(palette.surface))
            border(palette.outline, 1)
            arc(12f * scale)
            layer(baseLayer)
        }
        content {
            applyTo(packSpec.createSpec(kind = ComponentKind.List), ComponentKind.List)
            // Lists the name, type, version and source, plus the state and reason only when they
            // are non-null, separated by commas.
            description(
                listOfNotNull(item.name, item.type, item.version, item.source, item.stateText, item.reasonText)
                    .joinToString(", ")
            )
        }
        avatar(
            "$name-icon", item.iconPath, initials(item.name),
            packSpec.createSpec("icon", ComponentKind.Card, item.iconPath), iconSize, iconSize, scale, settings,
            background = palette.panelBackground,
            fallbackStyle = TextStyle.Title,
            fallbackTop = (iconSize - 32) / 2,
            fallbackHeight = 32,
            borderWidth = 0,
            layer = baseLayer + 1,
            fit = ImageFit.Cover,
            showBorder = false,
            cornerRadius = 10.0f,
            bounds = {
                left(scaled(16, scale))
                top(scaled(16, scale))
                width(scaled(iconSize, scale))
                height(scaled(iconSize, scale))
            },
        )
        // The name fills from the text start to the text end, at least 1 wide; in the 800-wide
        // example that is 334 - 88 = 246.
        val nameWidth = (textEnd - textLeft).coerceAtLeast(1)
        text(
            "$name-name", item.name, textLeft, itemHeight / 2 - 32, nameWidth, 30, TextStyle.Subtitle, palette.label,
            packSpec.createSpec("name"), scale, baseLayer + 1,
            overflow = Overflow.Truncate,
            verticalAlignment = Alignment.Center,
            fontSize = titleFontSize(scale),
        )
        val backgrounds = listOf(palette.surface)
        val badges = badgeRow(
            "badges",
            listOf(
                badge("type", item.type, if (item.kind == PackKind.Behaviour) palette.accent else palette.warning, backgrounds),
                badge("version", item.version, palette.muted, backgrounds),
                badge("source", item.source, palette.tertiary, backgrounds),
            ),
            scale,
        )
        // Badges never grow wider than the name column, even when their natural row is wider.
        val badgesWidth = badgeRowWidth(badges).coerceAtMost(nameWidth)
        // The name occupies itemHeight / 2 - 32 to itemHeight / 2 - 2, so the badges start 6
        // lower; with height 88 the name spans 12 to 42 and the badges 48 to 78.
        val badgesTop = itemHeight / 2 + 4
        badgeStrip("$name-badges", badges, packSpec, width = badgesWidth, height = 30, layer = baseLayer + 1) {
            left(scaled(textLeft, scale))
            top(scaled(badgesTop, scale))
            width(scaled(badgesWidth, scale))
            height(scaled(30, scale))
        }
        item.reasonText?.let { reasonText ->
            reason(name, reasonText, packSpec, reasonLeft, reasonWidth, itemHeight, scale, baseLayer + 1)
        }
        item.moveControls?.let { moveControls ->
            moveButton(
                "$name-move-up", "asset.launcher.ui.chevron-up", moveControls.upIcon, moveControls.upLabel,
                packSpec.createSpec("move-up", ComponentKind.Button), moveUpLeft, itemWidth, itemHeight, scale,
                settings, baseLayer + 1,
            )
            moveButton(
                "$name-move-down", "asset.launcher.ui.chevron-down", moveControls.downIcon, moveControls.downLabel,
                packSpec.createSpec("move-down", ComponentKind.Button), moveDownLeft, itemWidth, itemHeight, scale,
                settings, baseLayer + 1,
            )
        }
        // When a reason blocks an enabled pack, this label is drawn at 0.6 alpha while the switch
        // gets an accent highlight.
        item.stateText?.let { stateText ->
            text(
                "$name-state", stateText, stateLeft, 0, 48, itemHeight, TextStyle.Button,
                if (item.enabled) palette.accent else palette.muted, packSpec.createSpec("state"), scale,
                baseLayer + 1,
                horizontalAlignment = HorizontalAlignment.End,
                overflow = Overflow.Truncate,
                alpha = if (hasReason && item.enabled) 0.6f else 1.0f,
                verticalAlignment = Alignment.Center,
                fontSize = 18.0f,
            )
        }
        toggle("$name-switch") {
            enabled(TextValue.literal(item.enabled))
            // Shown but not usable while a reason blocks the pack; the toggle action is only
            // attached while nothing blocks it.
            disabled(TextValue.literal(hasReason))
            accessory(if (!hasReason) item.accessory else null)
            bounds {
                left(scaled(switchLeft, scale))
                top(scaled((itemHeight - 48) / 2, scale))
                width(scaled(72, scale))
                height(scaled(48, scale))
            }
            style {
                // The switch is filled with the accent colour when enabled and with the theme's
                // inactive colour otherwise.
                fill(TextValue.literal(if (item.enabled) palette.accent else settings.theme.inactive))
                layer(baseLayer + 1)
            }
            content {
                applyTo(packSpec.createSpec("switch", ComponentKind.Toggle), ComponentKind.Toggle)
                description(item.name)
                if (hasReason && item.enabled) {
                    highlight(palette.accent)
                }
            }
        }
    }
}

/**
 * Draws a 22-square lock icon vertically centred at reasonLeft, then the reason text 8 further
 * right in the remaining width; a reason width of 174 leaves 174 - 22 - 8 = 144 for text.
 */
private fun ComponentScope.reason(
    id: String,
    reasonText: String,
    itemStyle: ComponentStyle,
    reasonLeft: Int,
    reasonWidth: Int,
    rowHeight: Int,
    scale: Float,
    textLayer: Int,
) {
    val lockIcon = "asset.launcher.theme.dawn-ui.icon.lock"
    image("$id-reason-icon") {
        source(TextValue.literal(lockIcon))
        bounds {
            left(scaled(reasonLeft, scale))
            top(scaled((rowHeight - 22) / 2, scale))
            width(scaled(22, scale))
            height(scaled(22, scale))
        }
        style {
            fit(ImageFit.Contain)
            layer(textLayer)
        }
        content {
            // The same lock asset is passed both as the image source and as the spec's icon.
            applyTo(itemStyle.createSpec("reason.icon", icon = lockIcon))
            interactive(false)
            highlightColors(HighlightColors(palette.subtleText, palette.subtleText))
        }
    }
    text(
        "$id-reason", reasonText, reasonLeft + 22 + 8, 0, (reasonWidth - 22 - 8).coerceAtLeast(1), rowHeight,
        TextStyle.Body, palette.subtleText, itemStyle.createSpec("reason"), scale, textLayer,
        overflow = Overflow.Truncate,
        verticalAlignment = Alignment.Center,
        lineHeight = TextMetrics.lineHeight(TextStyle.Body, 20f, scale),
        fontSize = bodyFontSize(scale),
    )
}

/**
 * Places a 48-square icon button vertically centred at buttonLeft and a tooltip anchored to that
 * same rectangle.
 */
private fun ComponentScope.moveButton(
    id: String,
    iconPath: String,
    action: Accessory?,
    tooltipText: String,
    spec: ComponentSpec,
    buttonLeft: Int,
    rowWidth: Int,
    rowHeight: Int,
    scale: Float,
    settings: RenderSettings,
    buttonLayer: Int,
) {
    button(
        id, TextValue.literal(""), action, ButtonVariant.NeutralSmall,
        enabled = TextValue.literal(action != null),
        icon = ButtonContent.Icon(iconPath, size = 22),
        scale = scale,
        settings = settings,
        spec = spec,
        layer = buttonLayer,
        content = { description(tooltipText) },
        bounds = {
            left(scaled(buttonLeft, scale))
            top(scaled((rowHeight - 48) / 2, scale))
            width(scaled(48, scale))
            height(scaled(48, scale))
        },
    )
    // The tooltip may span the whole row width and sits 30 layers above the button so it draws
    // over neighbouring row parts.
    tooltip(
        "$id-tooltip", tooltipText,
        anchor = id,
        area = AnchorRect(buttonLeft, (rowHeight - 48) / 2, 48, 48),
        layout = TooltipArea(0, rowWidth),
        style = spec.derive("tooltip", ComponentKind.Tooltip),
        scale = scale,
        theme = settings,
        depth = buttonLayer + 30,
    )
}
