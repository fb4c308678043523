/*
 * The DSL forms the create-instance wizard (CreateInstanceScreen.kt) calls, pointed at the
 * ComponentScope, StyleBuilder and widget helpers that hold them: a card's action (`rule`) and
 * checked state (`check`), a stroke from a brush, the theme's role colours, the named button form
 * with a text size and background, and the section-title badge.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2

/** The action the node fires (a loader card's pick). */
fun ComponentScope.rule(action: Icon2?) = onClick(action)

/** Whether the node shows as checked (picked). */
fun ComponentScope.check(value: TextValue<Boolean>) = selected(value)

/** The theme's outline colour, read as a property. */
val Theme2.border: Color get() = divider

/** The colour of [role] in this theme, else [fallback] (ARGB). */
fun Theme2.role(role: ColorRole2, fallback: Long): Color = color(role, fallback)

/** A dim (muted) ink. */
val Theme2.dim: Color get() = textMutedDim

/** The surface of a picked card. */
val Theme2.surfaceActive: Color get() = surfaceRaised

/** The theme, as the wizard reads it off its settings. */
val Theme2.theme: Theme2 get() = this

/**
 * createButton with the wizard's extra settings: [textSize] for its label and a [background]
 * colour; [labelId] names its label node, [content] adds children.
 */
internal fun ComponentScope.createButton(
    name: String,
    label: TextValue<String>,
    icon: Icon2?,
    frame: ComponentScope2,
    path: String,
    variant: ButtonStyle2,
    background: Color? = null,
    textSize: Int,
    labelId: String? = null,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
    content: ComponentScope.() -> Unit = {},
) = addButton(
    name, label, icon, frame, path, variant, zIndex = 12, labelId = labelId ?: "$name-label",
    lineHeight = textSize, bounds = bounds,
    content = {
        background?.let { c -> style { background(TextValue.literal(c)) } }
        content()
    },
)

/** A badge [name] showing [text] in [color] at ([x], [y]), [width] by [height], over the loader card's swatch (weight 10). */
fun ComponentScope.addSectionTitle(name: String, text: String, color: Color, props: ComponentProps, x: Int, y: Int, width: Int, height: Int, scale: Float = 1f) =
    addTextBlock(name, text, x, y, width, height, TextStyle.Label, color, props, scale, 11)
