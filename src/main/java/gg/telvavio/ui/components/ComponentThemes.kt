/*
 * Layers a theme Node over an existing theme and its component styles, replacing a value only
 * where the node's value differs from the matching value in ThemeDefaults.node. applyOverride is
 * the entry point for a whole theme entry and passes the override's node to buildTheme. buildTheme
 * rebuilds palette, component, content and surface colors through resolveColor, and builds the
 * engine color scheme with buildColorScheme. buildComponentStyles separately rebuilds tone and
 * component styles, keeping each base style unless its spec changed, and maps changed specs
 * through toToneStyle or toComponentStyle.
 */
@file:JvmName("ComponentThemes")

package gg.telvavio.ui.components

import gg.telvavio.ui.ColorCache
import gg.telvavio.ui.ColorMath2
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ColorScheme
import gg.telvavio.ui.ColorTheme
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentStyle
import gg.telvavio.ui.ComponentStyles
import gg.telvavio.ui.style.BorderSpec
import gg.telvavio.ui.theme.Brush
import gg.telvavio.ui.theme.ContainerStyle as Brush2
import gg.telvavio.ui.theme.ColorToken as ColorKey
import gg.telvavio.ui.style.ColorOverride
import gg.telvavio.ui.theme.SurfaceKind as ComponentKey
import gg.telvavio.ui.theme.Node
import gg.telvavio.ui.theme.ColorScheme as ThemeMode
import gg.telvavio.ui.theme.Variant as Tone
import gg.telvavio.ui.theme.ButtonSpec as ToneSpec

/*
 * Applies the values of a theme [Node] on top of resolved themes and component styles.
 * A value is only replaced when the node differs from the default node; otherwise the
 * existing value is kept.
 */

private val solidVariants = setOf(Tone.Primary, Tone.Secondary, Tone.Danger, Tone.Success, Tone.Play)

// ── Theme override ──────────────────────────────────────────────────────

fun applyOverride(entry: DawnThemeEntry, override: ColorOverride?): DawnThemeEntry {
    // A null or empty override returns the very same entry instance. Otherwise only the theme
    // field is replaced, and every other entry field carries over through copy.
    if (override == null || override.isEmpty) return entry
    return entry.copy(theme = buildTheme(entry.theme, override.node))
}

// ── Bulk per-component rebuilder ────────────────────────────────────────
// Override-detection compares each value of the node against its ThemeDefaults counterpart.

