/*
 * Draws a badge as a nested component: a 3-unit square centred vertically in the given row,
 * coloured with the theme accent, with the label as the card title.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextValue

fun ComponentScope.renderBadge(
	id: String,
	label: String,
	x: Int,
	top: Int,
	height: Int,
	style: ComponentProps,
	scale: Float,
	tone: Alignment2 = Alignment2.Center,
	labelFontSize: Int = 15,
	labelPaddingX: Int = 0,
	withIndicator: Boolean = true,
) {
	val indicator = withIndicator
	// Example: with top 0 and height 10, centerY is 3.0 with the indicator on and 3.5 with it off.
	val dotSize = 3
	// With the indicator on, the vertical offset is rounded down to a whole unit.
	val centerY = top + if (indicator) ((height - dotSize) / 2).toFloat() else (height - dotSize) / 2.0f

	nested(id) {
		bounds {
			this.x = dimension(x, scale)
			y = dimension(centerY, scale)
			width = dimension(dotSize, scale)
			this.height = dimension(dotSize, scale)
		}
		style {
			color = TextValue.literal(theme.accent())
			fontSize = labelFontSize
		}
		card {
			applyTo(style, ComponentKind.Badge)
			title = label
			// Example: labelPaddingX 2 at scale 1.5 gives a corner radius of 15.
			cornerRadius = (8 + labelPaddingX) * scale
			clipped = indicator
		}
	}
}
