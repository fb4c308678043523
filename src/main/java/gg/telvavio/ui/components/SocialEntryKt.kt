/*
 * Lays out one social entry row in a parent scope, as a 64 tall header form or a 44 tall expanded
 * form chosen by spec.expanded. renderEntry first works out every coordinate in unscaled units,
 * then builds one head child that holds the avatar, presence dot, back and expand buttons, close
 * tooltip, title and status text, unread bell and close button. It then adds a divider on the
 * parent. All coordinates pass through dp(scale), and child paths add suffixes such as -head to
 * path. Depth offsets stack icons above text, and the tooltip above everything else.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.components.ChatHeaderSpec as ComponentSpec

internal fun renderEntry(
    parent: ComponentScope,
    path: String,
    spec: ComponentSpec,
    props: ComponentProps,
    width: Int,
    scale: Float,
    theme: Theme,
    depth: Int,
) {
    // Expanded rows have no inset, while header rows are inset by the theme's entry padding on the
    // left, right and top.
    val entryHeight = if (spec.expanded) 44 else 64
    val inset = if (spec.expanded) 0 else vPad(theme.layout.entryPadding)
    // Header rows subtract the inset only once, so a head placed at y = inset still reaches the
    // row's bottom edge at 64; expanded rows subtract 2 * 0.
    val innerHeight = entryHeight - if (spec.expanded) inset * 2 else inset
    val innerWidth = width - inset * 2
    val actionSize = ButtonSize.Small.height
    val actionY = (innerHeight - actionSize) / 2
    // The close slot sits 16 units in from the inner right edge; the disclosure and bell slots sit
    // one button to its left, with gaps of 4 and 6.
    val actionRight = innerWidth - 16 - actionSize
    val hasHeader = !spec.expanded
    val hasReturn = hasHeader && spec.onBack != null && !spec.trailing
    val hasDisclosure = hasHeader && spec.onExpand != null
    val disclosureX = actionRight - 4 - actionSize
    // The back button covers x 10 to 40, so the avatar and text shift right by 34 when it is
    // shown, which puts a header avatar at x 50.
    val contentLeftOffset = if (hasReturn) 34 else 0
    val closeX = actionRight - 6 - actionSize
    val textStart = (if (spec.expanded) 48 else 64) + contentLeftOffset
    // Text stops before the leftmost control on the right: the bell slot on an expanded alert row,
    // else the disclosure button if one is present, else the close slot.
    val textEnd = if (spec.expanded && spec.alert) closeX else if (hasDisclosure) disclosureX else actionRight
    // Example: expanded, width 300, no alert gives textEnd = 284 - actionSize and textWidth = 228
    // - actionSize; the floor of 60 holds however little room the controls leave.
    val textWidth = (textEnd - textStart - 8).coerceAtLeast(60)
    parent.child("$path-head") {
        background(if (spec.expanded) spec.headerBackgroundColor else spec.labelColor)
        tint(spec.headerTextColor)
        bounds {
            x(inset.dp(scale))
            y(inset.dp(scale))
            width(innerWidth.dp(scale))
            height(innerHeight.dp(scale))
        }
        style {
            color(TextValue.literal(if (hasHeader) Color.Transparent else theme.colors.truePink))
            size((if (spec.expanded) 20f else 16f) * scale)
            inset(depth)
        }
        card {
            applyTo(props.withPath("$path-head", ComponentKind.Button), ComponentKind.Button)
        }
        val avatarInset = (if (spec.expanded) 8 else 16) + contentLeftOffset
        // Expanded avatars are 30 and centred vertically; header avatars are 36 at a fixed y of
        // 14, so they end at 50 inside the 64 row.
        val avatarY = if (spec.expanded) (innerHeight - 30) / 2 else 14
        val avatarSize = if (spec.expanded) 30 else 36
        val ring = theme.colors.truePink
        // With any action groups, a ringed avatar pair is drawn instead of the single spec.avatar.
        if (spec.actionGroups.isNotEmpty()) {
            buildAvatarPair("$path-avatar", spec.actionGroups, avatarInset, avatarY, avatarSize, ring, props, scale, depth + 1)
        } else {
            avatar("$path-avatar", spec.avatar, avatarInset, avatarY, avatarSize, 8f, props, scale, depth + 1)
        }
        if (hasHeader) {
            // Small presence dot drawn over the avatar's lower right corner
            spec.presenceColor?.let { presence ->
                child("$path-presence") {
                    bounds {
                        // 42 is avatar x 16 plus 26 and 40 is avatar y 14 plus 26, so the 13 unit
                        // dot overhangs the 36 unit avatar by 3 on each axis.
                        x((16 + contentLeftOffset + 26).dp(scale))
                        y(40.dp(scale))
                        width(13.dp(scale))
                        height(13.dp(scale))
                    }
                    style {
                        color(TextValue.literal(presence))
                        size(6.5f * scale)
                        border(theme.colors.truePink, 2)
                        inset(depth + 2)
                    }
                    card {
                        applyTo(props.withPath("$path-presence", ComponentKind.Badge), ComponentKind.Badge)
                    }
                }
            }
        }
        if (hasReturn) {
            iconButton(
                "$path-back",
                "asset.launcher.navigation.back-arrow",
                spec.onBack,
                props.withPath("$path-back", ComponentKind.IconButton),
                10,
                (innerHeight - 30) / 2,
                30,
                scale,
                depth + 2,
                tooltip = spec.tooltips.backText,
                tooltipWidth = innerWidth,
                theme = theme,
            )
        }
        if (hasDisclosure) {
            // When spec.trailing is set, both the icon and the tooltip switch to the shrink
            // variants; otherwise they use the expand variants.
            iconButton(
                "$path-expand",
                if (spec.trailing) "asset.launcher.ui.window-shrink" else "asset.launcher.ui.window-expand",
                spec.onExpand,
                props.withPath("$path-expand", ComponentKind.IconButton),
                disclosureX,
                actionY,
                actionSize,
                scale,
                depth + 2,
                tooltip = if (spec.trailing) spec.tooltips.shrinkText else spec.tooltips.expandText,
                tooltipWidth = innerWidth,
                theme = theme,
            )
        }
        val tooltipText = if (spec.trailing) spec.tooltips.closeTextTrailing else spec.tooltips.closeText
        // Only header rows get the close tooltip, and blank text turns it off; it anchors on the
        // close button's square and uses depth + 40 to sit above the row's other children.
        if (hasHeader && tooltipText.isNotBlank()) {
            tooltip(
                "$path-close-tooltip",
                tooltipText,
                anchor = "$path-close",
                area = TooltipAnchor(actionRight, actionY, actionSize, actionSize),
                layout = TooltipLayout(0, innerWidth, gap = 6),
                style = props.withPath("$path-close-tooltip", ComponentKind.Tooltip),
                scale = scale,
                theme = theme,
                depth = depth + 40,
            )
        }
        val labelY = (innerHeight - 20) / 2
        // Expanded rows show only a vertically centred title; header rows stack a 19 tall title at
        // y 13 over an 18 tall status line at y 34.
        if (spec.expanded) {
            label("$path-name", spec.title, textStart, labelY, textWidth, 20, props.withPath("$path-name"), scale, depth + 1, TextStyle.Subtitle, palette.textPrimary)
        } else {
            // Any statusStyle that is not equal to a default StyleSpec() sends the title through
            // styledLabel.
            if (spec.statusStyle != StyleSpec()) {
                styledLabel("$path-name", spec.title, spec.statusStyle, textStart, 13, textWidth, 19, TextStyle.Subtitle, palette.textPrimary, props.withPath("$path-name"), scale, depth + 1, 14f)
            } else {
                label("$path-name", spec.title, textStart, 13, textWidth, 19, props.withPath("$path-name"), scale, depth + 1, TextStyle.Subtitle, palette.textPrimary)
            }
            // The status tint uses spec.iconTint and falls back to senderTint computed from the
            // content.
            textBlock("$path-status", spec.content, textStart, 34, textWidth, 18, TextStyle.Body, spec.iconTint ?: senderTint(palette, spec.content), props.withPath("$path-status"), scale, depth + 1, Alignment2.Center)
        }
        // The bell is drawn 6 units inside the closeX slot, which is why textEnd stops at closeX
        // on expanded alert rows.
        if (spec.expanded && spec.alert) {
            image("$path-unread") {
                icon(TextValue.literal("asset.launcher.social.bell-ring"))
                bounds {
                    x((closeX + 6).dp(scale))
                    y((actionY + 6).dp(scale))
                    width(18.dp(scale))
                    height(18.dp(scale))
                }
                style {
                    foreground(TextValue.literal(palette.accent))
                    inset(depth + 2)
                }
                card {
                    applyTo(props.withPath("$path-unread", ComponentKind.Badge, "asset.launcher.social.bell-ring"), ComponentKind.Badge)
                }
            }
        }
        // Expanded rows always get a close button, even when onClose is null; header rows get one
        // only when a handler exists. No height is set in its bounds.
        if (spec.onClose != null || spec.expanded) {
            button(
                "$path-close",
                TextValue.literal(""),
                spec.onClose,
                ButtonStyle2.NeutralSmall,
                size = ButtonSize.Small,
                icon = ButtonIcon.Asset("asset.launcher.ui.close"),
                scale = scale,
                theme = theme,
                style = props.withPath("$path-close", ComponentKind.Button),
                depth = depth + 2,
                bounds = {
                    x(actionRight.dp(scale))
                    y(actionY.dp(scale))
                    width(actionSize.dp(scale))
                },
            )
        }
    }
    // In header form only, the divider is added to the parent as a sibling of the head, on the
    // row's last line at y 63 and inset by 1 on each side.
    if (hasHeader) {
        parent.child("$path-head-divider") {
            bounds {
                x(1.dp(scale))
                y((entryHeight - 1).dp(scale))
                width((width - 2).dp(scale))
                height(1.dp(scale))
            }
            style {
                color(TextValue.literal(palette.glassLine))
                inset(depth)
            }
            card {
                applyTo(props.withPath("$path-head-divider"))
            }
        }
    }
}
