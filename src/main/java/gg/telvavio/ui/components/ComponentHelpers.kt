/*
 * Shared building blocks for components. They place a subtitle text, add a gradient-filled section
 * row, blend colours, and paint a card frame. Both the section row and drawFrame round corners
 * with cardRadius. A theme radius can only lower the size-based default, never raise it. Pixel
 * inputs are multiplied by the caller's scale when geometry is set.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.theme.SurfaceKind as ComponentKey
import gg.telvavio.ui.Theme
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

/**
 * The text box is 30 high, starts at x = left + 8 and y = right + width - 34, and is 16 narrower
 * than width, but at least 1. For example, a width of 200 gives x 8, y 166 and width 184.
 */
fun ComponentScope.addSubtitle(
  name: String,
  text: String,
  width: Int,
  style: ComponentProps,
  theme: Theme,
  scale: Float,
  margin: Int,
  left: Int = 0,
  right: Int = 0
) = addStyledText(
  name = name,
  content = text,
  x = left + 8,
  y = right + width - 30 - 4,
  width = (width - 16).coerceAtLeast(1),
  height = 30,
  kind = TextStyle.Subtitle,
  color = theme.palette().subtitleColor(),
  style = style,
  scale = scale,
  margin = margin,
  overflow = Overflow.Truncate,
  horizontal = Alignment.Center,
  vertical = Alignment2.Center,
  selectable = 12f * scale
)

/**
 * For example, a theme radius of 20 with size 80 gives 14. Without a card style the default is
 * used.
 */
internal fun cardRadius(theme: Theme, size: Int): Float {
  val default = if (size >= 72) 14f else 8f
  return theme.componentStyles()?.styleFor(ComponentKey.Card)?.radius()?.coerceAtMost(default) ?: default
}

internal fun ComponentScope.addSection(
  name: String,
  text: Color,
  size: Int,
  style: ComponentProps,
  theme: Theme,
  scale: Float,
  margin: Int
) = row(name) {
  // Zero fixed width and height mean the row's extent comes only from grow and shrink, both set to
  // size.
  size {
    width = fixed(0, scale)
    height = fixed(0, scale)
    grow = fixed(size, scale)
    shrink = fixed(size, scale)
  }
  style {
    // The gradient fades from the colour to a fully transparent copy of itself.
    it.radialGradient(text, text.withAlpha(0), centerX = 0.42f, centerY = 0.65f, radius = 0.55f)
    it.cornerRadius(cardRadius(theme, size) * scale)
    it.opacity(TextValue.Factory.literal(0.6f))
    it.hoverOpacity(TextValue.Factory.literal(0.85f))
    it.margin(margin)
  }
  behavior { applyProps(it, style, ComponentKind.Badge) }
}

fun dimmedBackground(theme: Theme, chosen: Color?) =
  blend(chosen ?: theme.palette().accent(), theme.palette().background(), 0.45f)

/**
 * Subtracts 44 in total with a floor of 16, so a width of 50 gives 16.
 */
internal fun paddedWidth(width: Int) = (width - 30 - 10 - 4).coerceAtLeast(16)

fun defaultGap() = 10

/**
 * Both gradient stops blend the surface with chosen, at factors 0.28 and 0.08.
 */
fun StyleBuilder.drawFrame(
  theme: Theme,
  chosen: Color,
  size: Int,
  scale: Float,
  margin: Int,
  border: Color? = null,
  selected: Boolean = false
) {
  val s = theme.palette()
  linearGradient(blend(s.surface(), chosen, 0.28f), blend(s.surface(), chosen, 0.08f), Orientation.Vertical)
  // A given border draws a stroke of 2 × scale. Otherwise chosen at alpha 179 is drawn at 1 ×
  // scale.
  if (border != null) {
    stroke(border, 2f * scale)

  } else {
    stroke(chosen.withAlpha(179), scale)
  }
  cornerRadius(cardRadius(theme, size) * scale)
  // The shadow is added only when selected.
  if (selected)
    shadow(s.shadowColor(), 0.05f, 0.08f)
  margin(margin)
}
