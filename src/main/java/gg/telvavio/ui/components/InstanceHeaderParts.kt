/*
 * The names InstanceHeader's addInstanceHeader uses,
 * each mapped onto the declared form it stands for: the header's button form (AccountSettingsParts'
 * addButton), the style names it assigns (its colour as `text`, its stacking order as `lines`),
 * the props of an image node, the layer its tooltips take, and the theme colours it reads.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.Tone

/**
 * The header's button [name]: addButton showing [label] in [style] at [context]'s path [path],
 * firing [action], with [icon] beside the label, [height] scaled, [overflow] on its card and
 * [description] as the node's description. [layout] Row is the row-sized button. [statusStyle]
 * is the launch state's style, which [style] already follows, so it is taken, not stored.
 */
@Suppress("UNUSED_PARAMETER")
internal fun ComponentScope.button(
    name: String,
    label: TextValue<String>,
    action: Icon2?,
    context: ComponentScope2,
    path: String,
    style: Tone,
    statusStyle: Tone? = null,
    description: TextValue<String>? = null,
    enabled: TextValue<Boolean> = TextValue.literal(action != null),
    layout: ButtonLayout,
    icon: ButtonIcon? = null,
    height: Int,
    zIndex: Int,
    overflow: Overflow = Overflow.Default,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
) = addButton(
    name, label, action, context, path, style, enabled = enabled, size = ButtonSize.Row,
    icon = icon?.let { IconSource.Asset(it.key) }, zIndex = zIndex, height = height * context.scale, bounds = bounds,
) {
    card { overflow(overflow) }
    description?.let { this.description = it }
}

/**
 * A style's colour as the header assigns it (`text = …`): the node's colour, which is the text
 * colour of a node that shows text and the fill of one that does not (the header's banner,
 * frames and separator show none).
 */
var StyleBuilder.text: TextValue<Color>?
    get() = nodeColor
    set(value) { color(value) }

/** The style's stacking order as the header assigns it (`lines = …`): its z-index. */
var StyleBuilder.lines: Int
    get() = zIndex
    set(value) { setMaxLines(value) }

/** The props of the image node [key] (of widget [kind]) showing the asset [image]. */
fun ComponentScope2.createSpec(key: String, kind: ComponentKind? = null, image: String?): ComponentProps =
    createSpec(key = key, kind = kind, src = image)

/** The layer the header's tooltips take: over its content, whose nodes stack at 9 to 15. */
val ComponentScope2.layer: Int get() = 16

/** The header's colours under the names it calls them by. */
fun Theme2.divider(): Color = divider
fun Theme2.accent(): Color = accent
fun Theme2.textMuted(): Color = textMuted
fun Theme2.textSecondary(): Color = textSecondary
fun Theme2.metaColor(): Color = metaColor
fun Theme2.captionColor(): Color = textMutedDim
fun Theme2.surfaceMuted(): Color = surfaceRaised

/** The shared badge's fill and border: the theme's link colour, faint and whole. */
fun Theme2.sharedBadgeBg(): Color = link.withAlpha(0x33)
fun Theme2.sharedBadgeText(): Color = link
