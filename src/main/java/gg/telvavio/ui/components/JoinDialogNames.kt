/*
 * The names the join dialog (JoinDialog) uses for the shared builders and values, pointed at what
 * holds them: the image and style settings it assigns by name, the close button's and tooltip's
 * call forms, the progress bar's value, the owner row's name, avatar and status colour, and the action
 * card that joins (renderServerCard).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.ObjectFit
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2

/** A tooltip's horizontal range as the join dialog names it. */
typealias HorizontalRange = HorizontalSpan

/** The corner radius assigned by name. */
var StyleBuilder.borderRadius: Float
    get() = radius
    set(value) { radius = value }

/** An image's fit assigned by name. */
var StyleBuilder.contentMode: ImageFit?
    get() = fit?.let { f -> ImageFit.entries.firstOrNull { it.key == f.key } }
    set(value) { fit = value?.let { ObjectFit.fromKey(it.key) } }

/** An image's source assigned by name. */
var ComponentScope.src: TextValue<String>?
    get() = primaryText
    set(value) { source(value) }

/** The progress a progress bar shows, 0 to 1, assigned by name (LauncherCardParts' progress); reads give null. */
var ComponentScope.progress: TextValue<Float>?
    get() = null
    set(value) { progress(value) }

/** The colour of a warning mark: the palette's red. */
val ThemeColors2.hostile: Color get() = warning

/** The owner's avatar well: the palette's raised surface. */
val ThemeColors2.avatarBackground: Color get() = surfaceVariant

/** A line's icon tint: the palette's muted accent. */
val ThemeColors2.iconTint: Color get() = accentVariant

/** The owner row's name: the header's title. */
val Header.displayName: String get() = title

/** The owner row's avatar: the header's icon asset, if any. */
val Header.avatarUrl: String? get() = icon?.key

/** The status dot's colour: green online, amber busy, grey offline. */
fun PresenceStatus.statusColor(palette: ThemeColors2): Color = when (this) {
    PresenceStatus.Online -> palette.active
    PresenceStatus.Busy -> palette.border
    PresenceStatus.Offline -> palette.scrim
}

/** The viewport theme a scope's tooltips draw in. */
val ComponentScope2.viewport: Theme get() = theme

/**
 * The dialog's icon button [name] firing [action], at [base]'s [path], in [variant], showing
 * [icon]; [size] is its height.
 */
internal fun ComponentScope.iconButton(
    name: String,
    label: TextValue<String>,
    action: Icon2?,
    base: ComponentScope2,
    path: String,
    variant: ButtonStyle2,
    enabled: TextValue<Boolean>,
    iconLayout: ButtonSize,
    icon: IconSource,
    size: Int,
    layer: Int,
    bounds: BoundsBuilder.() -> Unit,
) = addButton(
    name, label, action, base, path, variant, enabled = enabled, size = iconLayout, icon = icon,
    zIndex = layer, height = size * base.scale, bounds = { bounds() },
)

/** The dialog's tooltip [name] with [label] over [anchorKey] at [anchorBounds], within [range]. */
fun ComponentScope.tooltip(
    name: String,
    label: TextValue<String>,
    anchorKey: String,
    anchorBounds: Rect,
    range: HorizontalSpan,
    properties: ComponentProps,
    scale: Float,
    viewport: Theme,
    layer: Int,
) = addTooltip(
    name, label, anchorKey, anchorBounds, TooltipPlacement(range.start, range.end), Position.Confirm,
    TextStyle3(), BoxMetrics(), properties, scale, viewport, layer,
)

/**
 * The dialog's action card [key]: a button at [base]'s [path] showing [state]'s label and firing
 * its icon; Join is the success tone, the others neutral. [x], [y], [width], [height] place it.
 */
internal fun ComponentScope.renderServerCard(
    key: String,
    state: BadgeConfig2,
    base: ComponentScope2,
    path: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    layer: Int,
) = addButton(
    key, TextValue.literal(state.label), state.icon, base, path,
    if (state.kind == JoinState.Join) ButtonStyle2.Success else ButtonStyle2.Neutral,
    selected = TextValue.literal(state.highlighted), textStyle = state.quoteStyle ?: gg.telvavio.ui.TextStyle.Label, zIndex = layer,
    bounds = {
        x(x.dimension(base.scale))
        y(y.dimension(base.scale))
        width(width.dimension(base.scale))
        height(height.dimension(base.scale))
    },
)

/** [showBadge] called on the scope it draws into. */
fun ComponentScope.showBadge(label: String, color: Color, ring: Boolean, top: Int, end: Int, scale: Float) =
    showBadge(this, label, color, ring, top, end, scale)
