/*
 * The ComponentScope blocks taking a function value rather than a lambda written in place: a
 * value typed without a receiver ((BoundsBuilder) -> Unit) or with one and no parameter
 * (BoundsBuilder.() -> Unit). A lambda written in place goes to the ComponentScope member, which
 * takes both forms; these live beside the callers so they need no import. The style fit taking
 * the components' ImageFit lives here for the same reason.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.ObjectFit
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.StyleBuilder

fun ComponentScope.bounds(block: (BoundsBuilder) -> Unit) { block(boundsBuilder) }
fun ComponentScope.style(block: (StyleBuilder) -> Unit) { block(styleBuilder) }
fun ComponentScope.card(block: (CardBuilder) -> Unit) { block(cardBuilder) }
fun ComponentScope.scroll(block: (ScrollBuilder) -> Unit) { block(scrollBuilder) }
fun ComponentScope.child(name: String, block: (ComponentScope) -> Unit) = child(name) { block(it) }
fun ComponentScope.box(name: String, block: (ComponentScope) -> Unit) = box(name) { block(it) }
fun ComponentScope.group(name: String, block: (ComponentScope) -> Unit) = group(name) { block(it) }
fun ComponentScope.layer(name: String, block: (ComponentScope) -> Unit) = layer(name) { block(it) }
fun ComponentScope.image(name: String, block: (ComponentScope) -> Unit) = image(name) { block(it) }
fun ComponentScope.section(name: String, block: (ComponentScope) -> Unit) = section(name) { block(it) }
fun ComponentScope.panel(name: String, block: (ComponentScope) -> Unit) = panel(name) { block(it) }

/**
 * A style's image fit given as the components' ImageFit, mapped by key onto ObjectFit; Height has
 * no ObjectFit and leaves the fit unset.
 */
fun StyleBuilder.fit(value: ImageFit) { fit = ObjectFit.fromKey(value.key) }
fun StyleBuilder.imageFit(value: ImageFit) { fit(value) }
