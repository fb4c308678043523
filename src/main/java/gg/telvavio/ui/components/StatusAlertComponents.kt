/*
 * Builds a fixed-height alert card for a request's status, centred in the given area. The card
 * always shows an icon, title and body. Only RequestState.Failed switches to the danger colour and
 * the alert icon and adds a retry button. Ready and Loading show the brand-coloured refresh icon.
 * Child offsets are fixed, unscaled positions from the card's top-left.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Action
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Role
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.UiBuilder
import kotlin.math.min

fun UiBuilder.buildStatusAlert(
    id: String,
    model: StatusModel,
    onRetry: Action?,
    tag: AccessibilityTag,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme
) {
    val failed = model.state == RequestState.Failed
    // The card leaves 24 on each side, is capped at 640 and is never below 1: width 400 gives 352,
    // 1200 gives 640 and 40 gives 1.
    val panelWidth = min(640, (width - 48).coerceAtLeast(1))
    val panelHeight = 310

    val iconColor = if (failed) palette.danger else theme.brand.primary

    layer(id) { panel ->
        // Panel centred in the available area, kept at least 16 from the top
        panel.bounds {
            it.x = dimension((width - panelWidth) / 2, scale)
            // Centring uses integer division: height 300 gives -5, which is raised to 16.
            it.y = dimension(((height - panelHeight) / 2).coerceAtLeast(16), scale)
            it.width = dimension(panelWidth, scale)
            it.height = dimension(panelHeight, scale)
        }
        panel.style {
            it.backgroundColor = TextValue.literal(theme.colors.accent)
            it.stroke(it.palette.divider, 1)
            it.cornerRadius(12f * scale)
            it.zIndex = 14
        }
        panel.semantics { it.applyTag(tag, Role.Card) }

        // Badge icon
        val iconAsset = if (failed) "asset.launcher.ui.alert-circle" else "asset.launcher.theme.dawn-ui.icon.refresh-sharp"
        panel.image("$id-icon") { icon ->
            icon.source = TextValue.literal(iconAsset)
            icon.bounds {
                it.x = dimension(28, scale)
                it.y = dimension(28, scale)
                it.width = dimension(56, scale)
                it.height = dimension(56, scale)
            }
            icon.style {
                it.tint = TextValue.literal(iconColor)
                it.zIndex = 15
            }
            // The icon's semantic tag is scoped with the chosen asset, so it differs between
            // failed and other states.
            icon.semantics { it.applyTag(tag.scoped("icon", Role.Badge, iconAsset), Role.Badge) }
        }

        // Title text
        panel.textLabel(
            "$id-title",
            model.title,
            28,
            102,
            panelWidth - 56,
            36,
            TextStyle.Title,
            panel.palette.ink,
            tag.scoped("title"),
            scale,
            15,
            lineHeight = 28f
        )

        // Body text
        panel.textLabel(
            "$id-body",
            model.body,
            28,
            152,
            panelWidth - 56,
            56,
            TextStyle.Body,
            panel.palette.muted,
            tag.scoped("body"),
            scale,
            15,
            lineHeight = 22f
        )

        // Retry button (failed only)
        if (failed) {
            // The button starts at y 232 and is 40 tall, ending at 272 inside the 310-unit card.
            // Its width is at most 200 and never wider than the text column. It is shown but
            // disabled when onRetry is null.
            panel.button(
                "$id-retry",
                TextValue.literal(model.retryLabel),
                onRetry,
                ButtonStyle2.Primary,
                enabled = TextValue.literal(onRetry != null),
                textColor = panel.palette.onAccent,
                icon = LabelAccessory.Icon("asset.launcher.theme.dawn-ui.icon.refresh-sharp"),
                height = 40,
                scale = scale,
                theme = theme,
                tag = tag.scoped("retry", Role.Button),
                zIndex = 16,
                bounds = {
                    it.x = dimension(28, scale)
                    it.y = dimension(232, scale)
                    it.width = dimension(min(200, panelWidth - 56), scale)
                }
            )
        }
    }
}
