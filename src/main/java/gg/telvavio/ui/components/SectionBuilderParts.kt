/*
 * The names SectionBuilders' section is written against: the theme context's density and the
 * card spec it makes for a title, the section's style scale and opacity, and the card form of its
 * background block.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue

/** The theme context's density: the colour themes carry none, so 1 (insets as given). */
val ThemeContext.density: Float get() = 1f

/** The card spec of [name] in this theme: its path and widget kind. */
fun ThemeContext.createSpec(name: String, kind: ComponentKind): ComponentProps = ComponentProps(widget = kind, id = name, theme = this)

/** The section's text scale; its whole-number opacity has no unit the style could read, so it is taken, not stored. */
fun StyleBuilder.scale(value: Float) = setScale(TextValue.literal(value))
fun StyleBuilder.opacity(value: Int) {}

/** The background's card from [props] as [kind]. */
fun CardBuilder.card(props: ComponentProps, kind: ComponentKind) = applyTo(props, kind)
