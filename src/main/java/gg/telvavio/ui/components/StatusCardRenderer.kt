/*
 * Draws one requirement as a card inside a ComponentScope: a box holding a mark glyph, the
 * requirement text and, unless compact, a logo, a progress line and an optional progress bar.
 * Every position is worked out in unscaled units from the card origin and passed through pixel
 * with scale, so the whole card scales as one. The completed flag picks the accent and border
 * colours. The fraction decides both whether the bar is drawn and how tall the centred content
 * block is.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

/**
 * prefix starts every child id, and props is adapted per child through withPath.
 */
fun ComponentScope.renderStatusCard(
    prefix: String,
    status: RequirementStatus,
    props: ComponentProps,
    left: Int,
    top: Int,
    width: Int,
    scale: Float,
    compact: Boolean = false,
) {
    // Shared by the mark glyph and the bar fill, so both switch between the success and danger
    // roles with completed.
    val accentColor = if (status.completed) theme().color(ColorRole2.SuccessHover, 0xFF86EFAC) else theme().color(ColorRole2.DangerHover, 0xFFFF7070)

    val cardHeight = if (compact) 58 else 164
    // This is the measured requirement width plus 36, capped at width minus 48. For example, width
    // 400 and a measure of 200 give 236, so indent is (400-236)/2 = 82.
    val titleWidth = TextMeasurer.measureBodyAtLeast(status.requirement, 16f).plus(36).coerceAtMost(width - 48)
    val indent = (width - titleWidth) / 2
    // Centres the content stack: without the bar, rows end at titleY+98; with it, at titleY+120. A
    // 164 card therefore gives titleY 22 with a fraction and 33 without; compact positions never
    // read it.
    val titleY = (cardHeight - (if (status.fraction != null) 120 else 98)) / 2

    box(prefix) {
        bounds {
            x(pixel(left, scale))
            y(pixel(top, scale))
            width(pixel(width, scale))
            height(pixel(cardHeight, scale))
        }
        style {
            background(TextValue.Factory.literal(theme().color(ColorRole2.BorderHairline, 0xF0161422)))
            border(Color(if (status.completed) 0x6686EFACL else 0x66FF7070L), 1)
            borderRadius(10f * scale); shadow(16)
        }
        metadata { applyTo(props, ComponentKind.Badge) }

        // Brand logo, left out in compact mode
        if (!compact) {
            image(prefix + "-mcpvp-logo") {
                src(TextValue.Factory.literal("asset.launcher.brand.mcpvp-white"))
                bounds {
                    x(pixel((width - 100) / 2, scale))
                    y(pixel(titleY, scale))
                    width(pixel(100, scale))
                    height(pixel(28, scale))
                }
                style {
                    fit(ImageFit.Contain)
                    shadow(17)
                }
                metadata {
                    // The icon is cleared and the logo gets its own path, so its metadata differs
                    // from the card's.
                    applyTo(props.copy(icon = null).withPath("mcpvp.logo", ComponentKind.Badge, "asset.launcher.brand.mcpvp-white"), ComponentKind.Badge)
                    interactive(false)
                }
            }
        }

        // The 26-wide mark sits at indent and the requirement text starts 32 to its right, both
        // inside the measured span.
        val titleX = if (compact) 12 else indent
        val titleYPos = if (compact) 13 else titleY + 36
        addTextBlock(prefix + "-title", ""+(if(status.completed) "\u2713" else "\u2715"), // ✓ or ✕
            titleX, titleYPos, 26, 32,
            TextStyle.Body, accentColor, props.withPath("status"), scale, 17, align = Alignment2.Center, overflow = Overflow.ShrinkToFit, fontSize = 26f, wrap = false)

        // In compact mode the text runs from 44 to 12 short of the right edge, beside the mark at
        // 12.
        val msgX = if (compact) 44 else indent + 32
        val msgY = if (compact) 6 else titleY + 36
        val msgW = if (compact) width - 56 else titleWidth - 32
        val msgH = if (compact) 46 else 32
        addTextBlock(prefix + "-requirement", status.requirement, msgX, msgY, msgW, msgH,
            TextStyle.Body, theme().textPrimary(), props.withPath("requirement"), scale, 17,
            align = Alignment2.Center, overflow = Overflow.ShrinkToFit, fontSize = 20f, wrap = false)

        // return@box leaves only the box builder, so the progress line and bar are skipped while
        // the card box itself stays.
        if (compact) return@box // Compact hides progress and progress bar

        // Inset 24 on each side, the same span as the bar track below.
        addTextBlock(prefix + "-progress", status.progress, 24, titleY + 74, width - 48, 24,
            TextStyle.Body, theme().textSecondary(), props.withPath("progress"), scale, 17,
            textAlign = Alignment.Center, align = Alignment2.Center, overflow = Overflow.ShrinkToFit, fontSize = 18f, wrap = false)

        // Progress bar
        status.fraction?.let { fraction ->
            val barY = titleY + 114
            box(prefix + "-track") {
                bounds { x(pixel(24, scale)); y(pixel(barY, scale)); width(pixel(width - 48, scale)); height(pixel(6, scale)) }
                style { background(TextValue.Factory.literal(theme().color(ColorRole2.BorderStrong, 0xFF39333F))); borderRadius(2f * scale); shadow(17) }
                box(prefix + "-fill") {
                    // The fill is the track width times the fraction clamped to 0..1, so width 400
                    // at 0.5 gives 176, and fractions above 1 never exceed the track.
                    bounds { width(pixel(((width - 48) * fraction.coerceIn(0f, 1f)).toInt(), scale)); height(pixel(6, scale)) }
                    style { background(TextValue.Factory.literal(accentColor)); borderRadius(2f * scale); shadow(18) }
                }
            }
        }
    }
}
