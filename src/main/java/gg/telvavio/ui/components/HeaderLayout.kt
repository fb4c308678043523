/*
 * Places a header's icon, truncated and centred title and an optional live-status dot, then
 * returns the bounds so the caller can place content after them. A separate function draws a
 * one-unit header rule. All positions are unscaled units, converted with dimension and the scale.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import kotlin.math.ceil

fun ComponentScope.layoutTitleRow(
	id: String,
	title: String,
	x: Int,
	y: Int,
	style: ComponentProps,
	scale: Float,
	titleFontSize: Int,
	titleColor: Color = theme.textPrimary(),
	liveStatusColor: Color? = null,
	liveStatusId: String = "$id-live-dot",
	liveStatusStylePath: String = "live-dot",
	icon: (ComponentScope, Int, Int, Int) -> Unit,
): LayoutBounds {
	// The icon callback receives the scope, x and the fixed values 16 and 22; the title then
	// starts 22 + 10 units right of x.
	icon(this, x, 16, 22)
	val titleX = x + 22 + 10
	// The y argument serves as the title width cap, raised to at least 1; scale is floored at 0.01
	// so the division below never divides by zero.
	val maxTitleWidth = y.coerceAtLeast(1)
	val effectiveScale = scale.coerceAtLeast(0.01f)
	// Example: a heading measured at 120 with scale 1.5 gives 80, which is then capped by
	// maxTitleWidth.
	val measured = ceil(TextMeasurer.measureHeading(title, 20.0f) / effectiveScale).toInt()
	val titleWidth = measured.coerceAtMost(maxTitleWidth)

	textLabel(
		"$id-title",
		title,
		titleX,
		10,
		maxTitleWidth,
		34,
		TextStyle.Title,
		titleColor,
		style.withPathPrefix("title"),
		scale,
		titleFontSize,
		overflow = Overflow.Truncate,
		align = Alignment2.Center,
		lineHeight = 30.0f,
	)

	// Example: x 0, titleWidth 80 and maxTitleWidth 80 give right 112; with a live dot, the dot
	// sits at 120 and right becomes 128. A narrower title ends at its centred position.
	var right = titleX + (maxTitleWidth - titleWidth) / 2 + titleWidth
	if (liveStatusColor != null) {
		val dotX = right + 8
		component(liveStatusId) {
			bounds {
				this.x = dimension(dotX, scale)
				this.y = dimension(23, scale)
				width = dimension(8, scale)
				height = dimension(8, scale)
			}
			style {
				color = TextValue.literal(liveStatusColor)
				lineHeight = TextValue.literal(4.0f * scale)
				fontSize = titleFontSize
			}
			card {
				applyTo(style.withPathPrefix(liveStatusStylePath, ComponentKind.Badge), ComponentKind.Badge)
				this.title = "$id-title"
				cornerRadius = 8.0f
				clipped = true
			}
		}
		right = dotX + 8
	}
	return LayoutBounds(titleX, titleWidth, right)
}

/**
 * Draws a 1-unit-high rule at y 49, whose width comes from the y argument and whose font size
 * comes from z.
 */
fun ComponentScope.renderHeaderRule(id: String, x: Int, y: Int, style: ComponentProps, scale: Float, z: Int) {
	component("$id-header-rule") {
		bounds {
			this.x = dimension(x, scale)
			this.y = dimension(49, scale)
			width = dimension(y, scale)
			height = dimension(1, scale)
		}
		style { color = TextValue.literal(theme.background()); fontSize = z }
		card { applyTo(style.withPathPrefix("header.rule"), ComponentKind.Shell) }
	}
}
