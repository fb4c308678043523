/*
 * Shared styling helpers: lazily built tables taken from the bundled theme presets, fixed sets of
 * widget kinds, tones and selectors, a one-entry style cache, and colour and geometry tests. Every
 * theme-derived value builds each preset's skin on first access. Publication-mode lazy means
 * concurrent first reads may each compute the value, but all readers then see one stored result.
 * The colour tests read channels straight from the packed ARGB long, with alpha in the top byte
 * and then red, green and blue.
 */
package gg.telvavio.ui

import gg.telvavio.ui.theme.Border3
import gg.telvavio.ui.theme.Brush
import gg.telvavio.ui.theme.ColorToken as ColorRole
import gg.telvavio.ui.theme.ColorUtils
import gg.telvavio.ui.theme.ContainerStyle
import gg.telvavio.ui.theme.LayoutFactory
import gg.telvavio.ui.theme.ThemePresets
import gg.telvavio.ui.theme.Variant
import kotlin.math.max
import kotlin.math.min

/**
 * Skin of the dawn preset, shared by playStyle so it is built once.
 */
private val defaultTheme by lazy(LazyThreadSafetyMode.PUBLICATION) { LayoutFactory.buildSkin(ThemePresets.dawnTheme.image) }

// Per button variant: every (primary colour RGB, background colour RGB) pair found in any bundled theme's button states.
internal val paletteMap: Map<Variant, Set<Pair<Long, Long>>> by lazy(LazyThreadSafetyMode.PUBLICATION) {
    val themes = ThemePresets.themes.map { LayoutFactory.buildSkin(it.image) }
    Variant.entries.associateWith { variant ->
        val results = HashSet<Pair<Long, Long>>()
        for (theme in themes) {
            val spec = theme.getButton(variant)
            for (style in listOf(spec.normal, spec.hover, spec.pressed, spec.disabled)) {
                // A state with no primary colour falls back to the theme palette's default colour,
                // and alpha is masked off so pairs compare by RGB only.
                val tone = (style.primaryColor ?: theme.palette.text).argb and 0xFFFFFFL
                // Backgrounds of any other brush kind yield no stops, so that state adds no pairs.
                val stops = when (val brush = style.background) {
                    is Brush.SolidBrush -> listOf(brush.color)
                    is Brush.AngleBrush -> brush.stops.map { it.color }
                    is Brush.ColorListBrush -> brush.colors
                    else -> emptyList()
                }
                for (stop in stops) {
                    // The set collapses pairs repeated across states and themes.
                    results.add(tone to (stop.argb and 0xFFFFFFL))
                }
            }
        }
        results
    }
}

internal val playStyle by lazy(LazyThreadSafetyMode.PUBLICATION) { defaultTheme.getButton(Variant.Play) }

// Scrollbar thumb colour of every bundled theme.
internal val scrollbarThumbColors: Set<Color> by lazy(LazyThreadSafetyMode.PUBLICATION) {
    // Collected into a set, so themes with the same thumb colour count once.
    ThemePresets.themes.mapTo(HashSet()) { LayoutFactory.buildSkin(it.image).palette.color(ColorRole.ScrollbarThumb) }
}

internal val transparentInsets = CornerRadius.uniform(0f)

internal val solidVariants = setOf(Variant.Primary, Variant.Secondary, Variant.Danger, Variant.Success, Variant.Play)
internal val buttonKinds = setOf(Widget.Button, Widget.IconButton)
internal val cardKinds = setOf(Widget.Card, Widget.ProfileCard, Widget.MarketplaceItem)
internal val surfaceKinds = setOf(WidgetKind.Card, WidgetKind.Panel, WidgetKind.Surface, WidgetKind.Stack, WidgetKind.Inset)
internal val elevatedKinds = setOf(
    Widget.Navigation,
    Widget.SegmentedTab,
    Widget.WindowControls,
    Widget.Card,
    Widget.ProfileCard,
    Widget.MarketplaceItem,
    Widget.Modal,
)
internal val colorVariants = setOf(
    Tone.Primary, Tone.PrimarySmall, Tone.Gold, Tone.Mcpvp,
    Tone.McpvpSmall, Tone.Info, Tone.Aternos, Tone.Green01,
    Tone.Success, Tone.Warning, Tone.Purple, Tone.Pink, Tone.Danger,
)
internal val navVariants = setOf(
    Tone.Nav, Tone.NavPrimary, Tone.NavStore, Tone.NavDanger,
    Tone.NavMcpvpDanger, Tone.NavSuccess, Tone.AternosNav,
)

