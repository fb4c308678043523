/*
 * Builds an account card as a transparent, clipped, rounded container sized width by height. The
 * caller's onContent block fills it, and then an optional account pill is added when the
 * AccountInfo carries one. The pill sits on a wider rounded notch centred near the bottom edge and
 * holds an avatar or a placeholder icon, a centred truncated label and, when enabled, a chevron.
 * Every offset is written in unscaled units and passed with the style's scale to dimension.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Binding
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Stage
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle

public fun ComponentScope.show(
    name: String,
    info: AccountInfo,
    style: ComponentScope2,
    layerName: String? = info.name,
    width: Int,
    height: Int,
    layer: Int = 1,
    onBounds: BoundsBuilder.() -> Unit = {},
    onContent: ComponentScope.() -> Unit = {},
) {
    val scale = style.scale
    child(name) {
        bounds {
            applyBoundsSize(width, scale, height, onBounds)
        }
        style {
            stylePill(scale, layer)
        }
        card {
            styleAccountCard(style, layerName)
        }
        // onContent runs first, so the pill is always built after any caller content.
        onContent()

        // The pill uses the style nested under "account" and starts six layers up. With the
        // default layer 1, the notch sits at 7, the pill at 8 and its contents at 9.
        info.pill?.let { pill ->
            buildPill(
                scope = this,
                name = "$name-notch",
                pill = pill,
                style = style.nested("account"),
                width = width,
                height = height,
                layer = layer + 6,
            )
        }
    }
}

private fun buildPill(
    scope: ComponentScope,
    name: String,
    pill: DropdownSpec,
    style: ComponentScope2,
    width: Int,
    height: Int,
    layer: Int,
) {
    val scale = style.scale
    // Centres the 328-wide notch horizontally; for example, a width of 400 gives an inset of 36.
    val notchInset = (width - 328) / 2
    // The 84-high notch starts 60 above the bottom, so its last 24 units extend past the card's
    // height.
    val notchTop = height - 60
    scope.child(name) {
        bounds {
            applyNotchSize(
                notchInset = notchInset,
                scale = scale,
                notchTop = notchTop
            )
        }
        style {
            styleNotch(
                scale = scale,
                layer = layer
            )
        }
        card {
            styleNotchCard(style)
        }
    }

    // The 284-wide pill is 44 narrower than the notch, so the extra 22 centres it inside; with an
    // inset of 36 it starts at 58.
    val pillInset = notchInset + 16 + 6
    // Because the pill is 42 high, this top places its bottom on the card's bottom edge, 18 below
    // the notch top.
    val pillHeight = height - 42
    val pillRadius = 12
    val pillWidth = 44
    // The label spans 44 to 240, which clears the 12 + 24 avatar on the left and the chevron at
    // 258.
    val pillInnerWidth = 284 - pillWidth * 2
    scope.child("$name-pill") {
        onClick(pill.icon)
        clickable(Binding.literal(pill.icon != null))
        bounds {
            applyPillSize(
                scale = scale,
                pillInset = pillInset,
                pillHeight = pillHeight
            )
        }
        style {
            stylePillName(scale, layer)
        }
        card {
            stylePillCard(style)
        }

        // Signed-out pills show the sign-in asset in place of the avatar.
        val avatarSource = if (pill.enabled) pill.subtitle else "asset.launcher.ui.sign-in"
        // avatarSource is null only when the pill is enabled and has no subtitle (the avatar); then a
        // placeholder icon fills the same 24-unit box instead of an image slot.
        if (avatarSource != null) {
            slot(if (pill.enabled) "$name-pill-avatar" else "$name-pill-sign-in") {
                buildAvatar(
                    name = avatarSource,
                    layer = layer,
                    scale = scale,
                    inset = pillRadius,
                    pill = pill,
                    style = style
                )
            }
        } else {
            child("$name-pill-avatar") {
                buildIcon(
                    layer = layer,
                    scale = scale,
                    inset = pillRadius,
                    style = style,
                )
            }
        }
        // The label sits at top 11 with height 20, so it is centred in the 42-high pill.
        label(
            "$name-pill-name",
            pill.label,
            pillWidth,
            11,
            pillInnerWidth,
            20,
            TextStyle.Subtitle,
            theme().mutedColor(),
            style.createSpec("name"),
            scale,
            layer + 2,
            Alignment.Center,
            Overflow.Truncate,
            verticalAlignment = Alignment2.Center,
        )
        // Signed-out pills get no chevron.
        if (pill.enabled) {
            slot("$name-pill-chevron") {
                buildChevron(
                    pill = pill,
                    scale = scale,
                    layer = layer,
                    style = style,
                )
            }
        }
    }

}

/**
 * Sets the slot's image source and uses the same name as the iconName of its card spec.
 */
private fun ComponentScope.buildAvatar(
    name: String,
    inset: Int,
    scale: Float,
    pill: DropdownSpec,
    layer: Int,
    style: ComponentScope2,
) {
    source(Binding.literal(name))

    bounds {
        applyAvatarBounds(inset, scale)
    }
    style {
        styleAvatar(
            scale = scale,
            pill = pill,
            layer = layer
        )
    }
    card {
        styleAvatarCard(style, name)
    }
}

