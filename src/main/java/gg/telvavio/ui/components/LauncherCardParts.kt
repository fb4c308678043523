/*
 * The DSL forms the launcher profile card (LauncherCardRenderer's renderCard and renderSkeleton) calls,
 * pointed at the ComponentScope, StyleBuilder and widget helpers that hold them: the card node
 * (`render`), its fill block (`fill`), the theme's card colours (`colors()`),
 * the named text and button forms, the progress bar, the skeleton blocks, the sandbox badge and
 * the card's tooltips (TooltipBuilder's build).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.Tone
import gg.telvavio.ui.VerticalAlignment
import gg.telvavio.ui.WidgetKind

/** A card node [key] (the card itself), built by [block]. */
fun ComponentScope.render(key: String, block: ComponentScope.(ComponentScope) -> Unit) = child(key, block)

/** The node's fill: its style. */
fun ComponentScope.fill(block: StyleBuilder.() -> Unit) = style { block() }

/** A progress bar node [name]. */
fun ComponentScope.progressBar(name: String, block: ComponentScope.(ComponentScope) -> Unit) = item(name) {
    card { widget = ComponentKind.ProgressBar }
    block(it)
}

/** The bar's progress, 0..1; null leaves it unset. */
fun ComponentScope.progress(value: TextValue<Float>?) {
    (value as? TextValue.Resolved)?.value?.let { v -> style { progress(v) } }
}

/** The theme the card's colours come from. */
fun ComponentScope.colors(): Theme2 = theme

/** The theme the fill's colours come from. */
fun StyleBuilder.colors(): Theme2 = context

/** The card's ink: the body text colour. */
fun Theme2.ink(): Color = text

/** Secondary text. */
fun Theme2.muted(): Color = textMuted

/** Tertiary text. */
fun Theme2.subtle(): Color = textMutedDim

/** The card's surface. */
fun Theme2.primary(): Color = surface

/** The card's outline. */
fun Theme2.border(): Color = divider

/** The outline of the selected card. */
fun Theme2.selectedBorder(): Color = accent

/** Ink over a success (play) button. */
fun Theme2.onSuccess(): Color = textOnAccent

/** The surface colour of [role]; the theme's raised surface for the base, else [fallback] (ARGB). */
fun Theme2.surface(role: ColorRole, fallback: Long): Color = if (role == ColorRole.SurfaceBase) Color(fallback) else surfaceRaised

/** The glow around a running profile's card: the accent, spread by [scale]. */
fun runningGlow(theme: Theme2, scale: Float): RunningGlow = RunningGlow(theme.accent, 0.10f * scale, 0.16f * scale)

/** A glow's colour and spread. */
data class RunningGlow(val color: Color, val width: Float, val height: Float)

/** The style's glow, assigned as `glow = …`. */
var StyleBuilder.cardGlow: RunningGlow?
    get() = null
    set(value) { value?.let { setGlow(it.color, it.width, it.height) } }

/** The style's corner rounding, stored under the name the card gives it (its style number). */
var StyleBuilder.cornerSmoothing: Int
    get() = styleId ?: 0
    set(value) { styleId(value) }

/** [color] laid over the node at [minimum] when hovered and [maximum] when pressed. */
fun StyleBuilder.alpha(color: Color, minimum: Float, maximum: Float) = token(color, minimum, maximum)

/** A horizontal or vertical gradient fill from [start] to [end]. */
fun StyleBuilder.fillGradient(start: Color, end: Color, orientation: gg.telvavio.ui.Orientation) = fill(start, end, orientation)


/** The card's props relocated under the hover scope [scope] (kept as the key). */
fun ComponentProps.withScope(scope: String): ComponentProps = copy(key = scope)

/** The card's call form `copy(name, kind, tag)`: the child path [name], widget [kind], [tag] as key. */
fun ComponentProps.copy(name: String, kind: ComponentKind? = widget, tag: String? = null): ComponentProps =
    withPathPrefix(name, kind).copy(key = tag ?: key)

/** The named text form: a text block [key] at ([x], [y]) (addTextBlock). */
internal fun ComponentScope.text(
    key: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    color: Color,
    props: ComponentProps,
    scale: Float,
    zIndex: Int,
    overflow: Overflow = Overflow.Default,
    verticalAlign: VerticalAlignment? = null,
    align: Alignment? = null,
    spans: List<TextSpan>? = null,
    fontSize: Float? = null,
) = addTextBlock(
    name = key, text = text, left = x, top = y, width = width, height = height, style = style, color = color,
    props = props, scale = scale, zIndex = zIndex, align = verticalAlign, overflow = overflow, textAlign = align,
    spans = spans, fontSize = fontSize,
)

/**
 * A card button [key] labelled [label] in [style] at [layout]'s height, showing [icon] (tinted
 * [iconTint]), firing [action] while [enabled]; [bounds] places it, [content] adds children.
 */
