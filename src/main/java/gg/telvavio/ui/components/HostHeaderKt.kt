/*
 * Draws one host row in a header as a 36-unit-high button, with contents that depend on the host's
 * presence status. An idle host gets a plain button with its label shrunk to fit. Any other status
 * gets an empty-labelled button whose content holds a status dot, a truncated label and, on the
 * right, either an avatar image or a measured detail text. All positions are raw units passed
 * through dimension with the theme scale by the private helpers. A tooltip anchored to the button
 * id is added last in both cases.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

fun renderHostHeader(
    scope: ComponentScope,
    hostId: String,
    host: HostEntry,
    theme: ComponentScope2,
    x: Int,
    y: Int,
    width: Int,
) {
    val scale = theme.scale
    // Unscaled row height, also used to centre the dot, label, detail and avatar vertically and as
    // the tooltip frame height.
    val height = 36

    // Only the idle branch puts the label in the button itself, shrinking it rather than
    // truncating.
    if (host.status == PresenceStatus2.Idle) {
        scope.createSizedButton(
            hostId, TextValue.Factory.literal(host.label), host.icon, theme, "header.host", ButtonStyle2.Neutral,
            leadingVisible = TextValue.Factory.literal(host.icon != null),
            size = ButtonSize.Row,
            height = height,
            zIndex = 12,
            textOverflow = Overflow.ShrinkToFit,
            bounds = { applyFrameInsets(x, scale, y, width, it) },
        )
    } else {
        val avatarUrl = host.avatarUrl
        // Space reserved on the right: the avatar, or the measured detail text capped to what is left.
        val detailWidth = when {
            // An avatar always reserves a fixed 24, and the detail text is then never drawn.
            avatarUrl != null -> 24
            host.text.isBlank() -> 0
            else -> minOf(TextMeasurer.measureMedium(host.text, 10f) + 4, maxOf(width - 96, 0))
        }
        val labelLeft = 34
        // With width 200 and detail text measuring 40: detailWidth = min(44, 104) = 44, so
        // labelWidth = max(200 - 34 - 14 - 54, 1) = 98; the floor of 1 keeps a narrow row from
        // giving a zero or negative width.
        val labelWidth = maxOf(width - labelLeft - 14 - (if (detailWidth > 0) detailWidth + 10 else 0), 1)
        // The label is drawn as its own child in content, so the button text stays empty.
        scope.createSizedButton(
            hostId, TextValue.Factory.literal(""), host.icon, theme, "header.host", ButtonStyle2.Neutral,
            leadingVisible = TextValue.Factory.literal(host.icon != null),
            size = ButtonSize.Row,
            height = height,
            zIndex = 12,
            bounds = { applyCompactInsets(x, scale, y, width, it) },
            content = {
                val dotColor = when (host.status) {
                    // Only Online and Offline have their own dot colours; Busy and any other
                    // status get the idle colour, with Busy passed to the badge as a separate
                    // flag.
                    PresenceStatus2.Online -> renderer.onlineColor()
                    PresenceStatus2.Offline -> renderer.offlineColor()
                    else -> renderer.idleColor()
                }
                badge("${hostId}-dot", dotColor, host.status == PresenceStatus2.Busy, 16, (height - 8) / 2, scale)
                label("${hostId}-label", host.label, labelLeft, 0, labelWidth, height, TextStyle.Button, renderer.labelColor(), theme.createSpec("header.host.label"), scale, 13, overflow = Overflow.Truncate, verticalAlign = Alignment2.Center, fontSize = 12f)
                
                if (avatarUrl != null) {
                    avatar("${hostId}-avatar") {
                        renderAvatarSlot(hostId, width, scale, height, avatarUrl, theme, it)
                    }
                } else if (detailWidth > 0) {
                    // Right-aligned so the text ends 14 before the row's right edge; its top is
                    // (36 - 18) / 2 = 9.
                    label("${hostId}-detail", host.text, width - 14 - detailWidth, (height - 18) / 2, detailWidth, 18, TextStyle.Meta, renderer.metaColor(), theme.createSpec("header.host.detail"), scale, 13, align = Alignment.End, overflow = Overflow.Truncate, verticalAlign = Alignment2.Center, shadow = false, fontSize = 10f)
                }
            },
        )
    }


    val tooltip = host.tooltip
    // Skipped for null or blank text.
    if (!tooltip.isNullOrBlank()) {
        scope.showTooltip(
            "$hostId-tooltip",
            TextValue.Factory.literal(tooltip),
            anchorId = hostId,
            frame = Rect(x, y, width, height),
            position = Dimensions2(start = 0, end = x + width + 20, margin = 8),
            spec = theme.createSpec("header.host.tooltip", ComponentKind.Tooltip),
            scale = scale,
            alpha = theme.alpha,
        )
    }
}

/**
 * Places the button at the given coordinates with the given width; height comes from the button
 * call.
 */