private fun CardBuilder.styleAvatarCard(
    spec: ComponentScope2,
    name: String,
) {
    applyTo(spec.createSpec(
        "avatar",
        iconName = name,
    ))
}

private fun CardBuilder.stylePillCard(
    spec: ComponentScope2,
) {
    applyTo(spec.createSpec(
        kind = ComponentKind.Button,
    ), ComponentKind.Button)
}

/**
 * Inside the style block, the two-argument call resolves to the StyleBuilder overload, because the
 * receiver there is StyleBuilder.
 */
private fun ComponentScope.styleIcon(
    scale: Float,
    layer: Int,
    style: ComponentScope2,
) {
    style {
        styleIcon(
            scale = scale,
            layer = layer,
        )
    }
    card {
        styleIconCard(style)
    }

}

private fun ComponentScope.buildIcon(
    layer: Int,
    scale: Float,
    inset: Int,
    style: ComponentScope2
) {
    bounds {
        applyIconBounds(inset, scale)
    }

    styleIcon(scale, layer, style)
}

private fun ComponentScope.buildChevron(
    pill: DropdownSpec,
    scale: Float,
    layer: Int,
    style: ComponentScope2,
) {
    source(Binding.literal(pill.iconName))

    // The 14-unit square ends 12 from the pill's right edge, matching the avatar's left inset, and
    // is centred vertically.
    bounds {
        left(dimension(258, scale))
        top(dimension(14, scale))
        width(dimension(14, scale))
        height(dimension(14, scale))
    }
    style {
        background = Binding.literal(theme().textColor())
        layer(layer + 2)
    }
    card {
        applyTo(style.createSpec("chevron", iconName = pill.iconName))
    }
}

/**
 * Enabled pills get a clipped avatar with 8-unit corners and no background. Signed-out pills show
 * the sign-in image square and unclipped on the muted colour.
 */
private fun StyleBuilder.styleAvatar(scale: Float, pill: DropdownSpec, layer: Int) {
    background = if (pill.enabled) null else Binding.literal(theme().mutedColor())
    radius(if (pill.enabled) 8f * scale else 0f)
    clip(pill.enabled)
    layer(layer + 2)
}

private fun StyleBuilder.stylePillName(scale: Float, layer: Int) {
    color(Binding.literal(theme().textOnAccent))
    border(theme().outline(), 2)
    shadow(theme().mutedColor(), 0.06f, 0.12f)
    radius(8f * scale)
    layer(layer + 1)
}

private fun StyleBuilder.styleIcon(scale: Float, layer: Int) {
    color(Binding.literal(theme().iconColor()))
    radius(8f * scale)
    layer(layer + 2)
}

/**
 * s is the card's layer name, which is null when the caller passes none.
 */
private fun CardBuilder.styleAccountCard(spec: ComponentScope2, s: String?) {
    applyTo(
        spec.createSpec(s, kind = ComponentKind.Card, backgroundKind = ComponentKind2.Background, stage = Stage.ContentStage),
        ComponentKind.Card
    )
}

private fun CardBuilder.styleNotchCard(spec: ComponentScope2) {
    applyTo(spec.createSpec("notch"))
}

private fun CardBuilder.styleIconCard(spec: ComponentScope2) {
    applyTo(spec.createSpec("avatar"))
}



private fun BoundsBuilder.applyBoundsSize(
    width: Int,
    scale: Float,
    height: Int,
    onBounds: (BoundsBuilder) -> Unit,
) {
    width(dimension(width, scale))
    height(dimension(height, scale))
    onBounds(this)
}

private fun BoundsBuilder.applyIconBounds(inset: Int, scale: Float) {
    left(dimension(inset, scale))
    top(dimension(9, scale))
    width(dimension(24, scale))
    height(dimension(24, scale))
}

/**
 * This is the same box as applyIconBounds, and top 9 centres its 24 units within the pill's 42.
 */
private fun BoundsBuilder.applyAvatarBounds(inset: Int, scale: Float) {
    left(dimension(inset, scale))
    top(dimension(9, scale))
    width(dimension(24, scale))
    height(dimension(24, scale))
}

private fun StyleBuilder.styleNotch(scale: Float, layer: Int) {
    color(Binding.literal(theme().surfaceColor()))
    radius(20f * scale)
    layer(layer)
}

private fun BoundsBuilder.applyNotchSize(notchInset: Int, scale: Float, notchTop: Int) {
    left(dimension(notchInset, scale))
    top(dimension(notchTop, scale))
    width(dimension(328, scale))
    height(dimension(84, scale))
}

private fun BoundsBuilder.applyPillSize(scale: Float, pillInset: Int, pillHeight: Int) {
    left(dimension(pillInset, scale))
    top(dimension(pillHeight, scale))
    width(dimension(284, scale))
    height(dimension(42, scale))
}

/**
 * Styles the outer card at the caller's layer, with clipping enabled.
 */
private fun StyleBuilder.stylePill(scale: Float, layer: Int) {
    color(Binding.literal(Color.transparent))
    border(theme().border(), 2)
    radius(20f * scale)
    clip(true)
    layer(layer)
}
