/*
 * The names the cosmetics builders (CosmeticArt, CosmeticCard) give shared DSL pieces: `styled`
 * is the node's style block, a bounds' `inset` its left edge and `maxHeight` its height, and the
 * palette's `dangerous` colour its error colour.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.ThemeColors2

/** The node's style block, under the name the cosmetics builders use. */
fun ComponentScope.styled(block: StyleBuilder.(StyleBuilder) -> Unit) = style(block)

/** The left edge, under the name the art slot gives it. */
fun BoundsBuilder.inset(value: Dimension?) = left(value)

/** The height, under the name the art slot gives it. */
fun BoundsBuilder.maxHeight(value: Dimension?) = height(value)

/** The palette's error colour, as the art slot's unavailable glyph reads it. */
val ThemeColors2.dangerous: Color get() = error
