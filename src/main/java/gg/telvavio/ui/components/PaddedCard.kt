/*
 * Renders a card as a named child with a fill and rounded corners, holding a body child whose
 * bounds are padded by half the size left after the spec's insets. Style props are relocated to
 * the card name, then path-suffixed for the body.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.LayerKind as ComponentKind
import gg.telvavio.ui.UiRegion as ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Widget as RenderKind
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.withAlpha

internal fun ComponentScope.renderCard(
    name: String,
    spec: ElementSpec,
    props: ComponentProps =
        ComponentProps(
            ComponentKind.RightRail,
            ComponentKind2.RightRail,
            RenderKind.Card,
            subtitle = spec.styleClass,
        ),
    width: Int = 376,
    height: Int = 1106,
    scale: Float = 1.0f,
    bodyScale: Float = scale,
    top: Int? = null,
    radius: Int = 3,
    content: BoundsBuilder.() -> Unit = {},
) {
    val cardProps = props.relocatedTo(name, RenderKind.Card, fullPath = spec.styleClass)
    // Width 376 with inset 40 gives (376-40)/2 = 168; an inset wider than the width yields 0.
    val padX = ((width - spec.horizontalInset) / 2).coerceAtLeast(0)
    // An explicit top replaces the computed vertical padding and is not clamped.
    val padY = top ?: ((height - spec.verticalInset) / 2).coerceAtLeast(0)
    // The default theme takes the palette color; other themes pass cardColor through withAlpha.
    val background = if (theme == Theme.Default) AccentColors.cardBackground else withAlpha(theme, cardColor)
    child(name) {
        bounds(content)
        style { fill(TextValue.Factory.literal(background)); cornerRadius(radius) }
        card { styleProps(cardProps, RenderKind.Card) }
        child("$name-body") {
            bounds {
                left(padX.scaled(bodyScale))
                top(padY.scaled(bodyScale))
                right(spec.horizontalInset.scaled(bodyScale))
                bottom(spec.verticalInset.scaled(bodyScale))
            }
            style { fill(TextValue.Factory.literal(background)); cornerRadius(radius + 1) }
            card { styleProps(cardProps.pathSuffixed("body", RenderKind.Card, spec.styleClass), RenderKind.Card) }
        }
    }
}

private val cardColor = Color(0xFF1E1E1F)
