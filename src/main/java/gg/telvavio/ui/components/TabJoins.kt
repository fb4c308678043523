/*
 * What the tab strips (TabLayout, FilterNavbarLayoutKt, TabLayoutBuilder, TabSectionLayout) read
 * besides their own types: the theme's tab colours under their names, a horizontal scroll container, the pairing of a tab's icon and label, and the strip's tooltip
 * form.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Rect
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2

/** The track behind a strip of tabs: the theme's alternate surface. */
fun Theme2.trackBackground(): Color = surfaceAlt

/** An unselected featured tab's fill: the raised surface. */
fun Theme2.raisedSurface(): Color = surfaceRaised

/** A selected tab's border: the accent's light shade. */
fun Theme2.accentOutline(): Color = accentLight

/** An icon on an accent fill. */
fun Theme2.accentIconTint(): Color = textOnAccent

/** Text on an accent fill. */
fun Theme2.accentForeground(): Color = accentContrastText

/** An unselected tab's label and icon. */
fun Theme2.mutedForeground(): Color = textMuted

/** A scroll container [name] (WidgetKind.Scroll): the wheel scrolls its children. */
fun ComponentScope.scrollContainer(name: String, block: ComponentScope.(ComponentScope) -> Unit) = scrollPane(name, block)

/** Whether the container scrolls sideways rather than down. */
fun ScrollBuilder.horizontal(value: Boolean) = vertical(!value)

/** The label a tab's icon is paired with, the icon's size and the gap between them (a chip's labelFor, iconSize, iconGap). */
fun CardBuilder.pairedLabelId(value: String?) = labelFor(value)
fun CardBuilder.pairedIconSize(value: Float?) = iconSize(value)
fun CardBuilder.pairedGap(value: Float?) = iconGap(value)

/**
 * A tab's tooltip [name] with [text] over [targetId], anchored at [anchor] and placed within
 * [offset] (its width is the start, its height the limit): SettingsPanelParts' attachTooltip, so
 * it shows while the target is hovered. [hoverable] is the tooltip's own hover flag.
 */
fun ComponentScope.attachTooltip(
    name: String,
    text: String,
    targetId: String,
    anchor: Rect,
    offset: Dimensions2,
    spec: ComponentProps,
    scale: Float,
    settings: Theme2,
    zIndex: Int,
    hoverable: Boolean,
) = attachTooltip(
    name, TextValue.literal(text), targetId, anchor, offset, TextStyle3(), spec, scale, settings, zIndex,
)

/** A label's alignment across its box, as the tab labels set it (PriceCardParts has the one down it). */
fun CardBuilder.horizontalAlignment(value: Alignment) = horizontalAlign(value)

/** A named scroll container, as the filter bar opens its row: [scrollContainer]. */
fun ComponentScope.scroll(name: String, block: ComponentScope.(ComponentScope) -> Unit) = scrollPane(name, block)

/** The filter bar's scroll settings block: the node's scroll { } block. */
fun ComponentScope.scrollOptions(block: ScrollBuilder.(ScrollBuilder) -> Unit) = scroll(block)

/** Whether the scroll container clips its content. */
fun ScrollBuilder.clipped(value: Boolean) = clip(value)

/**
 * The filter bar's scroll position (the offset that brings the active tab into view, which the bar
 * stores under this name): the container's offset.
 */
fun ScrollBuilder.maxHeight(value: TextValue<Float>) = offset(value)

/** A bold filter tab is the active one: the node's selected flag. */
fun ComponentScope.bold(value: TextValue<Boolean>) = selected(value)

/** A card's theme, as a tab icon reads its colours: the default colour theme (a card carries none of its own). */
val CardBuilder.theme: Theme2 get() = Theme2.default

/** A label's colour: the theme's text. */
val Theme2.label: Color get() = text

/** A colour role of the other role set with its fallback: [Theme2.role]. */
fun Theme2.colorOf(role: ColorRole2, fallback: Long): Color = role(role, fallback)

/** A style's font size, in pixels. */
fun StyleBuilder.fontSize(value: Float) = size(value)

/** A tab label's height and width as the filter bar sets them: its least height and width. */
fun CardBuilder.height(value: Float) = minHeight(value)
fun CardBuilder.width(value: Float) = widthAtLeast(value)

/** A shape's colour, as a filter tab's tint reads it: its border colour. */
val ShapeColors.color: Color get() = border

/** A shape's border style: its corners' style. */
val ShapeColors.borderStyle: BorderStyle get() = corners
