/*
 * Stacks the layers of a tinted card as named children of a parent scope: a gradient backdrop, a
 * spotlight and ground shadow placed from the body and pose sizes, edge and corner scrims, and a
 * stroked frame. Sizes are worked out in unscaled units and passed through scaled(layoutScale), so
 * the ratios between layers hold at any scale. All scrims share one muted color.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.Theme

/** Adds the card backdrop, spotlight, ground shadow, and overlays. */
fun addCardLayers(
    parent: ComponentScope,
    name: String,
    cardW: Int,
    cardH: Int,
    bodyH: Int,
    poseW: Int,
    poseH: Int,
    tint: Color,
    layoutScale: Float,
    tokens: Theme,
) {
    val p = tokens.palette()
    // The theme's base color, made opaque, decides whether dark or light text
    // reads better; with a backdrop set and dark text preferred, the scrims use
    // the palette's scrim color instead of the theme overlay.
    val panelBackdrop = Color(parent.theme().colors().base().toARGB().toLong() or 0xFF000000L)
    // Ties go to dark text, since black wins when both contrasts are equal.
    val panelGlyphIsLight = ColorMath.contrast(Color.black, panelBackdrop) >= ColorMath.contrast(Color.white, panelBackdrop)
    val muted = if (tokens.backdrop() != null && panelGlyphIsLight) p.scrim() else parent.theme().overlay()

    parent.child("$name-backdrop") {
        bounds { width(cardW.scaled(layoutScale)); height(cardH.scaled(layoutScale)) }
        style {
            // The backdrop fades from top to bottom, starting at the surface color blended 12%
            // toward the tint and ending at the palette scrim color.
            fill(p.surface().blend(tint, 0.12f), p.scrim(), Orientation.Vertical)
            cornerRadius(12f * layoutScale); zIndex(11)
        }
    }

    parent.child("$name-spotlight") {
        bounds { width(cardW.scaled(layoutScale)); height(cardH.scaled(layoutScale)) }
        style {
            // Spotlight values are fractions of the card: cardW 300, cardH 400, bodyH 100 and
            // poseW 200 give centerY 0.49, radiusX 0.5 and radiusY 0.375.
            fillRadial(
                tint, tint.withAlpha(0),
                centerY = (bodyH + poseW * 0.48f) / cardH,
                radiusX = poseW * 0.75f / cardW,
                radiusY = poseW * 0.75f / cardH
            )
            alpha(TextValue.literal(0.7f)); zIndex(11)
        }
    }

    parent.child("$name-ground-shadow") {
        // The shadow is 0.7 by 0.12 of poseW, centred horizontally, with its middle at bodyH +
        // 0.94 poseW: poseW 200, bodyH 100 and cardW 300 give a 140 by 24 shadow at left 80, top
        // 276.
        val shadowW = poseW * 0.7f
        val shadowH = poseW * 0.12f
        bounds {
            left(((cardW - shadowW) / 2f).scaled(layoutScale))
            top((bodyH + poseW * 0.94f - shadowH / 2f).scaled(layoutScale))
            width(shadowW.scaled(layoutScale)); height(shadowH.scaled(layoutScale))
        }
        style {
            fillRadial(theme().overlay(), Color.transparent, radiusX = 0.5f, radiusY = 0.5f)
            alpha(TextValue.literal(0.85f)); zIndex(11)
        }
    }

    parent.child("$name-top-scrim") {
        bounds { width(cardW.scaled(layoutScale)); height(140.scaled(layoutScale)) }
        style { fill(muted, Color.transparent, Orientation.Vertical); zIndex(11) }
    }
    parent.child("$name-bottom-scrim") {
        // The bottom scrim starts 36 units above poseH and runs down to the card's bottom edge.
        val top = poseH - 36
        bounds { top(top.scaled(layoutScale)); width(cardW.scaled(layoutScale)); height((cardH - top).scaled(layoutScale)) }
        style { fill(Color.transparent, muted, Orientation.Vertical); zIndex(11) }
    }
    // Capped at a fifth of cardW by integer division: cardW 300 gives 60, while cardW 400 keeps
    // 64.
    val edge = 64.coerceAtMost(cardW / 5)
    parent.child("$name-left-scrim") {
        bounds { width(edge.scaled(layoutScale)); height(cardH.scaled(layoutScale)) }
        style { fill(muted, Color.transparent, Orientation.Horizontal); zIndex(11) }
    }
    parent.child("$name-right-scrim") {
        bounds { left((cardW - edge).scaled(layoutScale)); width(edge.scaled(layoutScale)); height(cardH.scaled(layoutScale)) }
        style { fill(Color.transparent, muted, Orientation.Horizontal); zIndex(11) }
    }
    // Each corner gets a radial fade centred on that corner.
    val cornerWidth = (edge * 3).coerceAtMost(cardW / 2)
    // With edge 60, cardW 300 and cardH 400, each corner is min(180, 150) = 150 wide and 200 tall.
    val cornerHeight = 210.coerceAtMost(cardH / 2)
    // Four boxes, from top-left to bottom-right, each anchored at its own card corner.
    for (bottom in listOf(false, true)) for (end in listOf(false, true)) {
        val o = "${if (bottom) "bottom" else "top"}-${if (end) "right" else "left"}"
        parent.child("$name-corner-$o") {
            bounds {
                left((if (end) cardW - cornerWidth else 0).scaled(layoutScale));
                top((if (bottom) cardH - cornerHeight else 0).scaled(layoutScale))
                width(cornerWidth.scaled(layoutScale)); height(cornerHeight.scaled(layoutScale))
            }
            style { fillRadial(muted, Color.transparent, if (end) 1f else 0f, if (bottom) 1f else 0f, 1f, 1f); zIndex(11) }
        }
    }

    // Z-index 19 puts the frame above the layers at 11, and only its tinted 3-unit stroke shows.
    parent.child("$name-frame") {
        bounds { width(cardW.scaled(layoutScale)); height(cardH.scaled(layoutScale)) }
        style {
            tint(TextValue.literal(Color.transparent))
            stroke(tint, 3f * layoutScale); cornerRadius(12f * layoutScale); zIndex(19)
        }
    }
}
