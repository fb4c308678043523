/*
 * Draws a non-interactive shield image and, when shieldType has text, a tooltip keyed to that
 * image by its path. The image insets come from size, slotIndex and y, each converted with scale,
 * and its style is built from props with the shield type copied in as tooltip and the asset key as
 * subtitle. The tooltip gets the same insets unscaled, as a Rect.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Rect
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.Position as TooltipPosition
import gg.telvavio.ui.Theme

internal fun ComponentScope.shieldBadge(
    path: String,
    shieldType: String,
    size: Int,
    slotIndex: Int,
    position: TooltipPosition,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
    color: Color,
    y: Int = 16,
    h: Int = 14
) {
    val shieldAsset = "asset.launcher.ui.shield"
    image(path) {
        source(TextValue.literal(shieldAsset))
        bounds {
            top(size.dimension(scale))
            left(slotIndex.dimension(scale))
            // Right and bottom both take y, 16 by default, so those two insets always match.
            right(y.dimension(scale))
            bottom(y.dimension(scale))
        }
        imageStyle {
            fit(ImageFit.Contain)
            imageSize(h)
        }
        card {
            applyTo(
                props.copy(tooltip = shieldType, subtitle = shieldAsset),
                ComponentKind.Badge
            )
            interactive(false)
            border(BorderStyle(color, color))
        }
    }
    // The tooltip is only attached when there is text to show
    if (shieldType.isNotBlank()) {
        // Interior is h plus 26, which gives 40 with the default h of 14.
        tooltip(
            path = "$path-tooltip",
            message = TextValue.literal(shieldType),
            parentKey = path,
            insets = Rect(size, slotIndex, y, y),
            position = position,
            props = props.copy(
                kind = ComponentKind.Tooltip
            ),
            scale = scale,
            theme = theme,
            interior = h + 26
        )
    }
}
