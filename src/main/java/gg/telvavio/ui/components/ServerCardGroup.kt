/*
 * Lays out a server card as one group under scope, with a banner, centered icon, name, online dot,
 * count, tooltip and join button as children. Geometry is computed in unscaled pixels, then scaled
 * through dimension(..., scale), while radii are multiplied by scale directly. Each child's style
 * path narrows one relocated profileStyle with withPathPrefix. Z order stacks on gap: banner +1,
 * icon +2, texts and dot +3, join +4, tooltip +10.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/** Server card: banner with a centered icon, a name and online count row, and a join button at the bottom. */
internal fun layoutProfileCard(
    scope: ComponentScope,
    key: String,
    server: ServerCard,
    style: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    gap: Int,
    onClick: BoundsBuilder.() -> Unit,
) {
    val palette = theme.colors()
    val profileStyle = withRelocatedPath(style, server.name, ComponentKind.Card)
    // The banner takes everything except the bottom 136 pixels, never less than 64; height 400
    // gives 264.
    val infoHeight = (height - 136).coerceAtLeast(64)
    // Usable width inside 16-pixel margins on each side, kept at least 1 so later widths stay
    // positive.
    val contentWidth = (width - 32).coerceAtLeast(1)
    // Top of the 40-pixel join button, leaving 16 below it; height 400 gives 344.
    val footerY = height - 56
    val rowHeight = 40
    // The name/count row is centered between the banner and the join button.
    val rowY = infoHeight + (footerY - infoHeight - rowHeight) / 2
    // Bold width of server.address at 22 plus 16 padding, capped at half the content width so the
    // count cannot crowd out the name.
    val countWidth = TextMeasurer.measureBoldTable(server.address, 22f)
        .plus(16)
        .coerceAtMost(contentWidth / 2)
    val countX = width - 24 - countWidth
    // The name stops before the online dot, which sits 14 left of countX, with 16-pixel gaps;
    // width 320 and countWidth 60 give countX 236 and nameW 190.
    val nameW = (countX - 14 - 16 - 16).coerceAtLeast(1)
    val sink = createScope(profileStyle, scale, theme)
    scope.group(key) {
        icon(server.icon)
        bounds(onClick)
        scroll { enabled(true) }
        style {
            background(TextValue.Factory.literal(palette.fontName()))
            border(palette.titleColor(), 1)
            radius(12f * scale)
            zIndex(gap)
        }
        frame { applyTo(profileStyle, ComponentKind.Card) }
        child("$key-banner") {
            // The banner image comes from server.players, falling back to a fixed asset key when
            // null.
            source(TextValue.Factory.literal(server.players ?: "asset.launcher.profile.background.dawn"))
            bounds {
                width(dimension(width, scale))
                height(dimension(infoHeight, scale))
            }
            style {
                fit(ImageFit.Cover)
                radius(12f * scale)
                zIndex(gap + 1)
            }
            frame { applyTo(withPathPrefix(profileStyle, "banner"), ComponentKind.Card) }
        }
        child("$key-icon") {
            source(TextValue.Factory.literal(server.motd ?: "asset.launcher.partner-server.fallback-icon"))
            bounds {
                // A 72-pixel icon centered in the banner; width 320 and infoHeight 264 put it at
                // 124, 96.
                x(dimension((width - 72) / 2, scale))
                y(dimension((infoHeight - 72) / 2, scale))
                width(dimension(72, scale))
                height(dimension(72, scale))
            }
            style {
                fit(ImageFit.Contain)
                zIndex(gap + 2)
            }
            frame { applyTo(withPathPrefix(profileStyle, "icon"), ComponentKind.Card) }
        }
        addTextBlock(
            key = "$key-name",
            source = server.description,
            x = 16,
            y = rowY,
            width = nameW,
            height = rowHeight,
            style = TextStyle.Title,
            fallbackColor = colors().textColor(),
            pathBase = withPathPrefix(profileStyle, "name"),
            scale = scale,
            baseZIndex = gap + 3,
            overflow = Overflow.Truncate,
            verticalAlign = Alignment2.Center,
            fontSize = 36f,
        )
        node("$key-count-icon") {
            bounds {
                x(dimension(countX - 14, scale))
                // The 8-pixel dot is centered vertically in the row, and radius 4 makes it a
                // circle.
                y(dimension(rowY + (rowHeight - 8) / 2, scale))
                width(dimension(8, scale))
                height(dimension(8, scale))
            }
            style {
                background(TextValue.Factory.literal(colors().onlineColor()))
                radius(4f * scale)
                zIndex(gap + 3)
            }
            frame { applyTo(withPathPrefix(profileStyle, "count.online"), ComponentKind.Badge) }
        }
        val countNodeId = "$key-count"
        addTextBlock(
            countNodeId,
            server.address,
            countX,
            rowY,
            countWidth,
            rowHeight,
            TextStyle.Subtitle,
            colors().textColor(),
            withPathPrefix(profileStyle, "count"),
            scale,
            baseZIndex = gap + 3,
            align = Alignment.End,
            overflow = Overflow.ShrinkToFit,
            verticalAlign = Alignment2.Center,
            fontSize = 28f,
        )
        // The tooltip anchor spans both the dot and the count text, starting 14 left of countX,
        // and sits ten layers above the card base.
        attachTooltip(
            key = "$key-count-tooltip",
            content = TextValue.Factory.literal(server.tooltip),
            anchorId = countNodeId,
            anchor = AnchorRect(countX - 14, rowY, countWidth + 14, rowHeight),
            viewport = Dimensions2(0, width),
            placement = Choice3.Dismiss,
            scale = scale,
            theme = theme,
            gap = gap + 10,
        )
        // The join button spans the content width at footerY and is enabled only when server.icon
        // is non-null.
        createSizedButton(
            key = "$key-join",
            label = TextValue.Factory.literal(server.buttonText),
            icon = server.icon,
            style = sink,
            action = "join",
            variant = ButtonStyle2.Success,
            enabled = TextValue.Factory.literal(server.icon != null),
            size = ButtonSize.Row,
            graphic = ButtonIcon.Asset("asset.launcher.row.play"),
            zIndex = gap + 4,
            layout = {
                x(dimension(16, scale))
                y(dimension(footerY, scale))
                width(dimension(contentWidth, scale))
                height(dimension(40, scale))
            },
        )
    }
}