fun buildTheme(source: Theme, n: Node): Theme {
    // Every value is judged against this one default node. A node value equal to the default never
    // replaces the existing value, even when the source theme holds something different.
    val defaults = ThemeDefaults.node
    val srcPalette = source.palette

    // ---- Palette: replace individual fields ----
    val pF = resolveColor(n, defaults, ColorKey.Accent, srcPalette.accent)
    // Each palette field falls back to its own current value. For example, if the node's Accent
    // equals the default Accent, accent keeps srcPalette.accent.
    val pA = resolveColor(n, defaults, ColorKey.McpvpAccent, srcPalette.accentAlt)
    val pS = resolveColor(n, defaults, ColorKey.Success, srcPalette.success)
    val pD = resolveColor(n, defaults, ColorKey.Danger, srcPalette.danger)
    val pL = resolveColor(n, defaults, ColorKey.Link, srcPalette.link)
    val pW = resolveColor(n, defaults, ColorKey.Warning, srcPalette.warning)
    val pBg = resolveColor(n, defaults, ColorKey.Background, srcPalette.bgPrimary)
    val pBgPop = resolveColor(n, defaults, ColorKey.Surface, srcPalette.bgSecondary)
    // bgTertiary and surfaceElevated both read ColorKey.SurfaceRaised, so one changed
    // SurfaceRaised value sets both, while each still falls back to its own source field.
    val pPopover = resolveColor(n, defaults, ColorKey.SurfaceRaised, srcPalette.bgTertiary)
    val pSurface = resolveColor(n, defaults, ColorKey.SurfaceRaised, srcPalette.surfaceElevated)
    val pCodeBg = resolveColor(n, defaults, ColorKey.Divider, srcPalette.codeBg)
    val pBodyText = resolveColor(n, defaults, ColorKey.Text, srcPalette.textPrimary)

    // onAccent is also driven by ColorKey.SurfaceRaised, so it takes the same color as bgTertiary
    // and surfaceElevated whenever that key is overridden.
    val pOnAccent = resolveColor(n, defaults, ColorKey.SurfaceRaised, srcPalette.onAccent)

    // Palette fields not listed here come over unchanged from the source palette.
    val newPalette = srcPalette.copy(
        accent = pF,
        accentAlt = pA,
        success = pS,
        danger = pD,
        link = pL,
        warning = pW,
        bgPrimary = pBg,
        bgSecondary = pBgPop,
        bgTertiary = pPopover,
        surfaceElevated = pSurface,
        codeBg = pCodeBg,
        textPrimary = pBodyText,
        onAccent = pOnAccent,
    )

    // ---- Dawn ColorTheme (engine-level color roles) ----
    val newDawnTheme = buildColorScheme(n)

    // ---- Component style sub-objects: only mutate per-component colors ----
    val oldCStyle = source.components
    // Only the background sub-style's text and border can change. All other component sub-objects
    // and fields carry over as they are.
    val newCStyle = oldCStyle
        .copy(
            background = oldCStyle.background.copy(
                text = resolveColor(n, defaults, ColorKey.TextOnAccent, oldCStyle.background.text),
                border = resolveColor(n, defaults, ColorKey.TextMuted, oldCStyle.background.border),
            ),
        )

    // ---- Content theme ----
    val oldContent = source.colors
    // textHover, textPressed, textDisabled and icon read Text, TextMuted, Success and AccentAlt
    // respectively. Each falls back to its current content-theme value, and source.theme is the
    // same object as oldContent.
    val codeText = resolveColor(n, defaults, ColorKey.Text, source.colors.textHover)
    val codeBg = resolveColor(n, defaults, ColorKey.TextMuted, source.colors.textPressed)
    val diffAdded = resolveColor(n, defaults, ColorKey.Success, source.colors.textDisabled)
    val diffRemoved = resolveColor(n, defaults, ColorKey.AccentAlt, source.colors.icon)
    val newContent = oldContent.copy(
        text = resolveColor(n, defaults, ColorKey.McpvpAccent, source.colors.text),
        textHover = codeText,
        textPressed = codeBg,
        textDisabled = diffAdded,
        icon = diffRemoved,
    )

    // ---- Surface theme: mutate background, border, text ----
    val old = source.surfaces
    // border and text both follow ColorKey.SurfaceAlt, so overriding that key gives them the same
    // color.
    val newSurfaces = old.copy(
        background = resolveColor(n, defaults, ColorKey.Surface, source.surfaces.background),
        border = resolveColor(n, defaults, ColorKey.SurfaceAlt, source.surfaces.border),
        text = resolveColor(n, defaults, ColorKey.SurfaceAlt, source.surfaces.text),
    )

    // dawnTheme is derived from a scheme built from the node alone rather than from the source
    // theme's dawnTheme. The applied node is stored on the result so it travels with the theme.
    return source.copy(
        colors = newContent,
        dawnTheme = ColorTheme.derive(newDawnTheme),
        components = newCStyle,
        surfaces = newSurfaces,
        palette = newPalette,
        node = n,
    )
}

// ── Color scheme (engine-level color roles) ──────────────────────

fun buildColorScheme(n: Node): ColorScheme {
    // Starts from ColorScheme.dawn on every call, so roles the node does not set keep the dawn
    // scheme's colors rather than anything from the source theme.
    var scheme = ColorScheme.dawn
    for (role in ColorRole.entries) {
        // Roles whose jsonKey maps to no ColorKey are skipped, as are keys for which the node
        // returns null. Unlike resolveColor, a node color equal to the default is still written
        // into the scheme.
        val key = ColorKey.fromKey(role.jsonKey) ?: continue
        n.colors.colorFor(key)?.let { scheme = scheme.withColor(role, it) }
    }
    return scheme
}

