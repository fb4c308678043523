/*
 * Turns a layered stylesheet plus the current theme state into one immutable ResolvedStyle for a
 * themed card component: its box, optional backdrop, image and logo, four text roles and a button
 * with a hover variant. buildStyle first folds the matching stylesheet layers into a StyleSpec.
 * buildBoxStyleFrom then resolves colors through a ColorResolver and clamps every numeric field. A
 * per-call UsageBudget caps how many animations and image effects are enabled. Text colors are
 * contrast-checked against the flattened background colors, and the finished result is interned in
 * a lock-free cache keyed by the style itself.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Theme
import gg.telvavio.ui.style.AnimationKind
import gg.telvavio.ui.style.AnimationSpec
import gg.telvavio.ui.style.BorderSpec
import gg.telvavio.ui.style.BoxStyle
import gg.telvavio.ui.theme.Brush
import gg.telvavio.ui.theme.ColorToken as ColorKey
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.style.FontFamilies
import gg.telvavio.ui.style.Glow
import gg.telvavio.ui.style.GradientStop
import gg.telvavio.ui.style.Shadow
import gg.telvavio.ui.style.StrokeStyle
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max

/**
 * Stateless apart from styleCache, so resolveStyle may be called from several threads at once.
 */
object ComponentStyleResolver {

    // Limits how many effects and animations a single resolved style may enable.
    private class UsageBudget {
        /**
         * A fresh budget is made for each resolution, so at most three effects and animations may
         * be enabled per style; buildAnimation and buildImageStyle consume it, and whichever asks
         * first wins.
         */
        private var remaining = 3
        fun tryConsume(): Boolean {
            if (remaining <= 0) return false
            remaining -= 1
            return true
        }
    }

    /**
     * Shared by buildBrush and buildAnimation, so a gradient kind added here is both drawn as a
     * gradient and allowed to rotate or shift.
     */
    private val GRADIENT_TYPES = setOf("linear", "radial", "sweep", "sunburst")

    private class ColorResolver(private val params: ThemeState) {
        fun resolveRole(role: ColorKey): Color {
            // A palette entry for the role takes precedence; the theme's own color is used only
            // when the palette is absent or has no entry for that role.
            val override = params.palette?.colorFor(role)
            if (override != null) return override
            return ComponentStyleResolver.pickThemeColor(role, params.theme)
        }

        fun resolveColorSpec(spec: ColorSpec): Color? {
            // A hex value wins over the label; the label is tried only as a ColorKey role name,
            // and a spec with neither yields null and is dropped by buildBrush.
            val base = ComponentStyleResolver.parseHexColor(spec.hex)
                ?: ColorKey.fromKey(spec.label)?.let { resolveRole(it) }
                ?: return null
            return base
                .let { c ->
                    when {
                        // Level is clamped to ±50, so the blend fraction never exceeds half; for
                        // example, level 20 blends 20% toward white and level -80 blends 50%
                        // toward black.
                        spec.level > 0 -> blend(c, Color.White, spec.level.coerceAtMost(50) / 100f)
                        spec.level < 0 -> blend(c, Color.Black, (-spec.level).coerceAtMost(50) / 100f)
                        else -> c
                    }
                }
                .withAlpha(spec.weight.finiteOrDefault(1f).coerceIn(0f, 1f))
        }
    }

    /**
     * Layers are merged onto s.base in list order, and absent layers are skipped by listOfNotNull.
     * For a light state in mode "rail" with variant "neon", the preset keys are "lightBase",
     * "lightBase:rail", "neon" and "neon:rail", followed by the layer for the disabled flag.
     */
    fun buildStyle(s: Stylesheet, state: ThemeState): StyleSpec {
        val baseSuffix = if (state.isLight) "lightBase" else "darkBase"
        // A blank variant is treated like no variant, so no "" or ":mode" preset lookup is made.
        val variant = state.variant?.takeIf { it.isNotBlank() }
        return listOfNotNull(
            s.defaults[state.mode],
            s.presets[baseSuffix],
            s.presets["$baseSuffix:${state.mode}"],
            variant?.let { s.presets[it] },
            variant?.let { s.presets["$it:${state.mode}"] },
            s.disabled[state.disabled]
        ).fold(s.base) { acc, layer -> acc.merge(layer) }
    }

