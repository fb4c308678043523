/*
 * Adds card-like pieces to a ComponentScope: a framed container, a title and subtitle pair, a
 * badge and a stat row. Every offset and size is given in design units and passed with scale to
 * dimension, addPanel or addTextBlock, so callers pass unscaled numbers. Props are narrowed with
 * withPathPrefix so each child text gets its own attribute path under the parent.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

// The frame is only drawn when a stroke color is given.
fun addFramedItem(scope: ComponentScope, name: String, props: ComponentProps, width: Int, height: Int, scale: Float, theme: Theme, fill: Color, stroke: Color?, builder: (BoundsBuilder) -> Unit, content: ComponentScope.() -> Unit) {
 // Inside this lambda the receiver is the new container, so bounds, style, attributes and the
 // child calls all apply to it.
 scope.container(name) {
  bounds(builder)
  style { style ->
    style.background(TextValue.literal(fill))
    style.radius(8)
  }
  attributes { card -> card.applyTo(props, ComponentKind.Card) }
  // The frame takes the raw width and height, because addPanel applies scale itself.
  if (stroke != null) addPanel("$name-frame", width, height, stroke, 9, scale)
  // Caller content is added after the background and frame.
  content.invoke(this)
 }
}
fun addHeaderText(scope: ComponentScope, name: String, title: String, subtitle: String, props: ComponentProps, scale: Float) {
  // The subtitle's top of 54 is the title's top of 24 plus its height of 28, plus a gap of 2, and
  // the subtitle is wider than the title.
  scope.addTextBlock("$name-title", title, 24, 24, 340, 28, TextStyle.Subtitle, scope.palette().textPrimary(), props.withPathPrefix("title"), scale)
  scope.addTextBlock("$name-sub", subtitle, 24, 54, 520, 22, TextStyle.Body, scope.palette().textSecondary(), props.withPathPrefix("subtitle"), scale)
}
fun addBadge(scope: ComponentScope, name: String, text: String, color: Color, props: ComponentProps, left: Int, top: Int, width: Int, scale: Float) {
 scope.inlineContainer(name) {
  // The badge height is fixed at 20 design units, whatever the text.
  bounds { bounds -> bounds.left(dimension(left, scale)); bounds.top(dimension(top, scale)); bounds.width(dimension(width, scale)); bounds.height(dimension(20, scale)) }
  style { style -> style.background(TextValue.literal(style.palette().color(ColorRole2.ScrimHalf, 855638016L))); style.radius(12) }
  attributes { card -> card.applyTo(props, ComponentKind.Badge) }
  // addPanel takes the height first, then the width.
  addPanel("$name-frame", 20, width, color, 13, scale)
  // The text is inset 8 from the left and 3 from the top. With width 80 the text box spans 8 to
  // 76, and 3 + 14 = 17 fits inside the height of 20. A longer text is shrunk to fit, whole.
  addTextBlock("$name-text", text, 8, 3, width - 12, 14, TextStyle.Label, color, props.withPathPrefix("text"), scale, overflow = Overflow.ShrinkToFit)
 }
}
fun addStatRow(scope: ComponentScope, name: String, stat: StatItem, props: ComponentProps, left: Int, top: Int, scale: Float) {
 scope.container(name) {
  bounds { bounds -> bounds.left(dimension(left, scale)); bounds.top(dimension(top, scale)); bounds.width(dimension(stat.width(), scale)); bounds.height(dimension(44, scale)) }
  style { style -> style.gradient(TextValue.literal(style.palette().color(ColorRole2.SurfaceRaised, 4280558628L)), TextValue.literal(style.palette().surfaceHighlight()), Orientation.Vertical); style.radius(10) }
  // Props are first prefixed with the stat's key, so each stat row has its own attribute path.
  attributes { card -> card.applyTo(props.withPathPrefix(stat.key(), ComponentKind.Card), ComponentKind.Card) }
  addPanel("$name-frame", stat.width(), 44, palette().color(ColorRole2.SurfaceRaised, 4280558628L), 11, scale)
  addTextBlock("$name-label", stat.label(), 14, 9, 120, 16, TextStyle.Meta, palette().textSecondary(), props.withPathPrefix("${stat.key()}.label"), scale)
  // The value starts at 142, which is 8 past the label's end at 14 + 120 = 134. Its width of
  // stat.width() - 156 leaves a right margin of 14, matching the label's left inset. For example,
  // width 300 gives a value box from 142 to 286.
  addTextBlock("$name-value", stat.value(), 142, 8, stat.width() - 156, 22, TextStyle.Subtitle, palette().textPrimary(), props.withPathPrefix("${stat.key()}.value"), scale)
 }
}