// ── Bulk ComponentStyle rebuilder ──────────────────────────────────────

/**
 * Rebuilds every per-tone and per-component style of [styles] from [n]. Each style whose
 * spec in [n] equals the default node's spec is kept as it is.
 */
fun buildComponentStyles(styles: ComponentStyles, n: Node): ComponentStyles {
    val defaults = ThemeDefaults.node
    // Light mode decides the tint direction used for hover colors in the mapping helpers.
    val isLight = n.mode == ThemeMode.Light

    // The tab style is rebuilt as soon as either the Tab or the TabSelected spec differs from the defaults.
    val hLayoutTabSub = n.toneSpec(Tone.Tab)
    val aLayoutTabSub = n.toneSpec(Tone.TabSelected)
    val tabCascadeChanged = hLayoutTabSub != defaults.toneSpec(Tone.Tab) ||
        aLayoutTabSub != defaults.toneSpec(Tone.TabSelected)
    // Every tone shares the same node and defaults here, and the call returns base unchanged when
    // the node's spec for that tone equals the default spec.
    val applyTone = fun(tone: Tone, base: ComponentStyle) =
        resolveToneStyle(n, defaults, tone, base)
    val newNeutral = applyTone(Tone.Neutral, styles.neutral)
    val layoutCard = n.componentBrush(ComponentKey.ListRow)
    // Whether selectableRow is rebuilt depends on the ListRow brush, the same key that listRow
    // uses.
    val cardSubChanged = layoutCard != defaults.componentBrush(ComponentKey.ListRow)
    val linkRaw = n.colors.link
    val newPrimary = applyTone(Tone.Primary, styles.primary)
    val newSuccess = applyTone(Tone.Success, styles.success)
    val newDanger = applyTone(Tone.Danger, styles.danger)
    // Several styles reuse one tone: slider shares Neutral, highlight shares Primary, and info
    // and pause share Secondary. A single changed tone spec therefore rebuilds every style
    // tied to it.
    val newSlider = applyTone(Tone.Neutral, styles.slider)
    val newInfo = applyTone(Tone.Secondary, styles.info)
    val newHighlight = applyTone(Tone.Primary, styles.highlight)
    val newPlay = applyTone(Tone.Play, styles.play)
    val newPause = applyTone(Tone.Secondary, styles.pause)
    // linkColor comes from the selected tab's normal fill, and hover from the unselected tab's
    // hovered border. Both replace what toToneStyle set, and hover is null when that border is
    // disabled.
    val newTab = if (tabCascadeChanged) toToneStyle(hLayoutTabSub, n, Tone.Tab).copy(
        linkColor = aLayoutTabSub.normal.fill.primaryColor,
        hover = borderColor(hLayoutTabSub.hovered.border),
    ) else styles.tab
    // listItemBorder uses a reference check against styles.neutral, which holds exactly when
    // resolveToneStyle returned base. So listItemBorder takes the rebuilt neutral radius only
    // after a Neutral change.
    return styles.copy(
        primary = newPrimary,
        success = newSuccess,
        danger = newDanger,
        neutral = newNeutral,
        slider = newSlider,
        info = newInfo,
        highlight = newHighlight,
        play = newPlay,
        pause = newPause,
        tab = newTab,
        tooltip = resolveComponentStyle(n, defaults, isLight, ComponentKey.Card, styles.tooltip),
        panel = resolveComponentStyle(n, defaults, isLight, ComponentKey.Panel, styles.panel),
        listRow = resolveComponentStyle(n, defaults, isLight, ComponentKey.ListRow, styles.listRow),
        selectableRow = if (cardSubChanged) {
            // toComponentStyle compares the ListRow fill with the current selectableRow button, so
            // an unchanged fill keeps the old hover color before the swap below.
            val resolved = toComponentStyle(layoutCard, n, styles.selectableRow, isLight)
            // The hover color becomes the background and a slightly stronger tint the hover color.
            resolved.copy(
                button = resolved.buttonHover,
                buttonHover = tintedColor(resolved.buttonHover, isLight, 0.04f),
            )
        } else styles.selectableRow,
        modal = resolveComponentStyle(n, defaults, isLight, ComponentKey.Card, styles.modal),
        chatBg = resolveComponentStyle(n, defaults, isLight, ComponentKey.Modal, styles.chatBg),
        searchResult = resolveComponentStyle(n, defaults, isLight, ComponentKey.Popover, styles.searchResult),
        toggleOffBg = resolveComponentStyle(n, defaults, isLight, ComponentKey.Tooltip, styles.toggleOffBg),
        toggleOnBg = resolveComponentStyle(n, defaults, isLight, ComponentKey.Sidebar, styles.toggleOnBg),
        sliderTrack = resolveComponentStyle(n, defaults, isLight, ComponentKey.Panel, styles.sliderTrack),
        listItemBg = if (linkRaw == defaults.colors.link) {
            // listItemBg and listItemLink are both kept when the node's link color equals the
            // default link color.
            styles.listItemBg
        } else {
            // Both inputs get alpha 255 first, so neither color's own alpha enters the
            // 0.05-weighted mix.
            val accentTint = ColorMath2.mix(
                ColorMath2.withAlpha(linkRaw, 255),
                ColorMath2.withAlpha(n.colors.text, 255), 0.05f,
            )
            // Only the button color changes; the other listItemBg fields stay as they were.
            styles.listItemBg.copy(button = accentTint)
        },
        listItemLink = if (linkRaw == defaults.colors.link) styles.listItemLink else linkRaw,
        listItemHover = n.colors.hover.takeIf { it != defaults.colors.hover } ?: styles.listItemHover,
        listItemBorder = if (newNeutral === styles.neutral) styles.listItemBorder else newNeutral.radius,
        input = resolveComponentStyle(n, defaults, isLight, ComponentKey.Input, styles.input),
    )
}