    /**
     * The returned instance may be an equal one resolved earlier, taken from the cache rather than
     * the newly built object.
     */
    fun resolveStyle(style: Stylesheet, state: ThemeState): ResolvedStyle =
        cacheStyle(buildBoxStyleFrom(buildStyle(style, state), state))

    private fun buildBoxStyleFrom(
        spec: StyleSpec,
        state: ThemeState
    ): ResolvedStyle {
        val theme = state.theme
        val colors = ColorResolver(state)
        // The budget is consumed in call order: box background and border animations, backdrop
        // animation, button fill and border animations, then the image and logo effects.
        val budget = UsageBudget()
        val layout = LayoutVariant.entries.firstOrNull { it.key == spec.layout } ?: LayoutVariant.Overlay
        // A null matchThemeCorners counts as true, so only an explicit false lets a style keep
        // rounded corners under a square theme.
        val square = state.cornerRadius <= 0f && spec.matchThemeCorners != false
        val radius = when {
            square -> 0f
            // A numeric radius is clamped to 0..24 ("30" gives 24), while an unparsable or
            // non-finite one falls back to the theme radius.
            spec.radius.isNotBlank() && spec.radius != "theme" ->
                spec.radius.toFloatOrNull()?.takeIf { it.isFinite() }?.coerceIn(0f, 24f)
                    ?: state.cornerRadius.coerceAtLeast(0f)
            else -> state.cornerRadius.coerceAtLeast(0f)
        }
        val background = buildBrush(spec.background, colors, budget) ?: Brush.SolidBrush(theme.surface)
        val borderWidth = (spec.borderWidth ?: 1).coerceIn(0, 4).toFloat()
        val borderBrush = buildBrush(spec.border, colors, budget) ?: Brush.SolidBrush(theme.divider)
        // Only the brush's primary color is used for the glow, so a gradient glow collapses to one
        // color; the glow is dropped when its radius is clamped to 0.
        val glowColor = spec.glow?.let { buildBrush(it, colors, budget)?.primaryColor }
        val glowRadius = (spec.glowRadius ?: 12).coerceIn(0, 24).toFloat()
        val box = BoxStyle(
            background,
            BorderSpec(borderWidth, borderBrush, StrokeStyle.Solid),
            radius,
            listOf(buildCardShadow(state)),
            null,
            glowColor?.takeIf { glowRadius > 0f }?.let { Glow(it, glowRadius) },
            null,
            1f,
            null,
            backgroundAnimation = buildAnimation(spec.background, budget),
            borderAnimation = buildAnimation(spec.border, budget)
        )
        val backdrop = buildBrush(spec.backdrop, colors, budget)?.let {
            BoxStyle(
                it,
                BorderSpec.None,
                radius,
                emptyList(),
                null,
                null,
                null,
                1f,
                null,
                backgroundAnimation = buildAnimation(spec.backdrop, budget)
            )
        }
        // These are the colors all text contrast is measured against, so the backdrop's colors
        // count too.
        val backgrounds = flattenBackgrounds(background, backdrop?.background)
        val autoContrast = spec.autoContrast != false
        val accent = colors.resolveRole(ColorKey.Accent)
        // The title defaults to heading and uppercase and needs only a 3.0 contrast ratio, lower
        // than the 4.5 used for body-sized text.
        val title = buildTextOptions(colors, budget, autoContrast, backgrounds, spec.title, theme.text, true, true, 3.0)

        val button = spec.button
        val buttonFill = buildBrush(button?.fill, colors, budget) ?: Brush.SolidBrush(accent)
        val buttonBorder = buildBrush(button?.border, colors, budget) ?: Brush.SolidBrush(Color.Transparent)
        // Without an explicit width, the border is 0 when neither border nor hoverBorder is given
        // and 2 otherwise, so a hover-only border still keeps a transparent 2-wide border at rest.
        val buttonBorderWidth = (button?.borderWidth
            ?: if (button?.border == null && button?.hoverBorder == null) 0 else 2).coerceIn(0, 4).toFloat()
        // For example, radius 16 gives 9.6 and radius 24 gives 14.4, which is capped to 12.
        val buttonRadius = if (square) 0f else (radius * 0.6f).coerceAtMost(12f)
        val buttonFillAnimation = buildAnimation(button?.fill, budget)
        val buttonBorderAnimation = buildAnimation(button?.border, budget)
        val buttonTextBrush = buildBrush(button?.text, colors, budget)
        val buttonBackgrounds = flattenBackgrounds(buttonFill, null)
        // A text brush contributes only its primary color, and the text-on-accent role is used
        // when no text brush resolves.
        val buttonTextBase = buttonTextBrush?.primaryColor ?: colors.resolveRole(ColorKey.TextOnAccent)
        val buttonTextColor = if (autoContrast) {
            ColorMath.ensureContrast(buttonTextBase.compositeOver(buttonBackgrounds.first()), buttonBackgrounds, 4.5)
        } else {
            buttonTextBase
        }
        // Only a font that names a registered family is kept as a key; "heading" and "body" are
        // carried separately as flags.
        val buttonFont = button?.font?.takeIf { it in FontFamilies.keys() }
        val buttonHeading = button?.font == "heading"
        val buttonBody = button?.font == "body"
        val buttonCycle = button?.text?.hint == AnimationKind.Cycle.key
        val buttonText = ComponentOptions(
            buttonTextColor,
            cycle = buttonCycle,
            font = buttonFont,
            heading = buttonHeading,
            body = buttonBody,
            uppercase = true,
            toggle = ToggleState.Off
        )

        val panelPlacement = PanelPlacement.entries.firstOrNull { it.key == spec.panelPlacement } ?: PanelPlacement.Top
        // Without a valid placement, the corner layout defaults to bottom-right and every other
        // layout defaults to right.
        val placement = Placement.entries.firstOrNull { it.key == spec.placement }
            ?: if (layout == LayoutVariant.Corner) Placement.BottomRight else Placement.Right
        // Percent values become fractions after clamping; the default 45 becomes 0.45, and 95 is
        // clamped to 80, giving 0.8.
        val panelSize = (spec.panelSize ?: 45).coerceIn(20, 80) / 100f
        val overlayStrength = (spec.overlayStrength ?: 60).coerceIn(0, 100) / 100f
        val maxWidth = spec.maxWidth?.let { it.coerceIn(30, 100) / 100f }
        val maxHeight = spec.maxHeight?.let { it.coerceIn(30, 100) / 100f }
        val contentWidth = spec.contentWidth?.let { it.coerceIn(40, 100) / 100f }
        val textScale = spec.textScale?.let { it.coerceIn(50, 300) / 100f }
        val accentGlow = accent.withAlpha(0.16f)
        val image = buildImageStyle(spec.image, colors, budget).let {
            // The split layout crops its image by default, but only when the spec leaves fit
            // blank.
            if (layout == LayoutVariant.Split && spec.image?.fit.isNullOrBlank()) it.copy(fit = ImageFit.Cover) else it
        }
        // Logos are never allowed outside their bounds, whatever the overflow setting says.
        val logo = buildImageStyle(spec.logo, colors, budget).copy(escapeBounds = false)
        val label = buildTextOptions(
            colors, budget, autoContrast, backgrounds, spec.label, colors.resolveRole(ColorKey.Accent), false, true, 4.5
        )
        val highlight = buildTextOptions(
            colors, budget, autoContrast, backgrounds, spec.highlight, accent, true, title.uppercase, 3.0
        ).let {
            // Without its own font the highlight follows the title's font
            if (spec.highlight?.font.isNullOrBlank()) it.copy(font = title.font, heading = title.heading) else it
        }
        val body = buildTextOptions(colors, budget, autoContrast, backgrounds, spec.body, theme.textSecondary, false, false, 4.5)
        val footnote = buildTextOptions(
            colors, budget, autoContrast, backgrounds, spec.footnote, theme.textTertiary, false, false, 4.5
        )

        val buttonBox = buildButtonBox(
            buttonFillAnimation, buttonBorderAnimation, buttonBorderWidth, buttonRadius, state, buttonFill, buttonBorder
        )
        // Without an explicit hover fill, the resting fill is brightened by 0.12.
        val hoverFill = buildBrush(button?.hoverFill, colors, budget) ?: buttonFill.brighten(0.12f)
        val hoverBorder = buildBrush(button?.hoverBorder, colors, budget) ?: buttonBorder
        // Hover animations are built with their own fresh budget, so they are not counted against
        // the shared three; without a hover brush the hover box reuses the resting animations.
        val hoverFillAnimation = button?.hoverFill?.let { buildAnimation(it, UsageBudget()) } ?: buttonFillAnimation
        val hoverBorderAnimation = button?.hoverBorder?.let { buildAnimation(it, UsageBudget()) } ?: buttonBorderAnimation
        val hoverBox = buildButtonBox(
            buttonFillAnimation,
            buttonBorderAnimation,
            buttonBorderWidth,
            buttonRadius,
            state,
            hoverFill,
            hoverBorder,
            hoverFillAnimation,
            hoverBorderAnimation
        )
        val size = ComponentSize.entries.firstOrNull { it.key == button?.size } ?: ComponentSize.Medium
        val fullWidth = button?.width == "full"
        // Only an explicit true enables pill or elevated; null and false both give false.
        val pill = if (button != null) button.pill == true else false
        val elevated = if (button != null) button.elevated == true else false
        val textAlignment = TextAlignment.entries.firstOrNull { it.key == button?.textAlignment } ?: TextAlignment.Auto
        val verticalPlacement = VerticalPlacement.entries.firstOrNull { it.key == button?.verticalPlacement }
            ?: VerticalPlacement.Auto
        // Button offsets are clamped to ±0.5, half the range allowed for image offsets.
        val offsetX = button?.offsetX.finiteOrDefault(0f).coerceIn(-0.5f, 0.5f)
        val offsetY = button?.offsetY.finiteOrDefault(0f).coerceIn(-0.5f, 0.5f)
        val buttonStyle = ShapeStyle(
            buttonBox, hoverBox, buttonText, size, fullWidth, pill, elevated, textAlignment, verticalPlacement, offsetX, offsetY
        )

        return ResolvedStyle(
            layout,
            panelPlacement,
            placement,
            panelSize,
            overlayStrength,
            maxWidth,
            maxHeight,
            contentWidth,
            textScale,
            accentGlow,
            radius,
            box,
            backdrop,
            image,
            logo,
            label,
            title,
            highlight,
            body,
            footnote,
            buttonStyle
        )
    }

