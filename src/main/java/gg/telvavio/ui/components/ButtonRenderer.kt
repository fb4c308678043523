/*
 * Draws a pressable button as stacked child nodes inside a clipping container: a tinted accent
 * layer with a tiled pixel pattern, a translucent shade gradient, a one-unit bevel highlight, a
 * border frame, a centred label, an optional chevron and a focus ring. The zIndex values keep that
 * stacking: 13 for the container and accent, 14 for the overlays, and 15 for the label and
 * chevron. Geometry is given in unscaled units and multiplied by scale, mostly through scaled.
 * Label and chevron colours come from the contrast helpers, which rebuild the shade gradient's
 * overlay blends over the tint or accent and aim for a 3.0 ratio. Selection swaps the accent to
 * the palette accent and uses lighter shade alphas.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonVariant
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorScheme
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.HorizontalAlignment
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.PixelMap
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.VerticalAlignment
import gg.telvavio.ui.ColorMath
import kotlin.math.pow

fun renderButton(
    scope: ComponentScope,
    key: String,
    text: String,
    icon: ButtonIcon?,
    tint: Color,
    style: Style,
    x: Int,
    y: Int,
    width: Int,
    scale: Float,
    theme: ThemeContext,
    selected: Boolean = false,
    enabled: TextValue<Boolean> = TextValue.literal(true),
    minFontSize: Float? = null,
    height: Int = 48,
    showChevron: Boolean = true,
) {
    val palette = theme.palette()
    // Light unselected tints switch to the scheme's text-on-light colour; a white tint has
    // luminance 1.0, so it takes textOnLight, while mid grey (about 0.22) keeps the palette's
    // text-on-accent.
    val baseLabelColor = if (!selected && relativeLuminance(tint) > 0.45f)
        scope.colorScheme().textOnLight()
    else palette.onAccent
    // The contrast check runs only when unselected, because its backgrounds use the unselected
    // shade alphas 80 and 105.
    val labelColor = if (selected) {
        baseLabelColor
    } else {
        contrastingLabelColor(scope.colorScheme(), baseLabelColor, tint)
    }
    scope.pressable(
        key,
        TextValue.literal(text),
        icon,
        ButtonVariant.Neutral,
        enabled = enabled,
        background = Color.transparent,
        height = height,
        scale = scale,
        theme = theme,
        style = style.copy(selector = null).scoped("view", ComponentKind.Button),
        zIndex = 13,
        cornerRadius = 8f * scale,
        bounds = { bounds ->
            bounds.x(scaled(x, scale))
            bounds.y(scaled(y, scale))
            bounds.width(scaled(width, scale))
        },
        content = { node ->
            node.options { it.clipChildren(true) }
            node.style {
                // The container draws nothing itself, with a transparent tint and no border, so
                // only its children are visible.
                it.tint(TextValue.literal(Color.transparent))
                it.border(Color.transparent, 0)
                it.cornerRadius(8f * scale)
                it.zIndex(13)
            }
            node.child("$key-accent") { accent ->
                accent.bounds {
                    it.width(scaled(width, scale))
                    it.height(scaled(height, scale))
                }
                accent.options { it.clipChildren(true) }
                accent.style {
                    it.background(TextValue.literal(if (selected) palette.accent() else tint))
                    it.cornerRadius(8f * scale)
                    it.zIndex(13)
                }
                // The pixel pattern is tiled from the right edge; each tile is three times the button height wide.
                val tileWidth = height * 3
                // This is ceiling division. With width 300 and height 48, tileWidth is 144 and
                // tileCount is 443 / 144 = 3, so the last tile starts at -132 and clipChildren
                // trims it.
                val tileCount = (width + tileWidth - 1) / tileWidth
                for (tile in 0 until tileCount) {
                    PixelMap.pixels().forEachIndexed { index, pixel ->
                        accent.child("$key-pixel-$tile-$index") { pixelNode ->
                            pixelNode.bounds {
                                // Pixel coordinates are percentages of one tile. For tile 0 with
                                // width 300 and pixel.x 50, x = 300 - 144 + 72 = 228.
                                it.x(scaled(width - (tile + 1) * tileWidth + tileWidth * pixel.x() / 100f, scale))
                                it.y(scaled(height * pixel.y() / 100f, scale))
                                it.width(scaled(tileWidth * pixel.width() / 100f, scale))
                                it.height(scaled(height * pixel.height() / 100f, scale))
                            }
                            pixelNode.style {
                                it.background(TextValue.literal(pixel.color(it.colorScheme())))
                                if (selected) {
                                    // The 0.35 opacity here matches the factor
                                    // contrastingIconColor applies to pixel alpha.
                                    it.opacity(TextValue.literal(0.35f))
                                }
                                it.zIndex(13)
                            }
                        }
                    }
                }
            }
            node.child("$key-shade") { shade ->
                shade.bounds {
                    // The shade is inset 2 units on every side so it sits inside the 2-unit frame
                    // border, and its 6-unit radius follows the 8-unit outer corner.
                    it.x(scaled(2, scale))
                    it.y(scaled(2, scale))
                    it.width(scaled(width - 4, scale))
                    it.height(scaled(height - 4, scale))
                }
                shade.options { it.clipChildren(true) }
                shade.style {
                    it.gradient(
                        withAlpha(it.colorScheme().overlay(), if (selected) 16 else 80),
                        withAlpha(it.colorScheme().overlay(), if (selected) 40 else 105),
                        Orientation.Vertical,
                    )
                    it.cornerRadius(6f * scale)
                    it.fillOpacity(TextValue.literal(0.7f))
                    it.zIndex(14)
                }
            }
            node.child("$key-bevel") { bevel ->
                bevel.bounds {
                    // The bevel is a 1-unit line inset 7 on each side, so it stays clear of the
                    // rounded corners.
                    it.x(scaled(7, scale))
                    it.y(scaled(2, scale))
                    it.width(scaled(width - 14, scale))
                    it.height(scaled(1, scale))
                }
                bevel.style {
                    it.background(TextValue.literal(if (selected) tint else blend(tint, Color.white, 0.65f)))
                    it.opacity(TextValue.literal(0.75f))
                    it.zIndex(14)
                }
            }
            node.child("$key-frame") { frame ->
                frame.bounds {
                    it.width(scaled(width, scale))
                    it.height(scaled(height, scale))
                }
                frame.style {
                    it.background(TextValue.literal(Color.transparent))
                    // The border width is multiplied by scale directly rather than going through
                    // scaled.
                    it.border(if (selected) tint else blend(tint, palette.onAccent, 0.5f), 2f * scale)
                    it.cornerRadius(8f * scale)
                    it.zIndex(14)
                }
            }
            val labelInset = if (showChevron) 36 else 16
            node.label(
                "$key-label",
                text,
                labelInset,
                0,
                (width - labelInset * 2).coerceAtLeast(1),
                height,
                TextStyle.Title,
                labelColor,
                style.copy(selector = null).scoped("view.label"),
                scale,
                15,
                HorizontalAlignment.Center,
                if (minFontSize != null) Overflow.ShrinkToFit else Overflow.Truncate,
                verticalAlignment = VerticalAlignment.Center,
                fontSize = if (minFontSize != null) null else 32f,
                wrap = false,
                minFontSize = minFontSize,
            )
            if (showChevron) {
                node.image("$key-chevron") { chevron ->
                    chevron.source(TextValue.literal("asset.launcher.ui.chevron-right"))
                    chevron.bounds {
                        // The 22-unit icon ends 9 units from the right edge. Its y uses integer
                        // division, so height 48 gives 13.
                        it.x(scaled(width - 31, scale))
                        it.y(scaled((height - 22) / 2, scale))
                        it.width(scaled(22, scale))
                        it.height(scaled(22, scale))
                    }
                    chevron.style {
                        it.tint(
                            TextValue.literal(
                                if (selected) contrastingIconColor(it.colorScheme(), palette.accent()) else labelColor
                            )
                        )
                        it.imageFit(ImageFit.Contain)
                        it.zIndex(15)
                    }
                    chevron.flags { it.interactive(false) }
                }
            }
            node.focusRing(key, "$key-focus", width, height, scale, palette.foreground(), 8)
        },
    )
}

/**
 * Non-adaptive schemes return the colour unchanged. Otherwise the tint is forced opaque, and the
 * colour must reach 3.0 against both shade endpoints. If it fails, the candidate with the best
 * worst-case contrast is passed to ensureContrast.
 */
