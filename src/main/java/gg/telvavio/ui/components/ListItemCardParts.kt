/*
 * The names ListItemCardsKt builds its list item card with, joined to what exists: the palette's
 * tints for its parts, a scope-first icon (art or initials) and text block, its line spacings,
 * `subcomponent` (a child) and the card's `hasChevron`/`setInteractive`.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2

/** The card's shadow: the palette's shadow colour. */
val ThemeColors2.shadowTint: Color get() = shadow

/** The behaviour badge's colour: the palette's info colour. */
val ThemeColors2.behaviourTint: Color get() = info

/** The resources badge's colour: the palette's success colour. */
val ThemeColors2.resourceTint: Color get() = success

/** Muted parts (the cloud badge, the chevron's border): the palette's muted colour. */
val ThemeColors2.mutedTint: Color get() = muted

/** The card's title text: the palette's primary text. */
val ThemeColors2.titleTint: Color get() = primaryText

/** The card's subtitle text: the palette's secondary text. */
val ThemeColors2.subtitleTint: Color get() = secondaryText

/** The title's line height at [scale]: its 30-high line. */
fun titleLineSpacing(scale: Float): Float = 30f * scale

/** The body's line height at [scale]: its 24-high line. */
fun bodyLineSpacing(scale: Float): Float = 24f * scale

/** A [size]-high line's height at [scale], in whole pixels. */
fun lineHeight(size: Int, scale: Float): Int = Math.round(size * scale)

/** The first letters of the first two words of [name], upper-cased ("Stone Age" gives "SA"). */
fun initials(name: String): String =
    name.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.first().uppercase() }

/** A child node [name] (the card's chevron). */
fun ComponentScope.subcomponent(name: String, block: ComponentScope.(ComponentScope) -> Unit) = child(name, block)

/** Whether the card shows a chevron; taken, not stored (its chevron is its own child). */
@Suppress("UNUSED_PARAMETER")
fun CardBuilder.hasChevron(value: Boolean) {}

/** Whether the node takes clicks. */
fun CardBuilder.setInteractive(value: Boolean) = interactive(value)

/**
 * The card's icon [id] in [scope]: the [icon] art filling [width] by [height], or, without one,
 * [initials] as text in [textStyle] and [tint]; [bounds] places it, [baseZ] stacks it. [labelY],
 * [labelHeight], [inset], [circular], [cornerRadius] and [theme] are taken, not stored.
 */
@Suppress("UNUSED_PARAMETER")
fun addIcon(
    scope: ComponentScope, id: String, icon: String?, initials: String, props: ComponentProps, width: Int, height: Int,
    scale: Float, theme: Theme, tint: Color, textStyle: TextStyle, labelY: Int, labelHeight: Int, inset: Int,
    baseZ: Int, fit: ImageFit, circular: Boolean, cornerRadius: Float, bounds: BoundsBuilder.() -> Unit,
) {
    if (icon != null) scope.image(id) {
        icon(TextValue.literal(icon))
        bounds(bounds)
        style { fit(fit); zIndex(baseZ) }
        card { applyTo(props) }
    } else scope.text(id) {
        text(TextValue.literal(initials))
        bounds(bounds)
        style { textColor(TextValue.literal(tint)); zIndex(baseZ) }
        card { applyTo(props, textStyle = textStyle) }
    }
}

/**
 * addTextBlock in [scope] under the list card's names: [neutral] its colour, [parent] its props,
 * [px] the scale, [baseZ] its z-index, [baseOverflow] and [baseAlignment] its overflow and vertical
 * alignment, [lineSpacing] its line height.
 */
fun addTextBlock(
    scope: ComponentScope, key: String, text: String, left: Int, top: Int, width: Int, height: Int, style: TextStyle,
    neutral: Color, parent: ComponentProps, px: Float, baseZ: Int, baseOverflow: Overflow, baseAlignment: Alignment2,
    lineSpacing: Float,
) = scope.addTextBlock(
    key, text, left, top, width, height, style, neutral, parent, px, baseZ,
    align = baseAlignment, overflow = baseOverflow, lineHeight = lineSpacing,
)