    private fun buildImageStyle(config: ComponentConfig?, colors: ColorResolver, budget: UsageBudget): ImageStyle {
        // A missing config yields the default ImageStyle without consuming any budget.
        if (config == null) return ImageStyle()
        // Anchors are fractions of the box, with (0,0) at top-left and (1,1) at bottom-right; any
        // unknown key centers the image.
        val (anchorX, anchorY) = when (config.anchor) {
            "bottomLeft" -> 0f to 1f
            "bottom" -> 0.5f to 1f
            "topLeft" -> 0f to 0f
            "topRight" -> 1f to 0f
            "bottomRight" -> 1f to 1f
            "top" -> 0.5f to 0f
            "left" -> 0f to 0.5f
            "right" -> 1f to 0.5f
            else -> 0.5f to 0.5f
        }
        val effect = EffectMode.entries.firstOrNull { it.key == config.effect } ?: EffectMode.None
        val fit = ImageFit.entries.firstOrNull { it.key == config.fit } ?: ImageFit.Contain
        val scale = (config.scale?.toInt() ?: 100).coerceIn(10, 300) / 100f
        val zoom = (config.zoom ?: 100).coerceIn(25, 300) / 100f
        val offsetX = config.offsetX.finiteOrDefault(0f).coerceIn(-1f, 1f)
        val offsetY = config.offsetY.finiteOrDefault(0f).coerceIn(-1f, 1f)
        val flip = config.flip == true
        val escapeBounds = config.overflow == "escape"
        // The budget is consumed only for a real effect, so None never uses up a slot.
        val appliedEffect = if (effect != EffectMode.None && budget.tryConsume()) effect else EffectMode.None
        val tint = buildBrush(config.tint, colors, budget)?.primaryColor
        val blur = (config.blur ?: 8).coerceIn(0, 24).toFloat()
        val opacity = config.opacity.finiteOrDefault(1f).coerceIn(0f, 1f)
        val cornerRadius = (config.cornerRadius ?: 0).coerceIn(0, 24).toFloat()
        // Dim is clamped to 0..80, so brightness stays within 0.2..1; for example, dim 30 gives
        // 0.7.
        val brightness = 1f - (config.dim ?: 0).coerceIn(0, 80) / 100f
        return ImageStyle(
            fit,
            scale,
            zoom,
            anchorX,
            anchorY,
            offsetX,
            offsetY,
            flip,
            escapeBounds,
            appliedEffect,
            tint,
            blur,
            opacity,
            cornerRadius,
            brightness
        )
    }