internal val borderSelectors = listOf(".border", ".border-top", ".outline")

// Single-entry cache of the last style built for a closed stroke.
@Volatile private var lastResolved: Pair<ScrollFrame, ContainerStyle>? = null

internal fun lookupCachedStyle(rect: StrokeStyle, cornerRadius: Float?): ContainerStyle? {
    // An open stroke gets no style and never touches the cache.
    if (!rect.closed) return null
    // A null radius and 0f build equal keys, so they share one cache entry.
    val key = ScrollFrame(rect.brush, rect.width, cornerRadius ?: 0f)
    // Only the immediately previous call can hit, so alternating between two strokes rebuilds the
    // style every time.
    lastResolved?.let { (k, v) -> if (k == key) return v }
    val style = ContainerStyle(
        background = gg.telvavio.ui.theme.Brush.SolidBrush(Color.transparent),
        border = Border3(
            width = rect.width,
            paint = gg.telvavio.ui.theme.Brush.SolidBrush(rect.brush),
            style = gg.telvavio.ui.theme.BorderStyle.Dashed,
        ),
        radius = cornerRadius ?: 0f,
        layers = emptyList(),
        null,
        null,
        null,
        opacity = 1f,
        null,
    )
    // Key and style are stored as one pair in a single volatile write, so a reader never sees a
    // key matched with another call's style.
    lastResolved = key to style
    return style
}

// Keeps the RGB of the first colour and multiplies both alphas.
internal fun blendColors(first: Color, second: Color): Color {
    // Alpha values 0x80 and 0x80 give 128*128/255 = 64; an opaque second colour leaves the first
    // alpha unchanged.
    val a = ((first.argb ushr 24) * (second.argb ushr 24)) / 0xFF
    val rgb = first.argb and 0xFFFFFFL
    return Color(a shl 24 or rgb)
}

internal fun isColorful(color: Color): Boolean {
    val r = (color.argb shr 16 and 0xFF).toInt()
    val g = (color.argb shr 8 and 0xFF).toInt()
    val b = (color.argb and 0xFF).toInt()
    val alpha = color.argb ushr 24 and 0xFF
    // The channel spread must be at least 24: (200,180,190) has spread 20 and fails, and any fully
    // transparent colour fails.
    return alpha != 0L && max(r, max(g, b)) - min(r, min(g, b)) >= 24
}

internal fun isDarkOpaqueColor(color: Color): Boolean {
    val r = (color.argb shr 16 and 0xFF).toInt()
    val g = (color.argb shr 8 and 0xFF).toInt()
    val b = (color.argb and 0xFF).toInt()
    if (color.argb ushr 24 and 0xFF != 0xFFL) return false
    // Must be fully opaque, with no channel above 64 and a spread of at most 8: (40,44,48) passes,
    // (40,44,60) fails.
    return max(r, max(g, b)) <= 64 && max(r, max(g, b)) - min(r, min(g, b)) <= 8
}

internal fun isPlainToggle(option: Element) = option.props.widget == Widget.Toggle && option.isPlain
/**
 * Needs alpha of at least 0x60 and luminance below 0.10.
 */
internal fun isMostlyOpaqueDark(color: Color) = (color.argb ushr 24) >= 0x60L && ColorUtils.luminance(color) < 0.10

internal fun isThinBorderWidth(bounds: Rect): Boolean {
    val short = min(bounds.width, bounds.height)
    val long = max(bounds.width, bounds.height)
    // A 2×100 box passes, while 0×100 fails because its short side is below 0.01, and 2×6 fails
    // because its long side is under 8.
    return short in 0.01f..3f && long >= 8f
}

fun isProjectDescriptionPath(path: String): Boolean {
    if (!path.contains("-project-description-")) return false
    // Needs both the marker and one of the two suffixes.
    return path.endsWith("-table-bg") || path.endsWith("-details-frame")
}

/**
 * Only these two exact class strings match, not partial or reordered forms.
 */
internal fun isBorderTopOf(cls: String, sel: String) = cls == "$sel.border-top" || cls == "$sel.theme-surface.border-top"
internal fun isMultilineField(style: NodeStyle) = style.isTextInput || style.lineMode == LineMode.Multiline
