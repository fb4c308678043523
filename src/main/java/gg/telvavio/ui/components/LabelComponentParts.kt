/*
 * LabelComponents' names joined to what exists: its LabelSpec fields read from the declared
 * LabelSpec, the unscaled-size `dim` and a bound font size on the style.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue

/** The label's shown text: its [LabelSpec.label]. */
val LabelSpec.text: String get() = label

/** The label's tag (path suffix and style class): its [LabelSpec.label] as well. */
val LabelSpec.tag: String get() = label

/** The label's widget kind: a card (the widget kinds hold no text kind). */
val LabelSpec.kind: ComponentKind get() = ComponentKind.Card

/** The label's text size before scaling: the widgets' base text size, 14. */
val LabelSpec.font: Float get() = 14f

/** [this] unscaled size at [scale] (ScaleHelpers' [dim]). */
fun Int.dim(scale: Float): Dimension = dim(this, scale)

/** The text size from a value: a literal's value, a binding's current one. */
fun StyleBuilder.fontSize(value: TextValue<Float>) = size(
    when (value) {
        is TextValue.Resolved -> value.value
        is TextValue.Bound -> value.current
    },
)
