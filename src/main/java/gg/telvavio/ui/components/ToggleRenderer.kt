/*
 * Builds a two-tab switcher between the Dawn and Mcpvp button styles as a tree of child components
 * under one root: a framed track, a glowing thumb behind the active tab, two transparent tabs with
 * centred wordmarks, and an optional tooltip on the Mcpvp tab. drawToggle derives every position
 * from toggleWidth and toggleHeight, and stacks the children by offsets from baseZIndex. That
 * keeps the thumb layers below the tabs and puts the tooltip above everything. In dark themes the
 * thumb colour comes from resolveThumbColor, which picks base or accent, replaces near-grey
 * colours using saturation, and then runs the result through ensureContrast.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ServerBrand as ButtonStyle
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Easing
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.PixelMap
import gg.telvavio.ui.Rect
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeRole
import gg.telvavio.ui.ThemeValues
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.tint
import gg.telvavio.ui.components.WordmarkGeometry as Gradient

// Wordmark geometry of each brand asset: aspect ratio, visible top and bottom, vertical centre.
private val dawnGradient = Gradient(2.7017543f, 0.36842105f, 0.9649123f, 0.6666667f)
/**
 * Worked numbers for the Mcpvp asset: the visible band is 0.777 of the asset's height, so the 24px
 * band gives an asset height of about 30.9 and a width of about 111.9.
 */
private val mcpvpGradient = Gradient(3.6228917f, 0.0f, 0.77710843f, 0.38855422f)

/**
 * state.kind chooses the active tab. A positive state.index turns on the slide and sheen
 * animations, keyed by that index. state.selected gates the Mcpvp tab. configureBounds runs after
 * width and height are set, so the caller can override them or add a position.
 */
