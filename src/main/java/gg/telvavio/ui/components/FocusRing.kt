/*
 * Builds a layered, framed panel from sibling children of the receiving builder: a backdrop
 * holding spotlight, ground-shadow and footer gradients, then an inset light border, a full-size
 * frame and a stroked focus outline. All sizes are unscaled units passed with scale to dimension.
 * The insets nest: the backdrop and outline sit 3 in, the light border 5 and the frame 0. Layering
 * comes from zIndex, not call order. The focused flag dims the spotlight and light border, thins
 * the frame and swaps surface for accent colours.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Border
import gg.telvavio.ui.Color
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.UiBuilder

fun UiBuilder.buildPanel(
    name: String,
    width: Int,
    height: Int,
    cornerRadius: Int,
    color: Color,
    scale: Float,
    theme: Theme,
    focused: Boolean = false,
    inset: Int = 0,
    zIndex: Int = 11
) {
    val colors = theme.colors
    // Backdrop
    child("$name-backdrop") { backdrop ->
        backdrop.bounds {
            // The backdrop is inset 3 on every side, hence width - 6 and height - 6. Its corner
            // radius of 9 is the frame's 12 less 3, so the curves stay concentric.
            it.x = dimension(3, scale)
            it.y = dimension(3, scale)
            it.width = dimension(width - 6, scale)
            it.height = dimension(height - 6, scale)
        }
        backdrop.scroll { it.enabled = true }
        backdrop.style {
            it.linearGradient(
                blend(colors.accent, color, 0.12f),
                if (focused) colors.accent else colors.surface,
                Orientation.Vertical
            )
            it.cornerRadius(9f * scale)
            it.zIndex = zIndex
        }

        // Spotlight gradient, its centre and radius stretched by the span ratio
        backdrop.child("$name-spotlight") { spotlight ->
            val spanX = cornerRadius + 38f
            // Worked example: cornerRadius 12 and height 206 give spanX 50 and spanY 200, a ratio
            // of 0.25. That makes centerX 0.12 and radius about 0.16, while centerY stays 0.65.
            val spanY = (height - 6).toFloat()
            spotlight.bounds {
                it.width = dimension(width - 6, scale)
                it.height = dimension(height - 6, scale)
            }
            spotlight.style {
                it.radialGradient(
                    color,
                    color.withAlpha(0),
                    centerX = 0.48f * spanX / spanY,
                    centerY = 0.65f,
                    radius = 0.65f * spanX / spanY
                )
                // A focused panel gets a weaker spotlight, with gradient alpha 0.35 and opacity
                // 0.5 instead of 0.7 and 0.94.
                it.backgroundGradientAlpha = TextValue.literal(if (focused) 0.35f else 0.7f)
                it.opacity = TextValue.literal(if (focused) 0.5f else 0.94f)
                it.zIndex = zIndex
            }
        }

        // Ground shadow
        backdrop.child("$name-ground-shadow") { shadow ->
            shadow.bounds {
                // The shadow covers the middle 70% of the width: width 400 gives x 60 and width
                // 280.
                it.x = dimension(width * 0.15f, scale)
                it.y = dimension(cornerRadius - 6, scale)
                it.width = dimension(width * 0.7f, scale)
                it.height = dimension(40, scale)
            }
            shadow.style {
                it.radialGradient(
                    it.palette.shadow,
                    Color.transparent,
                    centerY = 0.5f,
                    radius = 0.5f
                )
                it.backgroundGradientAlpha = TextValue.literal(0.85f)
                it.zIndex = zIndex
            }
        }

        // Footer gradient
        backdrop.child("$name-footer") { footer ->
            footer.bounds {
                // The footer starts 150 above the bottom and is 144 tall, so it ends at height -
                // 6, the backdrop's bottom edge.
                it.y = dimension(height - 150, scale)
                it.width = dimension(width - 6, scale)
                it.height = dimension(144, scale)
            }
            footer.style {
                val footerColor = if (focused) colors.accent else colors.surface
                // With an overlay, the fade is squeezed into the top 20% of the footer, about 29
                // of 144 units, and the rest is solid. Otherwise it fades over the full height.
                if (theme.overlay != null) {
                    it.linearGradient(
                        footerColor.withAlpha(0),
                        footerColor,
                        Orientation.Vertical,
                        listOf(
                            0f to footerColor.withAlpha(0),
                            0.2f to footerColor,
                            1f to footerColor
                        )
                    )
                } else {
                    it.linearGradient(footerColor.withAlpha(0), footerColor, Orientation.Vertical)
                }
                it.zIndex = zIndex
            }
        }
    }

    // Border light
    child("$name-border-light") { border ->
        border.bounds {
            // The light border sits 5 in, 2 inside the backdrop, and its radius of 7 is 12 less 5.
            it.x = dimension(5, scale)
            it.y = dimension(5, scale)
            it.width = dimension(width - 10, scale)
            it.height = dimension(height - 10, scale)
        }
        border.style {
            it.backgroundColor = TextValue.literal(Color.transparent)
            it.border = Border(
                TextValue.literal(
                    blend(
                        color,
                        colors.outline,
                        0.5f
                    )
                ),
                TextValue.literal(1.5f * scale),
                inset
            )
            it.cornerRadius(7f * scale)
            it.backgroundGradientAlpha = TextValue.literal(if (focused) 0.12f else 0.3f)
            it.opacity = TextValue.literal(if (focused) 0.35f else 0.95f)
            it.zIndex = zIndex
        }
    }

    // Frame panel
    child("$name-frame") { frame ->
        frame.bounds {
            it.width = dimension(width, scale)
            it.height = dimension(height, scale)
        }
        frame.style {
            it.backgroundColor = TextValue.literal(Color.transparent)
            it.border = Border(
                TextValue.literal(
                    blend(
                        color,
                        colors.outline,
                        0.18f
                    )
                ),
                TextValue.literal((if (focused) 1.5f else 3.0f) * scale),
                inset
            )
            it.cornerRadius(12f * scale)
            // The frame is raised 4 above the backdrop layers, so only the focus outline is
            // higher.
            it.zIndex = zIndex + 4
        }
    }

    // Focus ring
    buildFramedLabel(name, "$name-focus", width, height, scale, colors.outline, 12, zIndex + 5)
}

/**
 * Adds a transparent child inset 3 per side with a 2-unit stroke. Its corner radius is
 * cornerRadius less 3, so 12 gives 9, matching the backdrop. The semantic text is name rather than
 * childName, so the outline carries the panel's label.
 */
fun UiBuilder.buildFramedLabel(
    name: String,
    childName: String,
    width: Int,
    height: Int,
    scale: Float,
    color: Color,
    cornerRadius: Int,
    zIndex: Int = 16
) {
    child(childName) { badge ->
        badge.bounds {
            it.x = dimension(3, scale)
            it.y = dimension(3, scale)
            it.width = dimension(width - 6, scale)
            it.height = dimension(height - 6, scale)
        }
        badge.style {
            it.backgroundColor = TextValue.literal(Color.transparent)
            it.stroke(color, 2f * scale)
            it.cornerRadius((cornerRadius - 3f) * scale)
            it.zIndex = zIndex
        }
        badge.semantics { it.text(name) }
    }
}
