/*
 * Builds a square icon button node under key, hidden but still built when icon is null, with a
 * child image named key-icon centred inside it. The image draws above the button background
 * through z-index 18 over 17. Passing labelText adds a tooltip and a 150 ms hover lift animation;
 * without it the card gets neither.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Easing
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

fun ComponentScope.addIconButton(
    key: String,
    icon: Icon2?,
    label: String,
    color: Color,
    style: ComponentProps,
    baseSize: Float,
    inset: Float,
    scale: Float,
    size: Int = 34,
    iconSize: Int = 16,
    labelText: String? = null,
) {
    child(key) {
        it.icon(icon)
        it.visible(TextValue.literal(icon != null))
        it.bounds { box ->
            box.x(dimension(baseSize, scale))
            box.y(dimension(inset, scale))
            box.width(dimension(size, scale))
            box.height(dimension(size, scale))
        }

        it.style { background ->
            background.fill(TextValue.literal(background.tokens.surface))
            background.token(background.tokens.outline, 1)
            background.cornerRadius(8f * scale)
            background.token(background.tokens.overlay, 0.08f, 0.12f)
            background.zIndex(17)
        }

        it.card { card ->
            card.applyStyle(style, ComponentKind.IconButton)
            card.selectable(false)

            if (labelText != null) {
                card.tooltip(labelText)
                // Lift scales with the UI, e.g. 7 at scale 1 and 14 at scale 2.
                val lift = 7f * scale
                val easing = Easing.EaseOutCubic
                card.animate(Animation(
                    text = labelText,
                    durationMillis = 150,
                    autoStart = false,
                    onHover = true,
                    lift = lift,
                    easing = easing
                ))
            }
        }

        it.image("$key-icon") {
            // The image source comes from label; the icon argument is set on the parent node.
            it.source(TextValue.literal(label))
            it.bounds { box ->
                box.x(dimension((size - iconSize) / 2f, scale))
                box.y(dimension((size - iconSize) / 2f, scale))
                box.width(dimension(iconSize, scale))
                box.height(dimension(iconSize, scale))
            }

            it.style { background ->
                background.fit(ImageFit.Contain)
                background.zIndex(18)
            }

            it.card { card ->
                card.interactive(false)
                // The same color is used for normal and hover, so the border does not change on
                // hover.
                card.border(BorderStyle(color, color))
            }
        }
    }
}