/**
 * Maps a [Brush2] onto a [ComponentStyle]. The hover color is taken from [base] while the
 * fill color is unchanged, otherwise it is a tint of the fill color.
 */
private fun toComponentStyle(brush: Brush2, node: Node, base: ComponentStyle, isLight: Boolean): ComponentStyle {
    // The brush's primary fill becomes button, input and sidebar alike.
    val bg = brush.fill.primaryColor
    // Example: on a dark theme with a fill unlike base.button, hover is the fill blended 0.05
    // toward white. On a light theme it is blended 0.03 toward black.
    val hs = if (bg == base.button) {
        base.buttonHover
    } else {
        tintedColor(bg, isLight, 0.05f)
    }
    val border = borderColor(brush.border)
    // A disabled border yields width 0 and a null color, whatever width the spec holds.
    val borderWidth = if (brush.border.enabled) brush.border.width else 0f
    return ComponentStyle(
        button = bg,
        buttonHover = hs,
        input = bg,
        sidebar = bg,
        border = border,
        borderWidth = borderWidth,
        radius = brush.radius,
        content = brush.contentColor ?: node.colors.text,
        linkColor = hs,
        hover = borderColor(brush.border),
    )
}

/**
 * Maps a [ToneSpec] (normal, hovered, pressed and disabled state) into a per-variant [ComponentStyle].
 * Text on non-solid variants is adjusted to keep a contrast ratio of 4.5 against the fill.
 */