    private fun buildBrush(spec: ComponentRef?, colors: ColorResolver, budget: UsageBudget): Brush? {
        if (spec == null) return null
        val opacity = spec.opacity.finiteOrDefault(1f).coerceIn(0f, 1f)
        // At most eight colors are read, and unresolvable entries are dropped before the gradient
        // check, so a two-item gradient with one bad color becomes a solid brush.
        val resolved = spec.items.take(8)
            .mapNotNull { colors.resolveColorSpec(it) }
            .map { it.withAlpha(opacity) }
        if (resolved.isEmpty()) return null
        // An unknown label, or a gradient label left with a single color, falls through to a solid
        // brush of the first color.
        if (spec.label in GRADIENT_TYPES && resolved.size >= 2) {
            if (spec.label == "sunburst") return buildSunburst(spec, resolved)
            // Explicit positions are used only when they match the colors and are all finite; they never decrease
            val positions = spec.positions
                .takeIf { p -> p.size == resolved.size && p.all { it.isFinite() } }
                ?.map { it.coerceIn(0f, 1f) }
                ?.runningReduce { acc, value -> max(acc, value) }
                ?: resolved.indices.map { it.toFloat() / (resolved.size - 1) }
            val stops = resolved.zip(positions) { color, position -> GradientStop(color, position) }
            // Normalizes negative angles as well; -90 becomes 270, and 450 becomes 90.
            val angle = ((spec.angle % 360 + 360) % 360).toFloat()
            return when (spec.label) {
                "radial" -> Brush.RadialGradientBrush(
                    centerX = spec.centerX.finiteOrDefault(0.5f).coerceIn(0f, 1f),
                    centerY = spec.centerY.finiteOrDefault(0.5f).coerceIn(0f, 1f),
                    radius = spec.radius.finiteOrDefault(1f).coerceIn(0.05f, 2f),
                    stops = stops
                )
                "sweep" -> Brush.LinearGradientBrush(
                    angle,
                    spec.centerX.finiteOrDefault(0.5f).coerceIn(0f, 1f),
                    spec.centerY.finiteOrDefault(0.5f).coerceIn(0f, 1f),
                    stops
                )
                else -> Brush.AngleBrush(angle, stops)
            }
        }
        return Brush.SolidBrush(resolved.first())
    }