fun drawToggle(
    scope: ComponentScope,
    name: String,
    state: TabSpec,
    spec: RenderContext,
    toggleWidth: Int = 560,
    toggleHeight: Int = 74,
    baseZIndex: Int = 12,
    configureBounds: (BoundsBuilder) -> Unit = {},
) {
    val scale = spec.scale
    val mcpvp = state.kind == ButtonStyle.Mcpvp
    // Two tabs side by side inside a 6px inset.
    val tabWidth = (toggleWidth - 12) / 2
    val tabHeight = toggleHeight - 12
    // With the defaults, tabWidth is (560 - 12) / 2 = 274 and tabHeight is 74 - 12 = 62.
    // activeOffset is the left edge of the active tab: 6 for Dawn, or 6 + 274 = 280 for Mcpvp.
    val activeOffset = 6 + if (mcpvp) tabWidth else 0
    val darkTheme = scope.theme.isDark
    // In light themes the thumb fill uses fixed colour roles, so thumbColor only feeds the glow
    // shadow there. In dark themes it also fills and borders the thumb.
    val thumbColor = if (darkTheme) {
        resolveThumbColor(scope.theme, mcpvp)
    } else if (mcpvp) {
        scope.theme.accent
    } else {
        scope.theme.base
    }

    scope.child(name) { toggle ->
        toggle.bounds {
            width(scaled(toggleWidth, scale))
            height(scaled(toggleHeight, scale))
            configureBounds(this)
        }
        toggle.style {
            if (darkTheme) {
                gradient(theme.surface, theme.surface, Orientation.Vertical)
                border(theme.border, 2)
            } else {
                gradient(
                    theme.color(ColorRole.SurfaceBase, 0xFF070707L), theme.color(ColorRole.ListRow, 0xFF121212L),
                    Orientation.Vertical,
                )
                border(theme.color(ColorRole.RuleStrong, 0xFF2C2C2CL), 2)
            }
            radius(16f * scale)
            zIndex(baseZIndex)
        }
        toggle.card { card ->
            card.spec(spec.createSpec("brand-toggle", ComponentKind.SegmentedTab), ComponentKind.SegmentedTab)
            card.value("${state.title} / ${state.subtitle}")
        }
        // The thumb slides in from the other tab whenever the index changes.
        val slide = state.index.takeIf { it > 0 }?.let { index ->
            Animation(
                "$name-thumb-slide-$index", duration = 550L, loop = false, reverse = false, restart = true,
                offsetX = (if (mcpvp) -tabWidth else tabWidth) * scale, easing = Easing.EaseOutBack,
            )
        }
        // The glow and the thumb share the same slide, so they move together. The slide's id
        // carries the index, so each new index is a distinct animation. Its offsetX is negative
        // for Mcpvp (-274 with defaults), so the thumb starts over the Dawn tab and moves right;
        // for Dawn it starts over the Mcpvp tab and moves left.
        toggle.child("$name-thumb-glow") { glow ->
            glow.bounds {
                x(scaled(activeOffset - 18, scale))
                y(scaled(0, scale))
                // The glow reaches 18px past each side of the tab and runs from y 0 to tabHeight +
                // 22 (84 with defaults). That overhangs the 74px track by 10.
                width(scaled(tabWidth + 36, scale))
                height(scaled(tabHeight + 22, scale))
            }
            glow.style {
                shadow(
                    withAlpha(thumbColor, 0x70), withAlpha(thumbColor, 0x00),
                    offsetX = 0.62f, offsetY = 0.55f, blur = 0.62f,
                )
                zIndex(baseZIndex + 1)
            }
            glow.card { card ->
                slide?.let { card.animate(it) }
            }
        }
        toggle.child("$name-thumb") { thumb ->
            thumb.bounds {
                x(scaled(activeOffset, scale))
                y(scaled(6, scale))
                width(scaled(tabWidth, scale))
                height(scaled(tabHeight, scale))
            }
            thumb.style {
                if (darkTheme) {
                    gradient(thumbColor, thumbColor, Orientation.Horizontal)
                    border(thumbColor, 2)
                } else {
                    if (mcpvp) {
                        gradient(
                            theme.color(ColorRole.Danger, 0xFFC22B2BL), theme.color(ColorRole.Danger, 0xFF7A1414L),
                            Orientation.Horizontal,
                        )
                    } else {
                        gradient(
                            theme.color(ColorRole.AccentDawnHover, 0xFFF58A2CL), theme.color(ColorRole.AccentDawnPress, 0xFFC95510L),
                            Orientation.Horizontal,
                        )
                    }
                    border(theme.color(ColorRole.TextPrimary, 0x40FFFFFFL), 2)
                }
                radius(12f * scale)
                // The second pixel column and the sheen start at negative x, so clipping crops
                // them to the thumb's rounded shape.
                clip(true)
                zIndex(baseZIndex + 2)
            }
            thumb.card { card ->
                card.spec(spec.createSpec("brand-toggle.thumb", ComponentKind.Shell), ComponentKind.Shell)
                slide?.let { card.animate(it) }
            }
            // Pixel pattern repeated in columns from the right edge of the thumb.
            val pixelStep = tabHeight * 3
            val pixelCount = tabWidth / pixelStep + 1
            for (index in 0 until pixelCount) {
                val pixelX = tabWidth - (index + 1) * pixelStep
                PixelMap.cells.forEachIndexed { pixelIndex, cell ->
                    thumb.child("$name-thumb-pixel-$index-$pixelIndex") { pixel ->
                        pixel.bounds {
                            x(scaled(pixelX + pixelStep * cell.x / 100, scale))
                            y(scaled(tabHeight * cell.y / 100, scale))
                            width(scaled(pixelStep * cell.width / 100, scale))
                            height(scaled(tabHeight * cell.height / 100, scale))
                        }
                        pixel.style {
                            fill(ThemeValues.literal(cell.color(theme)))
                            zIndex(baseZIndex + 3)
                            // The pattern is still built in dark themes but made fully
                            // transparent.
                            if (darkTheme) opacity(ThemeValues.literal(0f))
                        }
                    }
                }
            }
            // A 2px highlight strip, inset 10px from each side at y 3, hidden in dark themes the
            // same way as the pixels.
            thumb.child("$name-thumb-bevel") { bevel ->
                bevel.bounds {
                    x(scaled(10, scale))
                    y(scaled(3, scale))
                    width(scaled(tabWidth - 20, scale))
                    height(scaled(2, scale))
                }
                bevel.style {
                    fill(ThemeValues.literal(theme.tint(0x66)))
                    radius(1f * scale)
                    zIndex(baseZIndex + 4)
                    if (darkTheme) opacity(ThemeValues.literal(0f))
                }
            }
            if (state.index > 0) {
                // Uses the same positive-index condition as the slide. With defaults, the width is
                // 274 * 0.4 = 109.6, truncated to 109.
                val sheenWidth = (tabWidth * 0.4f).toInt()
                thumb.child("$name-thumb-sheen") { sheen ->
                    sheen.bounds {
                        // The sheen starts entirely left of the thumb. translateX of tabWidth +
                        // sheenWidth (383 with defaults) carries it just past the right edge,
                        // after a 120 ms delay.
                        x(scaled(-sheenWidth, scale))
                        width(scaled(sheenWidth, scale))
                        height(scaled(tabHeight, scale))
                    }
                    sheen.style {
                        gradient(
                            Color(0x00FFFFFFL), Color(0x00FFFFFFL), Orientation.Horizontal,
                            listOf(
                                0f to Color(0x00FFFFFFL),
                                0.5f to theme.tint(0x30),
                                1f to Color(0x00FFFFFFL),
                            ),
                        )
                        zIndex(baseZIndex + 5)
                    }
                    sheen.card { card ->
                        card.animate(
                            Animation(
                                "$name-thumb-sheen-${state.index}", duration = 800L, loop = false,
                                translateX = (tabWidth + sheenWidth) * scale, reverse = false, restart = true, delay = 120L,
                            ),
                        )
                    }
                }
            }
        }
        // tabIndex sets each tab's x: 6 for Dawn and 280 for Mcpvp. These match activeOffset, so
        // the thumb always lies exactly under the active tab.
        listOf(
            ButtonStyle.Dawn,
            ButtonStyle.Mcpvp,
        ).forEachIndexed { tabIndex, tabStyle ->
            val active = state.kind == tabStyle
            val styleName = if (tabStyle == ButtonStyle.Mcpvp) "mcpvp" else "dawn"
            // The active tab never shows an icon. An inactive Dawn tab shows leadingIcon. An
            // inactive Mcpvp tab shows trailingIcon only when state.selected is true.
            val icon = if (active) null else if (tabStyle == ButtonStyle.Mcpvp) state.trailingIcon?.takeIf { state.selected } else state.leadingIcon
            // Dawn is always enabled; Mcpvp is enabled only when state.selected is true.
            val enabled = tabStyle == ButtonStyle.Dawn || state.selected
            val tabName = "$name-$styleName"
            toggle.child(tabName) { tab ->
                tab.selected(ThemeValues.literal(active))
                tab.enabled(ThemeValues.literal(enabled))
                tab.icon(icon)
                tab.bounds {
                    x(scaled(6 + tabIndex * tabWidth, scale))
                    y(scaled(6, scale))
                    width(scaled(tabWidth, scale))
                    height(scaled(tabHeight, scale))
                }
                tab.style {
                    fill(ThemeValues.literal(Color.transparent))
                    radius(12f * scale)
                    // The tabs sit above every thumb layer (+1 to +5), and their wordmarks sit at
                    // +7.
                    zIndex(baseZIndex + 6)
                }
                tab.card { card ->
                    card.spec(spec.createSpec("brand-toggle.$styleName", ComponentKind.SegmentedTab), ComponentKind.SegmentedTab)
                    card.value(if (tabStyle == ButtonStyle.Mcpvp) state.subtitle else state.title)
                    card.selected(true)
                }
                val wordmark = if (tabStyle == ButtonStyle.Mcpvp) {
                    "asset.launcher.brand.mcpvp-white"
                } else {
                    "asset.launcher.brand.dawn-white"
                }
                val gradient = if (tabStyle == ButtonStyle.Mcpvp) {
                    mcpvpGradient
                } else {
                    dawnGradient
                }
                // Sized so that the visible band of the asset is 24px tall.
                val assetHeight = 24f / (gradient.end - gradient.start)
                // Dawn example: the band is 0.9649 - 0.3684 = 0.5965 of the asset, so assetHeight
                // is about 40.2 and the width is about 108.7. In a 274 x 62 tab this gives x ≈
                // 82.6 and y ≈ 31 - 40.2 * 0.667 ≈ 4.2.
                val wordmarkWidth = assetHeight * gradient.scale
                tab.image("$tabName-wordmark") { image ->
                    image.source(ThemeValues.literal(wordmark))
                    image.bounds {
                        x(scaled((tabWidth - wordmarkWidth) / 2f, scale))
                        // Subtracting offset times the height places the wordmark's vertical
                        // centre on the tab's midline.
                        y(scaled(tabHeight / 2f - assetHeight * gradient.offset, scale))
                        width(scaled(wordmarkWidth, scale))
                        height(scaled(assetHeight, scale))
                    }
                    image.style {
                        fit(ImageFit.Contain)
                        // The active wordmark is fully opaque. Inactive ones fade to 0.72 in dark
                        // themes or 0.42 in light themes.
                        opacity(ThemeValues.literal(if (active) 1f else if (darkTheme) 0.72f else 0.42f))
                        // Only an inactive, enabled wordmark gets an explicit scale: 1 in dark
                        // themes, 0.7 in light themes. A disabled Mcpvp wordmark gets no scale
                        // call.
                        if (!active && enabled) this.scale(ThemeValues.literal(if (darkTheme) 1f else 0.7f))
                        zIndex(baseZIndex + 7)
                    }
                    image.card { card ->
                        card.spec(spec.createSpec("brand-toggle.$styleName.wordmark", value = wordmark))
                        card.focusable(false)
                    }
                }
            }
            if (tabStyle == ButtonStyle.Mcpvp) {
                // The tooltip is added only for the Mcpvp tab and only when its text is non-blank.
                // The anchor rectangle and limits use the same unscaled units as the tab geometry,
                // with scale passed separately. zIndex +20 places it above every other layer.
                state.tooltip?.takeIf { it.isNotBlank() }?.let { tooltip ->
                    toggle.tooltip(
                        "$tabName-tooltip", tooltip,
                        anchorId = tabName,
                        anchor = Rect(6 + tabWidth, 6, tabWidth, tabHeight),
                        limits = Span(0, toggleWidth),
                        spec = spec.createSpec("brand-toggle.mcpvp.tooltip", ComponentKind.Tooltip),
                        scale = scale,
                        viewport = spec.viewport,
                        zIndex = baseZIndex + 20,
                    )
                }
            }
        }
    }
}