private fun contrastingLabelColor(scheme: ColorScheme, color: Color, tint: Color): Color {
    if (!scheme.isAdaptive()) return color
    val opaqueTint = Color(tint.argb() or 0xFF000000L)
    val backgrounds = listOf(80, 105).map { alpha ->
        ColorMath.composite(withAlpha(scheme.overlay(), alpha), opaqueTint)
    }
    val minimumRatio = 3.0
    if (ColorMath.minContrast(color, backgrounds) >= minimumRatio) return color
    val best = listOf(scheme.text(), Color.white, Color.black).maxBy { ColorMath.minContrast(it, backgrounds) }
    return ColorMath.ensureContrast(best, backgrounds, minimumRatio)
}

/**
 * The four alphas cover both selected and unselected shade endpoints. Each pixel colour is then
 * blended over each of those, using its own alpha scaled by 0.35, so 4 × pixel-count extra
 * backgrounds join the check.
 */
private fun contrastingIconColor(scheme: ColorScheme, background: Color): Color {
    if (!scheme.isAdaptive()) return scheme.iconColor()
    val opaqueBackground = Color(background.argb() or 0xFF000000L)
    val backgrounds = listOf(16, 40, 80, 105).map { alpha ->
        ColorMath.composite(withAlpha(scheme.overlay(), alpha), opaqueBackground)
    }
    // The accent pixels are drawn over each shade, so their blends count as backgrounds too.
    val pixelBackgrounds = backgrounds.flatMap { base ->
        PixelMap.pixels().map { pixel ->
            val pixelColor = pixel.color(scheme)
            // ushr 24 extracts the alpha byte. Alpha 255 becomes 89, and coerceIn keeps the result
            // within 0–255.
            val alpha = ((pixelColor.argb() ushr 24 and 0xFFL) * 0.35f).toInt().coerceIn(0, 255)
            ColorMath.composite(withAlpha(pixelColor, alpha), base)
        }
    }
    return ColorMath.ensureContrast(scheme.iconColor(), backgrounds + pixelBackgrounds, 3.0)
}

/**
 * Luminance weights the linearised red, green and blue channels. Black gives 0 and white gives 1.
 */
fun relativeLuminance(color: Color): Float =
    (0.2126 * linearChannel(color, 16) + 0.7152 * linearChannel(color, 8) + 0.0722 * linearChannel(color, 0)).toFloat()

private fun linearChannel(color: Color, shift: Int): Double {
    // Shift 16 selects red, 8 green and 0 blue. A channel of 128 becomes 0.502, which is above the
    // 0.03928 split, so it takes the power curve and linearises to about 0.216.
    val channel = (color.argb() shr shift and 0xFFL) / 255.0
    return if (channel <= 0.03928) channel / 12.92 else ((channel + 0.055) / 1.055).pow(2.4)
}