    // Hard-edged sweep: every segment is a single color, cycling through the given colors.
    private fun buildSunburst(spec: ComponentRef, colors: List<Color>): Brush.LinearGradientBrush {
        // The segment count is rounded up to a multiple of the color count, so each color fills
        // the same number of segments.
        val segments = alignSize(spec.segments, colors.size)
        // Each segment gets two stops of one color at its start and end fractions, which gives
        // hard edges; for 3 colors and 6 segments, segment 1 spans 1/6..2/6 in the second color.
        val stops = (0 until segments).flatMap { i ->
            val color = colors[i % colors.size]
            listOf(
                GradientStop(color, i.toFloat() / segments),
                GradientStop(color, (i + 1).toFloat() / segments)
            )
        }
        return Brush.LinearGradientBrush(
            ((spec.angle % 360 + 360) % 360).toFloat(),
            spec.centerX.finiteOrDefault(0.5f).coerceIn(0f, 1f),
            spec.centerY.finiteOrDefault(0.5f).coerceIn(0f, 1f),
            stops
        )
    }

    // Rounds the requested count up to a multiple of step, staying within 48.
    fun alignSize(size: Int?, step: Int): Int {
        // A null count defaults to 16. For example, size 20 with step 3 gives 21, while size 47
        // with step 5 rounds to 50, which exceeds 48 and is cut back to 45. The only caller passes
        // a step of 2 to 8 colors, so the result is never 0.
        val coerced = (size ?: 16).coerceIn(4, 48)
        val aligned = ((coerced + step - 1) / step) * step
        return if (aligned <= 48) aligned else (48 / step) * step
    }

