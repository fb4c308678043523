/*
 * The child builders and helpers the common widgets (scroll panes, scrollbars, tab strips) open
 * their nodes with: each builds a child of its widget kind, the same way ComponentScope's own
 * builders do, and a few small helpers their callers share.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.WidgetKind

/** Builds the child [name] of widget kind [kind] and appends it, as ComponentScope's builders do. */
fun ComponentScope.addChild(name: String, kind: WidgetKind, block: ComponentScope.(ComponentScope) -> Unit) {
    val scope = ComponentScope(name, kind, theme)
    scope.block(scope)
    children += scope.build()
}

/** A scroll container. */
fun ComponentScope.scrollPane(name: String, block: ComponentScope.(ComponentScope) -> Unit) = addChild(name, WidgetKind.Scroll, block)

/** A scrollbar. */
fun ComponentScope.scrollbar(name: String, block: ComponentScope.(ComponentScope) -> Unit) = addChild(name, WidgetKind.Scrollbar, block)

/** A strip of tabs. */
fun ComponentScope.tabs(name: String, block: ComponentScope.(ComponentScope) -> Unit) = addChild(name, WidgetKind.TabStrip, block)

/** The node's card settings, under the name `frame`. */
fun ComponentScope.frame(block: CardBuilder.(CardBuilder) -> Unit) = card(block)

/** A bound width (a scrollbar's thumb), kept as the style's column width. */
fun ComponentScope.width(value: TextValue<Float>) { styleBuilder.setWidth(value) }

/** An icon used only when the node has none. */
fun ComponentScope.iconFallback(value: Icon2?) { if (iconName == null) icon(value) }

/** [props] applied to [card] with the default content size [kind]. */
fun applyTo(card: CardBuilder, props: ComponentProps, kind: ComponentKind? = null) = card.applyTo(props, kind)

/** [props] with the label, widget kind and style class given. */
fun copyAndSet(props: ComponentProps, label: String, kind: ComponentKind, styleClass: String): ComponentProps =
    props.copy(label = label, size = kind, style = styleClass)

/** A theme's scrollbar look: the thumb's style class, the hint shown when none is given, the label colour. */
data class ScrollbarPalette(val thumbStyleClass: String, val defaultHint: String?, val label: Color)

/** The scrollbar look of this palette: the generic thumb class, no hint, its secondary text colour. */
val ThemeColors2.scrollbar: ScrollbarPalette get() = ScrollbarPalette("scrollbar-thumb", null, textSecondary)

/** A theme's frame colours: a framed panel's background and header, its border and a highlighted row. */
data class FrameColors(val background: Color, val header: Color, val border: Color, val highlight: Color)

/** The frame colours of this theme, from its surfaces. */
val gg.telvavio.ui.Theme2.frame: FrameColors get() = FrameColors(surface, surfaceRaised, surfaceRaisedBorder, selectionHighlight)
