/*
 * The one-letter names ProgressBarRenderer and CategoryTabsKt build their nodes with, each the DSL
 * call its uses show: a(name)/j(name) open a child; on a node a { } is its bounds, c { } its style,
 * c(text) its source and d { } its card; on bounds a..d are x, y, width and height; on a style
 * a(Int) is its weight, a(colour) its fill and f(Float) its opacity.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue

fun ComponentScope.a(name: String, block: ComponentScope.(ComponentScope) -> Unit) = child(name, block)
fun ComponentScope.j(name: String, block: ComponentScope.(ComponentScope) -> Unit) = child(name, block)
fun ComponentScope.a(block: BoundsBuilder.(BoundsBuilder) -> Unit) = bounds(block)
fun ComponentScope.c(block: StyleBuilder.(StyleBuilder) -> Unit) = style(block)
fun ComponentScope.c(value: TextValue<String>) = source(value)
fun ComponentScope.d(block: CardBuilder.(CardBuilder) -> Unit) = card(block)

fun BoundsBuilder.a(value: Dimension) = x(value)
fun BoundsBuilder.b(value: Dimension) = y(value)
fun BoundsBuilder.c(value: Dimension) = width(value)
fun BoundsBuilder.d(value: Dimension) = height(value)

fun StyleBuilder.a(value: Int) = weight(value)
fun StyleBuilder.a(value: TextValue<Color>) = fill(value)
fun StyleBuilder.f(value: TextValue<Float>) = setOpacity(value)