private fun applyFrameInsets(headX: Int, scale: Float, headY: Int, width: Int, c: BoundsBuilder) {
    c.left(dimension(headX, scale))
    c.top(dimension(headY, scale))
    c.width(dimension(width, scale))
}

private fun applyCompactInsets(headX: Int, scale: Float, headY: Int, width: Int, c: BoundsBuilder) {
    c.left(dimension(headX, scale))
    c.top(dimension(headY, scale))
    c.width(dimension(width, scale))
}

/**
 * Frames the avatar slot and gives it an accent-filled rounded style, then nests the image inside
 * it.
 */
private fun renderAvatarSlot(hostId: String, width: Int, scale: Float, height: Int, avatarUrl: String, theme: ComponentScope2, scope: ComponentScope) {
    scope.bounds { applyAvatarFrame(width, scale, height, it) }
    scope.styled { applyBadgeStyle(scale, it) }
    scope.image("${hostId}-avatar-image") {
        renderAvatarImage(avatarUrl, scale, theme, it)
    }
}

private fun renderAvatarImage(avatarUrl: String, scale: Float, theme: ComponentScope2, scope: ComponentScope) {
    scope.source(TextValue.Factory.literal(avatarUrl))
    scope.bounds { applyBadgeFrame(scale, it) }
    scope.styled { applyAvatarCover(it) }
    scope.content { applyAvatarContent(theme, avatarUrl, it) }
}

/**
 * The first argument is the row width, so width 200 gives left 164 and top (36 - 22) / 2 = 7: a
 * 22-unit square inset 14 from the right edge.
 */
private fun applyAvatarFrame(headerX: Int, scale: Float, height: Int, c: BoundsBuilder) {
    c.left(dimension(headerX - 14 - 22, scale))
    c.top(dimension((height - 22) / 2, scale))
    c.width(dimension(22, scale))
    c.height(dimension(22, scale))
}

private fun applyAvatarCover(s: StyleBuilder) {
    s.fit(ImageFit.Cover)
    s.zIndex(14)
}

/**
 * The accent fill sits at zIndex 13, under the image at 14.
 */
private fun applyBadgeStyle(scale: Float, s: StyleBuilder) {
    s.fill(TextValue.Factory.literal(s.renderer.accentColor()))
    s.radius(5f * scale)
    s.bold(true)
    s.zIndex(13)
}

private fun applyBadgeFrame(scale: Float, c: BoundsBuilder) {
    c.width(dimension(22, scale))
    c.height(dimension(22, scale))
}

/**
 * The spec is keyed by the avatar URL, and clipping is turned off.
 */
private fun applyAvatarContent(theme: ComponentScope2, avatarUrl: String, c: CardBuilder) {
    c.applyTo(theme.createSpec("header.host.avatar", id = avatarUrl))
    c.clipped(false)
}

/** The row's palette: the scope's theme, and a style's own theme. */
private val ComponentScope.renderer: gg.telvavio.ui.Theme2 get() = theme
private val StyleBuilder.renderer: gg.telvavio.ui.Theme2 get() = context
