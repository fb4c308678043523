/*
 * Joins for CaseNavItem (a navigation icon button with its icon section, and an avatar card's
 * pieces): the button's tone and arrangement calls, its keyed icon child and card block, the
 * theme colours it reads, and the card's clip, source and vertical alignment, under the names it
 * calls them by.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.Tone

/** The button's tone at rest and pressed: ComponentScope's variant and pressed variant. */
fun ComponentScope.normalStyle(value: Tone) = variant(value)
fun ComponentScope.activeStyle(value: Tone?) = pressedVariant(value)

/** A child node named [name] (the nav item's icon section). */
fun ComponentScope.key(name: String, block: ComponentScope.() -> Unit) = child(name) { block() }

/** The node's card settings in the nav item's block form. */
fun ComponentScope.children(block: CardBuilder.() -> Unit) = card { block() }

/** The nav item's colours: its fill is the theme's text, its border the muted text, its icon's tint the icon colour. */
val Theme2.title: Color get() = text
val Theme2.subtitle: Color get() = textMuted
val Theme2.iconTint: Color get() = iconColor()

/** The nav item's content gap: the style's spacing. */
fun StyleBuilder.gap(value: Float) = spacing(value)

/** Whether the card clips its content: clipContents. */
fun CardBuilder.clipContent(value: Boolean) = clipContents(value)

/** The icon button's source (its label text): the card's label. */
fun CardBuilder.src(value: String) = label(value)

/** The icon button's content placed down: the card's vertical alignment. */
fun CardBuilder.contentAlign(value: Alignment2) = alignment2(value)
