/*
 * The DSL names StatusCardRenderer calls, joined to the builders that do the work: metadata is
 * the node's card, src an image's source, and in a style borderRadius is the corner radius and
 * shadow(n) the node's layer.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue

/** The node's card (props, texts, command): [card]. */
fun ComponentScope.metadata(block: CardBuilder.() -> Unit) = card(block)

/** An image node's source: [source]. */
fun ComponentScope.src(value: TextValue<String>) = source(value)

/** The corner radius: [StyleBuilder.cornerRadius]. */
fun StyleBuilder.borderRadius(value: Number) = cornerRadius(value)

/** The node's layer [value]: [StyleBuilder.zIndex]. */
fun StyleBuilder.shadow(value: Int) = zIndex(value)
