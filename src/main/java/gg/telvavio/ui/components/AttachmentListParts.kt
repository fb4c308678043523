/*
 * The style call forms the attachment row (AttachmentList) uses that StyleBuilder does not
 * declare: bold(Boolean), font(colour, scale) and the three-argument border. Each maps onto a
 * setting StyleBuilder already has.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue

/** A bold node: StyleBuilder's bold setting. */
fun StyleBuilder.bold(value: Boolean) = setBold(value)

/**
 * The node's font colour ([color], the text colour). The scale is taken and not stored: the
 * node's text size is set apart (size).
 */
fun StyleBuilder.font(color: Color, scale: Float) = textColor(TextValue.literal(color))

/** A glow of [color] with the given spread and softness around the node, as setGlow takes them. */
fun StyleBuilder.border(color: Color, width: Float, height: Float) = setGlow(color, width, height)
