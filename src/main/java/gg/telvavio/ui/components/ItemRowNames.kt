/*
 * What the item row (ItemRowKt's buildItemRow) calls: the cosmetic card under its
 * scope-first form, the drag handle as a leading icon, the card block's bindings, the checked slot,
 * the decoration (style) block and its elevation (z-index), the theme's text-on-primary colour, and
 * the named text-block form.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.NineSliceSpec
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2

/** CosmeticCard's [buildCard] with the scope first. */
fun buildCard(scope: ComponentScope, name: String, item: RowItem, style: ComponentProps, x: Int, y: Int, width: Int, height: Int, scale: Float, theme: ThemeContext) =
    scope.buildCard(name, item, style, x, y, width, height, scale, theme)

/** A nine-slice handle as the node's leading icon (its key). */
fun ComponentScope.leadingIcon(value: NineSliceSpec) = leadingIcon(Icon2(value.key))

/** The card block's bindings: [applyTo]. */
fun CardBuilder.applyBindings(props: ComponentProps, kind: ComponentKind? = null) = applyTo(props, kind)

/** Whether the row's slot is checked: the node's selected state. */
fun ComponentScope.slotChecked(value: TextValue<Boolean>) = selected(value)

/** The node's decoration: its style block. */
fun ComponentScope.decoration(block: StyleBuilder.(StyleBuilder) -> Unit) = style(block)

/** A decoration's elevation: its z-index. */
fun StyleBuilder.elevation(value: Int) = zIndex(value)

/** Text on the primary colour: the accent's contrast text. */
fun Theme2.onPrimary(): Color = accentContrastText

/**
 * The item row's named text-block form: [fontSize] as a size, [alignment] across. Its callers name
 * every argument, so [fontSize] comes first: no positional call of the declared form can reach it.
 */
fun ComponentScope.addTextBlock(
    fontSize: Int,
    id: String,
    content: String,
    left: Int,
    top: Int,
    width: Int,
    height: Int,
    size: TextStyle,
    textColor: Color,
    props: ComponentProps,
    density: Float,
    alignment: Alignment? = null,
    overflow: Overflow = Overflow.Default,
    lineHeight: Float? = null,
) = addTextBlock(
    id, content, left, top, width, height, size, textColor, props, density,
    overflow = overflow, textAlign = alignment, fontSize = fontSize.toFloat(), lineHeight = lineHeight,
)
