/*
 * Builds a version-request modal inside the given scope: a full-screen scrim box, then a centered
 * column with an icon, a title, body text and three buttons. The modal width comes from the screen
 * width, and the height comes from an estimate of how many lines the body wraps to, so every
 * position below the body depends on that estimate. Every pixel value is passed through dimension
 * with settings.scale. isError chooses the icon and its tint, and whether the action button gets
 * an icon and is enabled.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import kotlin.math.min

fun showVersionRequest(
    scope: ComponentScope,
    prefix: String,
    title: String,
    body: String,
    cancelLabel: String,
    actionLabel: String,
    isError: Boolean,
    cancelIcon: Icon2,
    actionIcon: Icon2?,
    settings: ComponentScope2,
    screenWidth: Int,
    screenHeight: Int,
) {
    val scale = settings.scale
    // Keeps 16 px on each side, up to a 520 px cap, but never goes below 240. A 400-wide screen
    // gives 368, while a 200-wide screen still gives 240.
    val modalWidth = min(520, screenWidth - 32).coerceAtLeast(240)
    // Estimate how many lines the body text wraps to inside the modal
    var bodyLines = 1
    var lineWidth = 0
    // Each word is measured with its trailing space. A break only happens when the line already
    // has content, so one word wider than the line still counts as one line.
    for (word in body.split(Regex("\\s+"))) {
        val wordWidth = TextMeasurer.measureStyled(word + " ", TextStyle.Body)
        // The usable width of modalWidth - 48 matches the title and body blocks, which sit at x 24
        // with that width.
        if (lineWidth > 0 && lineWidth + wordWidth > modalWidth - 48) {
            bodyLines++
            lineWidth = 0
        }
        lineWidth += wordWidth
    }
    // Each line takes 22 px, with a two-line minimum: three lines give 66, and one line still
    // gives 44.
    val bodyHeight = maxOf(44, bodyLines * 22)
    // The body starts at y 128, followed by a 12 px gap, the 40 px buttons and a 24 px bottom
    // margin. With bodyHeight 44 this gives 248, and the buttons sit at 248 - 64 = 184.
    val modalHeight = 128 + bodyHeight + 12 + 40 + 24
    // The scrim's z-index 138 stays below the modal (139), its content (140) and the close button
    // (141).
    scope.box(prefix + "-scrim") { node ->
        node.fill(cancelIcon)
        node.bounds {
            it.width(dimension(screenWidth, scale))
            it.height(dimension(screenHeight, scale))
        }
        node.style {
            it.color(TextValue.Factory.literal(it.palette.color(ColorRole2.SurfaceRaised, 0xB3262626L)))
            it.zIndex(138)
        }
        node.card { it.kind(ComponentKind2.Modal); it.content(cancelIcon) }
    }
    scope.column(prefix) { modal ->
        modal.bounds {
            it.x(dimension((screenWidth - modalWidth) / 2, scale))
            // The modal is centered vertically but kept at y 8 or more, so a modal taller than the
            // screen starts near the top instead of above it.
            it.y(dimension(((screenHeight - modalHeight) / 2).coerceAtLeast(8), scale))
            it.width(dimension(modalWidth, scale))
            it.height(dimension(modalHeight, scale))
        }
        modal.style {
            it.color(TextValue.Factory.literal(it.palette.surfaceText()))
            it.stroke(it.palette.border(), 1)
            it.radius(12f * scale)
            it.zIndex(139)
        }
        modal.card {
            val spec = settings.createSpec("version-request", ComponentKind.Modal)
            it.applyTo(spec, ComponentKind.Modal)
            it.kind(ComponentKind2.Modal)
            it.content(cancelIcon)
        }
        modal.iconNode(prefix + "-icon") {
            it.icon(TextValue.Factory.literal(if (isError) "asset.launcher.ui.alert-circle" else "asset.launcher.ui.refresh-ccw"))
            it.bounds {
                it.x(dimension(24, scale))
                it.y(dimension(24, scale))
                it.width(dimension(48, scale))
                it.height(dimension(48, scale))
            }
            it.style {
                it.tint(TextValue.Factory.literal(if (isError) it.palette.errorText() else it.palette.neutralText()))
                it.zIndex(140)
            }
            it.card { it.dismissable(false) }
        }
        modal.addTextBlock(
            prefix + "-title", title, 24, 84, modalWidth - 48, 32,
            TextStyle.Title, modal.palette.titleText(), settings.createSpec("version-request.title"),
            scale = scale, zIndex = 140, overflow = Overflow.Truncate,
        )
        modal.addTextBlock(
            prefix + "-body", body, 24, 128, modalWidth - 48, bodyHeight,
            TextStyle.Body, modal.palette.bodyText(), settings.createSpec("version-request.body"),
            scale = scale, zIndex = 140, lineHeight = 22f,
        )
        // 24 px side margins and a 12 px gap leave two equal buttons. At width 520 each is 230
        // wide, and the action button runs from 266 to 496.
        val buttonWidth = (modalWidth - 60) / 2
        modal.createSizedButton(
            prefix + "-cancel",
            TextValue.Factory.literal(cancelLabel), cancelIcon, settings,
            "version-request.cancel",
            size = ButtonSize.Row,
            height = 40,
            zIndex = 140,
            bounds = {
                it.x(dimension(24, scale))
                it.y(dimension(modalHeight - 64, scale))
                it.width(dimension(buttonWidth, scale))
            },
        )
        // Gets actionIcon only when isError, and is enabled only when isError is true and
        // actionIcon is non-null.
        modal.createSizedButton(
            prefix + "-action",
            TextValue.Factory.literal(actionLabel),
            if (isError) actionIcon else null, settings,
            "version-request.action", ButtonStyle2.Primary,
            enabledValue = TextValue.Factory.literal(isError && actionIcon != null),
            size = ButtonSize.Row,
            icon = ButtonIcon.Texture("asset.launcher.ui.refresh-ccw"),
            height = 40,
            zIndex = 140,
            bounds = {
                it.x(dimension(36 + buttonWidth, scale))
                it.y(dimension(modalHeight - 64, scale))
                it.width(dimension(buttonWidth, scale))
            },
        )
        // Sits at x modalWidth - 56 with width 32, which keeps a 24 px right margin, and z-index
        // 141 places it above the rest of the modal.
        modal.createSizedButton(
            prefix + "-close", TextValue.Factory.literal(""), cancelIcon, settings,
            "version-request.close", size = ButtonSize.Row,
            icon = ButtonIcon.Image("asset.launcher.close.icon", iconSize = 20, activeIconSize = 6),
            height = 32,
            zIndex = 141,
            bounds = {
                it.x(dimension(modalWidth - 56, scale))
                it.y(dimension(17, scale))
                it.width(dimension(32, scale))
            },
        )
    }
}