/**
 * Dawn always uses theme.base. Mcpvp uses theme.accent only when the theme declares the
 * McpvpAccent role, and otherwise uses base.
 */
fun resolveThumbColor(theme: Theme, mcpvp: Boolean): Color {
    val base = theme.base
    val raw = if (!mcpvp) {
        base
    } else {
        if (theme.hasRole(ThemeRole.McpvpAccent)) theme.accent else base
    }
    // Fall back to the base colour when the accent is nearly grey.
    val guarded = if (saturation(raw) < 0.15 && saturation(base) >= 0.15) base else raw
    // The contrast flag is true when the luminance of theme.colors.primary exceeds 0.5.
    return ensureContrast(guarded, ColorMath.luminance(theme.colors.primary) > 0.5)
}

/**
 * Returns color unchanged when darkWorkspace is true or when white against the opaque colour has a
 * contrast ratio of at least 3.0. Otherwise it returns ColorMath.adjust applied to the opaque colour
 * with white and 4.7.
 */
private fun ensureContrast(color: Color, darkWorkspace: Boolean): Color {
    // Forces alpha to 0xFF so the contrast is measured on a solid colour. The unchanged return
    // keeps the caller's original alpha.
    val adjusted = Color(color.argb or 0xFF000000L)
    val passes = darkWorkspace || ColorMath.contrast(Color.white, adjusted) >= 3.0
    return if (passes) color else ColorMath.adjust(adjusted, Color.white, 4.7)
}

// HSL saturation of the colour's RGB channels.
private fun saturation(color: Color): Double {
    val r = (color.argb shr 16 and 0xFFL) / 255.0
    val g = (color.argb shr 8 and 0xFFL) / 255.0
    val b = (color.argb and 0xFFL) / 255.0
    val max = maxOf(r, g, b)
    val min = minOf(r, g, b)
    val lightness = (max + min) / 2
    // This early return prevents division by zero. The divisor is 0 only when lightness is 0 or 1,
    // and that happens only when max equals min.
    if (max == min) return 0.0
    val divisor = 1 - kotlin.math.abs(2 * lightness - 1)
    // For example, channels 0.6, 0.5, 0.5 give lightness 0.55, divisor 0.9 and saturation 0.111.
    // That is below the 0.15 near-grey threshold in resolveThumbColor.
    return (max - min) / divisor
}