    private fun buildCardShadow(state: ThemeState): Shadow {
        // The "rail" mode gets a tighter, fainter shadow, and dark themes use roughly 2.5 times
        // the alpha of light themes.
        val spread = state.mode != "rail"
        return Shadow(
            offsetX = 0f,
            offsetY = if (spread) 8f else 4f,
            blur = if (spread) 22f else 12f,
            color = Color.Black.withAlpha(when {
                state.isLight -> if (spread) 0.22f else 0.14f
                else -> if (spread) 0.55f else 0.35f
            })
        )
    }

    private fun buildHoverShadow(state: ThemeState): Shadow {
        // Used for both the resting and hover button boxes.
        return Shadow(offsetX = 0f, offsetY = 2f, blur = 6f, color = Color.Black.withAlpha(if (state.isLight) 0.2f else 0.4f))
    }

    private fun buildAnimation(ref: ComponentRef?, budget: UsageBudget): AnimationSpec? {
        // A missing ref or an unrecognized hint means no animation and consumes no budget.
        val kind = AnimationKind.fromKey(ref?.hint) ?: return null
        // The item count is checked rather than the resolved colors, so a gradient whose colors
        // partly fail to resolve may still pass.
        val isGradient = ref != null && ref.label in GRADIENT_TYPES && ref.items.size >= 2
        // Rotating and shifting only make sense for gradients
        if ((kind == AnimationKind.Rotate || kind == AnimationKind.Shift) && !isGradient) return null
        // The budget is consumed only after the kind check passes, so rejected animations never
        // use up a slot.
        if (!budget.tryConsume()) return null
        // A non-positive or missing duration becomes 6000 and is clamped to 1000..60000.
        return AnimationSpec(kind, (ref?.index?.takeIf { it > 0 } ?: 6000).coerceIn(1000, 60000))
    }