private fun toToneStyle(spec: ToneSpec, node: Node, tone: Tone): ComponentStyle {
    // Tones in solidVariants default their text to onAccent and skip the contrast step.
    val isSolid = tone in solidVariants
    val content = if (isSolid) node.colors.onAccent else node.colors.text
    // The normal, hovered, pressed and disabled fills land in button, buttonHover, input and
    // sidebar, in that order.
    val button = spec.normal.fill.primaryColor
    val default = spec.hovered.fill.primaryColor
    val pressed = spec.pressed.fill.primaryColor
    val disabled = spec.disabled.fill.primaryColor
    val border = borderColor(spec.normal.border)
    val borderWidth = if (spec.normal.border.enabled) spec.normal.border.width else 0f
    val radius = spec.normal.radius
    // Non-solid tones pass their text color to ColorCache.ensureContrast with the fill's colors
    // and a target ratio of 4.5. The color scheme for that check is rebuilt from the node on every
    // call.
    val textColor = if (isSolid) {
        spec.normal.contentColor ?: content
    } else {
        val baseColor = spec.normal.contentColor ?: content
        ColorCache.ensureContrast(baseColor, brushColors(spec.normal.fill), buildColorScheme(node), 4.5)
    }
    return ComponentStyle(
        button = button,
        buttonHover = default,
        input = pressed,
        sidebar = disabled,
        border = border,
        borderWidth = borderWidth,
        radius = radius,
        content = textColor,
        linkColor = spec.hovered.fill.primaryColor,
        hover = borderColor(spec.hovered.border),
    )
}

/**
 * A null result means no border, and callers also store it as the hover color.
 */
private fun borderColor(border: BorderSpec): Color? =
    if (border.enabled) border.brush.primaryColor else null

/** Darkens on light themes (at 60 % strength), lightens on dark themes. */
private fun tintedColor(color: Color, isLight: Boolean, amount: Float): Color {
    // Example: amount 0.05 on a light theme gives factor 0.03 toward black, while on a dark theme
    // it gives 0.05 toward white.
    val target = if (isLight) Color.black else Color.white
    val factor = if (isLight) amount * 0.6f else amount
    return blend(color, target, factor)
}

/**
 * Gradient, radial and sweep brushes pass their stop colors through ColorCache.resample, and image
 * paints supply their own colors. Any other brush falls back to its single primary color.
 */
private fun brushColors(brush: Brush): List<Color> =
    when (brush) {
        is Brush.SolidBrush -> listOf(brush.color)
        is Brush.AngleBrush -> ColorCache.resample(brush.stops.map { it.color })
        is Brush.RadialGradientBrush -> ColorCache.resample(brush.stops.map { it.color })
        is Brush.LinearGradientBrush -> ColorCache.resample(brush.stops.map { it.color })
        is Brush.ImageBrush -> brush.colors
        else -> listOf(brush.primaryColor)
    }

// ── Helpers ───────────────────────────────────────────────────────────

/** The node's color for [key] when it differs from the default node's, else [fallback]. */
private fun resolveColor(n: Node, defaults: Node, key: ColorKey, fallback: Color): Color {
    // A null node color also falls back, so the result is never null.
    val color = n.colors.colorFor(key)
    if (color != null && color != defaults.colors.colorFor(key)) return color
    return fallback
}

/** Resolve a [ComponentStyle] from a [Brush2] — or keep existing. */
private fun resolveComponentStyle(
    n: Node,
    defaults: Node,
    isLight: Boolean,
    key: ComponentKey,
    base: ComponentStyle,
): ComponentStyle {
    val brush = n.componentBrush(key)
    // Equality with the default brush returns base itself, the same instance, which
    // buildComponentStyles relies on for identity checks.
    if (brush == defaults.componentBrush(key)) return base
    return toComponentStyle(brush, n, base, isLight)
}

/** Resolve a per-tone [ComponentStyle] from a [ToneSpec] — or keep existing. */
private fun resolveToneStyle(
    n: Node,
    defaults: Node,
    tone: Tone,
    base: ComponentStyle,
): ComponentStyle {
    val spec = n.toneSpec(tone)
    // Returning base unchanged keeps the identity comparison used for listItemBorder meaningful. A
    // changed spec always yields a new ComponentStyle.
    if (spec == defaults.toneSpec(tone)) return base
    return toToneStyle(spec, n, tone)
}
