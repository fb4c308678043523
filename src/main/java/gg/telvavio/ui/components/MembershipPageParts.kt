/*
 * What PremiumPageRenderer (the membership page) calls by names its file does not hold, joined to the
 * code that does it: the figures are LauncherCards' addLauncherCard (a pose is an EmoteType, a
 * sparkle a ShadowStyle: x, y, size, colour, delay), a slug is WorkspaceTheme's sanitizeId, the
 * spine's colour along the intro card is WorkspaceTheme's fadedColor, the pixel title is measured
 * by WorkspaceTheme's measureText, and a looping motion is an Animation that loops. The page's
 * colours are WorkspaceTheme's gold palette (goldColor is peach, as SpotlightLayoutKt's goldColor;
 * the title shadow is navy, the colour the offer title's shadow spells out). dawnButton builds a
 * button node over the tone, label, action and icon the page gives it.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Keyframe
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Tone

/** A figure's pose. */
typealias FigurePose = EmoteType

/** A sparkle beside a figure: its offset, size, colour and delay. */
typealias Sparkle = ShadowStyle

/** A gold figure's sparkle, as the perk previews name it. */
typealias Keyframe = ShadowStyle


internal val CardRenderer.goldColor: Color get() = peach
internal val CardRenderer.goldBorderColor: Color get() = slate
internal val CardRenderer.goldOutlineColor: Color get() = mist
internal val CardRenderer.neutralOutlineColor: Color get() = sage
internal val CardRenderer.dividerColor: Color get() = sage
internal val CardRenderer.cardBorderColor: Color get() = steel
internal val CardRenderer.headerColor: Color get() = forest
internal val CardRenderer.columnColor: Color get() = charcoal
internal val CardRenderer.tileColor: Color get() = teal
internal val CardRenderer.tileBorderColor: Color get() = ink
internal val CardRenderer.softTextColor: Color get() = cream
internal val CardRenderer.mutedTextColor: Color get() = dust
internal val CardRenderer.badgeFillColor: Color get() = paper
internal val CardRenderer.badgeTextColor: Color get() = black
internal val CardRenderer.shadowColor: Color get() = navy

/** The style class the page's logo marks carry. */
internal val CardRenderer.logoStyleClass: String get() = "dawn.logo"

internal fun CardRenderer.slug(id: String): String = sanitizeId(id)

internal fun CardRenderer.spineColorAt(fraction: Float): Color = fadedColor(fraction)

internal fun CardRenderer.pixelTextWidth(text: String, size: Float): Float = measureText(text, size)

/** A motion named [key] that loops every [durationMs] towards [keyframe]. */
@Suppress("UNUSED_PARAMETER")
internal fun CardRenderer.loopAnimation(key: String, durationMs: Long, keyframe: Keyframe): Animation =
    Animation(name = key, durationMs = durationMs, loop = true, reverse = true, offsetX = keyframe.offsetX)

internal fun ComponentScope.premiumFigure(
    name: String,
    centerX: Float,
    baseY: Float,
    scale: Float,
    gold: Boolean,
    pose: FigurePose,
    uiScale: Float,
    layer: Int,
    sparkles: List<Sparkle> = emptyList(),
) = addLauncherCard(name, centerX, baseY, scale, gold, pose, uiScale, layer, sparkles)

/**
 * A button node [key]: its label, the action a click fires, its tone and icon, disabled while
 * [enabled] is false; placed by [bounds] and [height] (times [uiScale]), above [layer].
 */
@Suppress("UNUSED_PARAMETER")
internal fun ComponentScope.dawnButton(
    key: String,
    label: TextValue<String>,
    action: Icon2?,
    tone: Tone,
    enabled: TextValue<Boolean>,
    size: ButtonSize,
    icon: ButtonIcon?,
    height: Int,
    uiScale: Float,
    theme: Theme,
    styles: ComponentProps,
    layer: Int,
    glow: Boolean,
    bounds: BoundsBuilder.() -> Unit,
) {
    button(key) {
        bounds { bounds(); height(dimension(height, uiScale)) }
        text(label)
        onClick(action)
        enabled(enabled)
        variant(tone)
        iconName = icon?.key
        style { zIndex(layer) }
        card { applyTo(styles, gg.telvavio.ui.ComponentKind.Button) }
    }
}

/** A node's container settings (its scroll block), as the page opens them. */
fun ComponentScope.container(block: ScrollBuilder.(ScrollBuilder) -> Unit) = scroll(block)

/** A radial gradient with its colour stops. */
fun StyleBuilder.radialGradient(
    innerColor: Color,
    outerColor: Color,
    centerX: Number,
    centerY: Number,
    radiusX: Number,
    radiusY: Number,
    stops: List<Pair<Float, Color>>,
) = applyRadialGradient(innerColor, outerColor, centerX, centerY, radiusX, radiusY, stops)

/**
 * The return button under the page ([MembershipLayout] keeps 56 for it): [icon] is its label and
 * [text] its action, a chevron at its end.
 */
internal fun CardRenderer.addChevronButton(
    parent: ComponentScope,
    slot: String,
    icon: String,
    text: Icon2,
    x: Float,
    y: Int,
    width: Float,
    height: Float,
    active: Boolean,
) = with(parent) { addButton(slot, icon, text, x, y.toFloat(), width, height, active, trailingIcon = "asset.launcher.ui.chevron-up") }