    /**
     * The when is exhaustive over ColorKey with no else branch, so adding a key requires adding a
     * branch here.
     */
    private fun pickThemeColor(role: ColorKey, theme: Theme): Color = when (role) {
        ColorKey.Background -> theme.background
        ColorKey.Surface -> theme.surface
        ColorKey.SurfaceAlt -> theme.surfaceAlt
        ColorKey.SurfaceRaised -> theme.surfaceRaised
        ColorKey.Text -> theme.text
        ColorKey.TextMuted -> theme.textMuted
        ColorKey.TextOnAccent -> theme.textOnAccent
        ColorKey.Accent -> theme.accent
        ColorKey.AccentAlt -> theme.accentAlt
        ColorKey.McpvpAccent -> theme.mcpvpAccent
        ColorKey.Success -> theme.success
        ColorKey.Warning -> theme.warning
        ColorKey.Danger -> theme.danger
        ColorKey.Gems -> theme.gems
        ColorKey.Link -> theme.link
        ColorKey.Divider -> theme.divider
        ColorKey.Selection -> theme.selection
        ColorKey.FocusRing -> theme.focusRing
        ColorKey.Scrim -> theme.scrim
        ColorKey.ScrollbarThumb -> theme.scrollbarThumb
    }

    // All colors text may end up drawn on: the base layer over black, with the overlay layer on top of each.
    private fun flattenBackgrounds(base: Brush, overlay: Brush?): List<Color> {
        // Each base color is composited over black so it is opaque; gradients contribute every
        // stop.
        val flattened = (base.stops?.map { it.color } ?: listOf(base.primaryColor))
            .map { it.compositeOver(Color.Black) }
        val overlayColors = overlay?.let { brush -> brush.stops?.map { it.color } ?: listOf(brush.primaryColor) }
        return if (overlayColors == null) {
            flattened
        } else {
            // Returns every base-and-overlay pair; for example, a two-stop base under a three-stop
            // overlay yields six colors to check contrast against.
            flattened.flatMap { bottom -> overlayColors.map { top -> ColorMath.composite(top, bottom) } }
        }
    }

    private fun cacheStyle(n: ResolvedStyle): ResolvedStyle {
        // Compare-and-set loop: the map is an immutable snapshot, so a concurrent update makes the
        // CAS fail and the loop retries against the newer map.
        while (true) {
            val cur = styleCache.get()
            // Lookup relies on ResolvedStyle equality, so equal styles resolved separately share
            // the first cached instance.
            cur[n]?.let { return it }
            // When full, the older half of the entries is dropped
            val base = if (cur.size >= STYLE_CACHE_MAX) {
                // At 64 entries the first 32 in insertion order are dropped, and the new one is
                // then added, leaving 33.
                cur.entries.drop(cur.size / 2).associate { it.toPair() }
            } else cur
            if (styleCache.compareAndSet(cur, base + (n to n))) return n
        }
    }

