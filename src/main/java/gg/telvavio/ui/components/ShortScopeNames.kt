/*
 * The one-letter names ProgressBarRenderer and CategoryTabsKt build their nodes with, each the DSL
 * call its uses show: a(name)/j(name) open a child; on a node a { } is its bounds, c { } its style,
 * c(text) its source and d { } its card; on bounds a..d are x, y, width and height; on a style
 * a(Int) is its weight, a(colour) its fill and f(Float) its opacity. WorkspaceTheme adds: e(name) opens
 * a scrolling child and b { } is a node's scroll block (a(mode) its mode, a(Boolean) whether it
 * scrolls, b(value) the bound offset it follows); on a card j, f and h are a scroll list's content
 * height, line step and page step; a colour's a() is its ARGB value.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.ScrollMode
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

fun ComponentScope.e(name: String, block: ComponentScope.(ComponentScope) -> Unit) = deferScroll(name, block)
fun ComponentScope.b(block: ScrollBuilder.(ScrollBuilder) -> Unit) = scroll(block)
fun ScrollBuilder.a(value: ScrollMode) = mode(value)
fun ScrollBuilder.a(value: Boolean) = scrollEnabled(value)
fun ScrollBuilder.b(value: TextValue<Float>) = offsetY(value)
fun CardBuilder.j(value: Float) { contentHeight = value }
fun CardBuilder.f(value: Float) { lineStep = value }
fun CardBuilder.h(value: Float) { pageStep = value }
fun Color.a(): Long = argb