internal fun ComponentScope.button(
    key: String,
    label: TextValue<String>,
    action: Icon2?,
    style: Tone,
    enabled: TextValue<Boolean>,
    layout: ButtonSize,
    icon: ButtonIcon?,
    scale: Float,
    theme: Theme,
    props: ComponentProps,
    zIndex: Int,
    cornerRadius: Float,
    iconTint: Color? = null,
    showLabel: Boolean = true,
    bounds: BoundsBuilder.() -> Unit,
    content: ComponentScope.() -> Unit = {},
) = button(key) {
    if (showLabel) text(label)
    iconName = icon?.key
    variant(style)
    enabled(enabled)
    onClick(action)
    bounds { height(scaled(layout.height, scale)); bounds() }
    style {
        zIndex(zIndex)
        radius(cornerRadius)
        iconTint?.let { tint(TextValue.literal(it)) }
    }
    card { applyTo(props, ComponentKind.Button) }
    content()
}

/** A card button under the card's `actionButton` form: [name] is its child path, [height] its height. */
internal fun ComponentScope.actionButton(
    key: String,
    label: TextValue<String>,
    action: Icon2?,
    props: ComponentProps,
    name: String,
    style: Tone,
    enabled: TextValue<Boolean>,
    layout: ButtonSize,
    icon: ButtonIcon?,
    height: Int,
    showLabel: Boolean,
    bounds: BoundsBuilder.() -> Unit,
) = button(
    key = key, label = label, action = action, style = style, enabled = enabled, layout = layout, icon = icon,
    scale = props.scale, theme = props.theme, props = props.copy(name = name, kind = ComponentKind.Button),
    zIndex = 0, cornerRadius = 10f * props.scale, showLabel = showLabel,
    bounds = { height(scaled(height, props.scale)); bounds() },
)

/** A placeholder block [key] of a skeleton card, rounded by [radius], at [zIndex]. */
internal fun ComponentScope.buildSection(key: String, props: ComponentProps, x: Int, y: Int, width: Int, height: Int, name: String, radius: Float, zIndex: Int) =
    box(key) {
        bounds {
            x(scaled(x, props.scale))
            y(scaled(y, props.scale))
            width(scaled(width, props.scale))
            height(scaled(height, props.scale))
        }
        style {
            background(TextValue.literal(theme.surfaceRaised))
            radius(radius * props.scale)
            zIndex(zIndex)
        }
        card { applyTo(props.copy(name = name, kind = ComponentKind.Card), ComponentKind.Card) }
    }

/** The sandboxed badge: [text] at ([x], [y]) in [color], a rounded tag within [viewport]. */
internal fun SegmentedSandboxBadge(
    parent: ComponentScope,
    key: String,
    text: String,
    x: Int,
    y: Int,
    viewport: Viewport,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
    color: Color,
    zIndex: Int,
) {
    val width = minOf(TextMeasurer.measureMedium(text, 11f) + 12, (viewport.limit - x).coerceAtLeast(1))
    parent.addTextBlock(key, text, x, y, width, 16, TextStyle.Meta, color, props, scale, zIndex, overflow = Overflow.Truncate)
}

/** How a card tooltip goes away: when the pointer leaves its anchor. */
enum class TooltipBehavior { Dismiss }

/** The card's tooltips: TooltipBuilder's build under the card's call form. */
object TooltipRenderer {
    /** A tooltip [key] showing [text] for the node [anchorKey] at [anchor], kept within [viewport]. */
    fun render(
        parent: ComponentScope,
        key: String,
        text: TextValue<String>,
        anchorKey: String,
        anchor: Rect,
        viewport: Viewport,
        props: ComponentProps = ComponentProps(widget = ComponentKind.Tooltip),
        behavior: TooltipBehavior = TooltipBehavior.Dismiss,
        scale: Float,
        theme: Theme,
    ) = parent.build(
        key = key, value = text, copy = anchorKey,
        bounds = Bounds(anchor.x.toInt(), anchor.y.toInt(), anchor.width.toInt(), anchor.height.toInt()),
        placement = viewport, props = props, scale = scale, theme = theme,
    )

    /** The plain-text form. */
    fun render(
        parent: ComponentScope,
        key: String,
        text: String,
        anchorKey: String,
        anchor: Rect,
        viewport: Viewport,
        scale: Float,
        theme: Theme,
    ) = render(parent, key, TextValue.literal(text), anchorKey, anchor, viewport, scale = scale, theme = theme)
}

/** Whether the card's node casts its shadow, assigned as `shadow = …`. */
var gg.telvavio.ui.CardBuilder.shadow: Boolean
    get() = shadowEnabled
    set(value) { shadowEnabled = value }