    // Accepts #RRGGBB or #RRGGBBAA.
    fun parseHexColor(s: String): Color? {
        if (!s.startsWith("#")) return null
        val hex = s.substring(1)
        if (hex.length != 6 && hex.length != 8) return null
        // The character check rejects signs and other input that toLongOrNull(16) alone would
        // accept.
        if (!hex.all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }) return null
        val value = hex.toLongOrNull(16) ?: return null
        return if (hex.length == 6) {
            // Six-digit input is given full alpha.
            Color(0xFF000000L or value)
        } else {
            // Moves the trailing alpha byte to the top; for example, "#11223344" gives 0x44112233.
            Color(((value and 0xFFL) shl 24) or (value ushr 8))
        }
    }

    private fun buildTextOptions(
        colors: ColorResolver,
        budget: UsageBudget,
        autoContrast: Boolean,
        backgrounds: List<Color>,
        data: ComponentData?,
        fallback: Color,
        headingByDefault: Boolean,
        uppercaseByDefault: Boolean,
        minContrast: Double
    ): ComponentOptions {
        // A gradient paint yields both a single fallback color and its stops; plain text color
        // comes from the brush's primary color.
        val brush = buildBrush(data?.paint, colors, budget)
        val gradientColors = brush?.stops?.map { it.color }
        val baseColor = brush?.primaryColor ?: fallback
        val color = if (autoContrast) {
            ColorMath.ensureContrast(baseColor.compositeOver(backgrounds.first()), backgrounds, minContrast)
        } else {
            baseColor
        }
        val gradient = gradientColors?.takeIf { it.size >= 2 }?.let { stops ->
            val adjusted = if (autoContrast) {
                // Each gradient stop is adjusted separately, so a gradient may come out with
                // different hues than requested.
                stops.map { ColorMath.ensureContrast(it.compositeOver(backgrounds.first()), backgrounds, minContrast) }
            } else {
                stops
            }
            // Angle defaults to 180 and is normalized to 0..359.
            val angle = ((data?.paint?.angle ?: 180) % 360 + 360) % 360
            val first = adjusted.first()
            val last = adjusted.last()
            // A middle color exists only with three or more stops, taken at index size/2; with
            // four stops that is index 2.
            val middle = adjusted.getOrNull(adjusted.size / 2)?.takeIf { adjusted.size >= 3 }
            // The fourth argument is true for angles within 45..135 or 225..315, so 90 gives true
            // and 180 gives false.
            TextGradient(first, last, middle, angle in 45..135 || angle in 225..315, true)
        }
        val font = data?.font ?: ""
        // Rotate and shift hints count only when a gradient was built; cycle works for plain
        // colors too.
        val animated = if (gradient != null) data?.paint?.hint in setOf("rotate", "shift") else false
        val cycle = data?.paint?.hint == AnimationKind.Cycle.key
        val fontKey = font.takeIf { it in FontFamilies.keys() }
        // "heading" always sets heading, and a blank or "theme" font falls back to the role's
        // default; for example, a body role with font "theme" is not a heading.
        val heading = font == "heading" || (font.isBlank() || font == "theme") && headingByDefault
        val body = font == "body"
        val scale = (data?.scale ?: 100).coerceIn(60, 200) / 100f
        val uppercase = when (data?.textCase) {
            "upper" -> true
            "asTyped" -> false
            else -> uppercaseByDefault
        }
        // Unknown or missing toggle and alignment keys fall back to Auto.
        val toggle = ToggleState.entries.firstOrNull { it.key == data?.toggle } ?: ToggleState.Auto
        val alignment = HorizontalAlignment.entries.firstOrNull { it.key == data?.alignment } ?: HorizontalAlignment.Auto
        return ComponentOptions(color, gradient, animated, cycle, fontKey, heading, body, scale, uppercase, toggle, alignment)
    }

    private fun buildButtonBox(
        fillAnimation: AnimationSpec?,
        borderAnimation: AnimationSpec?,
        borderWidth: Float,
        radius: Float,
        state: ThemeState,
        fill: Brush,
        border: Brush,
        appliedFillAnimation: AnimationSpec? = fillAnimation,
        appliedBorderAnimation: AnimationSpec? = borderAnimation
    ): BoxStyle = BoxStyle(
        fill,
        BorderSpec(borderWidth, border, StrokeStyle.Solid),
        radius,
        listOf(buildHoverShadow(state)),
        null,
        null,
        null,
        1f,
        null,
        backgroundAnimation = appliedFillAnimation,
        borderAnimation = appliedBorderAnimation
    )

    private const val STYLE_CACHE_MAX = 64
    /**
     * Holds an immutable map swapped atomically by cacheStyle; values are the interned instances.
     */
    private val styleCache = AtomicReference<Map<ResolvedStyle, ResolvedStyle>>(emptyMap())

}
