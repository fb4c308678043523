/*
 * Works out which colors sit behind a themed element, then rewrites the element's text or stroke
 * colors so they stay readable over them. findBackdrop and resolveBackdrop walk item lists and
 * fold each fill carrying the element's id onto the colors beneath it, using resolveElement and
 * blendPalette. resolveOverlays then layers overlapping placements by their geometry.
 * adjustElement takes the resulting backdrop and tries, in order: hiding dark shadows, skipping
 * masked labels, retinting to the skin background, and contrast searches. A null color list means
 * unknown, NoValue marks an item that does not apply, and several caches hold derived lists and
 * searched colors.
 */
package gg.telvavio.ui

import gg.telvavio.ui.theme.Brush
import gg.telvavio.ui.theme.ColorUtils
import gg.telvavio.ui.theme.Skin
import gg.telvavio.ui.theme.Variant
import kotlin.math.abs

/**
 * Resolves the colors that actually back an element, then adapts that element to contrast
 * against them.
 */
public class ThemeColorResolver(skin: Skin) {
    /**
     * Skin accent colors, forced fully opaque and deduplicated. isNearPalette compares backdrop
     * colors against these to decide whether retinting applies.
     */
    private val palette: List<DawnColor> = listOf(
        skin.palette.accent,
        skin.palette.accentAlt,
        skin.getButton(Variant.TabSelected).normal.background.color,
        skin.getButton(Variant.Primary).normal.background.color,
    ).map { DawnColor(it.argb or 0xFF000000L) }.distinct()
    private val background: DawnColor = skin.palette.background
    /**
     * True when the skin's base color has luminance above 0.5. In that case adjustElement hides
     * dark shadow labels and strokes.
     */
    private val isDark: Boolean = ColorUtils.luminance(skin.palette.background) > 0.5
    /**
     * Null when the icon set uses an image, since its colors cannot be known. Otherwise it is
     * built from the icon set's single color.
     */
    public val overlays: List<DawnColor>? = if (skin.iconSet.image != null) null
        else colorVariants(skin.iconSet.fill.color)

    /**
     * The bounds of an element's fill together with the backdrop colors resolved for it.
     * [colors] is null when those colors cannot be known.
     */
    public class Placement(
        public val bounds: Rect,
        public val colors: List<DawnColor>?,
    )

    /**
     * Walk one item list and return the colors backing [elementId], starting from [backdrop].
     * Items that do not apply leave the colors unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    public fun resolveBackdrop(items: List<Item>, elementId: String, backdrop: List<DawnColor>?): List<DawnColor>? {
        // A null result from one item is kept and passed to later items, so a later opaque fill
        // can make the colors known again through blendPalette.
        var colors = backdrop
        for (index in 0 until items.size) {
            val next = resolveElement(items[index], elementId, colors)
            // Identity check against the sentinel. Null is a real result meaning unknown, so only
            // NoValue leaves the colors as they were.
            if (next !== NoValue) colors = next as List<DawnColor>?
        }
        return colors
    }

    /**
     * Return the colors [element] paints when it carries [elementId], blended over [backdrop].
     * Returns [NoValue] when the element does not apply; null when the colors cannot be known,
     * as for an image fill or a matching label-only element.
     */
    private fun resolveElement(element: Item, elementId: String, backdrop: List<DawnColor>?): Any? { return when (element) {
        is Item.FillRect -> {
            if (element.label != elementId) return NoValue
            // A gradient item contributes its single color scaled by the item's opacity, which the
            // trailing let then blends over the backdrop.
            colorVariants(withAlpha(element.color, element.alpha))
        }

        is Item.FillLayer -> {
            if (element.label != elementId) return NoValue
            // The fill's own brush takes precedence over its plain color.
            // scaleAlpha no-ops at opacity 1.
            val style = element.style
            val brush = style?.background
            // colorsFor gives null only for an image brush. A missing brush therefore falls back
            // to the element's plain color, while an image brush makes the result unknown at once
            // and skips the blend.
            val fillColors = brush?.let { colorsFor(it) } ?: when {
                brush is Brush.ImageBrush -> return null
                else -> colorVariants(element.color)
            }
            // Both opacities multiply: 0.8 on the layer and 0.5 on its style give 0.4, applied to
            // every fill color.
            val opacity = element.alpha * (style?.opacity ?: 1f)
            scaleAlpha(fillColors, opacity)
        }

        is Item.ShimmerLayer -> {
            if (element.label != elementId) return NoValue
            // Shimmer and shadow items share the same stop handling, and with no stops their start
            // and end colors are used.
            buildSwatches(element.stops, element.start, element.end, element.alpha)
        }

        is Item.RadialGradient -> {
            if (element.label != elementId) return NoValue
            buildSwatches(element.stops, element.start, element.end, element.alpha)
        }

        is Item.NineSlice, is Item.TextureSlice -> return when (elementId(element)) {
            // A matching label-only element returns null directly and bypasses blendPalette,
            // because its painted colors cannot be known.
            elementId -> null
            else -> NoValue
        }

        else -> return NoValue
    }.let { blendPalette(it, backdrop) }
    }

    /**
     * Find [element]'s backdrop among the item lists of three successive passes when contrast
     * fix-up is on, null otherwise. Each list is scanned from its start index.
     */
    @Suppress("UNCHECKED_CAST")
    public fun findBackdrop(
        element: Element,
        firstItems: List<Item>, firstStart: Int,
        secondItems: List<Item>, secondStart: Int,
        thirdItems: List<Item>, thirdStart: Int,
    ): Placement? {
        // Elements that opt out of contrast fix-up, or are invisible, get no placement at all.
        if (!element.adjustsContrast || element.opacity <= 0f) return null
        val elementId = element.node.id
        // Blend each matching fill's colors onto whatever already painted beneath, starting transparent.
        var matched = false
        // Starting from one transparent color gives the first fill something to blend against,
        // while an opaque single-color fill simply replaces it.
        var colors: List<DawnColor>? = TransparentBackdrop
        for (pass in 0 until 3) {
            val items = when (pass) { 0 -> firstItems; 1 -> secondItems; else -> thirdItems }
            val start = when (pass) { 0 -> firstStart; 1 -> secondStart; else -> thirdStart }
            // Passes run in fixed order, and the first qualifying shape, named or tagged item ends
            // the search at once, even after fills have already matched.
            for (index in start until items.size) when (val item = items[index]) {
                is Item.Picture -> {
                    // Only a shape over 48 on its longer side, with no stroke and at least half
                    // opaque, counts as the element's own fill. Smaller or stroked shapes with the
                    // id are skipped.
                    if (item.label == elementId && item.strokeColor == null && item.alpha >= 0.5f &&
                        maxOf(item.bounds.width, item.bounds.height) > UiIconSpanDp
                    ) {
                        return Placement(
                            element.bounds,
                            ReadableColors.colorResolver(item.assetId)?.let {
                                // The resolved asset color is forced opaque and then takes the
                                // shape's opacity. An asset the resolver cannot map yields a
                                // placement with unknown colors.
                                listOf(withAlpha(DawnColor(it.argb or 0xFF000000L), item.alpha))
                            },
                        )
                    }
                }
                is Item.NineSlice ->
                    if (item.label == elementId) return Placement(element.bounds, null)
                is Item.TextureSlice ->
                    if (item.label == elementId) return Placement(element.bounds, null)
                else -> if (styledId(item) == elementId) {
                    // Set for every styled item carrying the id. Without any such item the element
                    // has no backdrop of its own, and null is returned.
                    matched = true
                    val next = resolveElement(item, elementId, colors)
                    if (next !== NoValue) colors = next as List<DawnColor>?
                }
            }
        }
        if (!matched) return null
        // Unknown colors still produce a placement, so resolveOverlays can propagate the unknown
        // state.
        if (colors == null) return Placement(element.bounds, null)
        // Drop fully transparent swatches unless none of them is transparent.
        val adjusted = when {
            matchesAlphaState(colors, hasOpaque = false) -> colors
            else -> colors.filter { (it.argb ushr 24) > 0L }
        }
        // If every color was fully transparent, the filtered list is empty and takeIf turns it
        // into a null result.
        return adjusted.takeIf { it.isNotEmpty() }?.let { Placement(element.bounds, it) }
    }

    /**
     * Flow [background] through the placements overlapping [bounds]: one that fully covers [bounds]
     * blends over the current colors, one that covers it only partly (by at least 3) is combined
     * with them, and one with unknown colors makes the result unknown.
     */
    public fun resolveOverlays(
        background: List<DawnColor>?,
        placements: List<Placement>,
        bounds: Rect,
    ): List<DawnColor>? {
        // A null background stays unknown until a placement that fully covers bounds with opaque
        // colors supplies them through blendPalette.
        var colors = background
        for (placement in placements) {
            val fill = placement.colors
            if (!overlaps(placement.bounds, bounds)) continue
            // overlapArea is the smaller of the overlap's width and height, so a 100-wide strip
            // overlapping only 2 units vertically is skipped as a partial cover.
            if (!contains(placement.bounds, bounds) && overlapArea(placement.bounds, bounds) < 3f) continue
            val next = when {
                fill == null -> null
                // Full cover blends the fill over the current colors. Partial cover keeps the
                // current colors visible beside the blended ones through blendAgainst. Partial
                // cover over unknown colors stays unknown.
                contains(placement.bounds, bounds) -> blendPalette(fill, colors)
                colors != null -> blendAgainst(fill, backdrop = colors)
                else -> null
            }
            // Each accepted placement replaces the running result, so a later fill with unknown
            // colors discards earlier known ones.
            colors = next
        }
        return colors
    }

    /**
     * Rewrite one element so it reads against [backdrop], or return it unchanged when the
     * backdrop is unknown or nothing needs to change.
     */
    public fun adjustElement(
        element: Item,
        backdrop: List<DawnColor>?,
        icon: Boolean,
        label: Boolean,
        lenient: Boolean,
        labelMask: Map<Long, Set<Long>>?,
    ): Item {
        // Checked before the null-backdrop return, so dark shadows are hidden even when nothing is
        // known about what lies behind them.
        if (isDark && needsDarkBackdrop(element)) return stripEffects(element)
        if (backdrop == null) return element
        // labelMask is keyed by a label color's RGB with alpha stripped. When each source color,
        // either the gradient stops or the plain color, maps to a set holding every backdrop RGB,
        // the label is returned unchanged. A source missing from the map fails the check.
        if (labelMask != null && element is Item.Label &&
            (element.color.argb ushr 24) != 0L && backdrop.isNotEmpty() && run {
                val sources = element.gradient?.let { listOfNotNull(it.start, it.gap, it.end) }
                    ?: listOf(element.color)
                sources.all { source ->
                    labelMask[source.argb and 0xFFFFFFL]?.let { sectors ->
                        backdrop.all { (it.argb and 0xFFFFFFL) in sectors }
                    } == true
                }
            }
        ) return element
        // Retinting applies only when every backdrop color lies near the skin palette. A null
        // retint falls through to the later steps.
        if (icon && backdrop.all { isNearPalette(it) }) retintElement(element, backdrop)?.let { return it }
        // Strict label mode tries the 4.5 threshold first. A null from adjustForContrast means the
        // element is out of scope there, so the per-type adjustment runs instead.
        if (label && !lenient) adjustForContrast(element, backdrop)?.let { return it }
        return when (element) {
            is Item.Label -> adjustText(element, backdrop, lenient)
            is Item.Picture -> adjustShape(element, backdrop)
            else -> element
        }
    }

    /**
     * Returns the element unchanged when it already passes, a copy when it fails, and null when it
     * is out of scope: a blank, hidden, shadow or gradient label, or an unstroked, brushed,
     * transparent, large or white-logo shape.
     */
    private fun adjustForContrast(element: Item, backdrop: List<DawnColor>): Item? = when (element) {
        is Item.Label -> when {
            element.text.isBlank() || element.alpha <= 0f || element.label.endsWith("-shadow") -> null
            element.gradient != null -> null
            meetsContrast(element.color, element.alpha, backdrop, MinTextAlpha) -> element
            else -> element.copy(color = pickTextColor(element.color, element.alpha, backdrop))
        }

        is Item.Picture -> {
            val stroke = element.strokeColor
            val size = element.bounds
            when {
                element.alpha <= 0f -> null
                ReadableColors.isWhiteLogoAsset(element.assetId) -> null
                element.strokeBrush != null || stroke == null -> null
                stroke.argb ushr 24 == 0L -> null
                maxOf(size.width, size.height) > UiIconSpanDp -> null
                // Shapes need only 3.0 to pass here, but a failing stroke is replaced through
                // pickTextColor, which aims for the 4.5 text threshold.
                meetsContrast(stroke, element.alpha, backdrop, MinShapeContrast) -> element
                else -> element.copy(strokeColor = pickTextColor(stroke, element.alpha, backdrop))
            }
        }
        else -> null
    }

    private fun adjustShape(element: Item.Picture, backdrop: List<DawnColor>): Item {
        // Invisible shapes, or shapes over 320 on their longer side, keep their colors.
        if (element.alpha <= 0f || maxOf(element.bounds.width, element.bounds.height) > SmallUiIconSpanDp) return element
        if (ReadableColors.isWhiteBrandAsset(element.assetId)) return element
        val brush = element.brush
        if (brush != null) {
            // Each brush color is tested on its own, and only failing colors are searched. When
            // mapColors hands back the same brush instance, the element is kept without a copy.
            val adapted = PixelProcessor.mapColors(brush) { color ->
                if (meetsContrast(color, element.alpha, backdrop, MinShapeContrast)) color
                else searchContrastColor(color, element.alpha, backdrop, MinShapeContrast)
            }
            return if (adapted === brush) element else element.copy(brush = adapted)
        }
        val stroke = element.strokeColor
        // White logos with no stroke, or with a near-white or near-black stroke, get a stroke
        // decided by which of white and black reads better.
        if (ReadableColors.isWhiteLogoAsset(element.assetId) && element.strokeBrush == null && (
                stroke == null || ColorUtils.luminance(stroke) > 0.8 || ColorUtils.luminance(stroke) <= 0.05
            )
        ) {
            val whiteRatio = ColorUtils.minContrastRatio(withAlpha(DawnColor.white, element.alpha), backdrop)
            val blackRatio = ColorUtils.minContrastRatio(withAlpha(DawnColor.black, element.alpha), backdrop)
            // Black is chosen only when white fails 3.0 and black scores higher. For example,
            // white at 1.4 and black at 15 over a pale backdrop gives a black stroke; otherwise
            // the choice is null.
            val restored = if (whiteRatio < MinShapeContrast && blackRatio > whiteRatio) DawnColor.black else null
            // A null choice clears a near-black stroke but keeps a near-white one, and an
            // unchanged choice returns the element as is.
            return if (restored != stroke &&
                (restored != null || stroke == null || !(ColorUtils.luminance(stroke) > 0.8))
            ) element.copy(strokeColor = restored) else element
        }
        // A stroke gradient is kept only if all its stops pass. Otherwise it becomes one solid
        // stroke, preferring the skin background and else searched from the start color.
        element.strokeBrush?.let { ramp ->
            val swatches = listOfNotNull(ramp.start, ramp.gap, ramp.end)
            return if (swatches.all { meetsContrast(it, element.alpha, backdrop, MinShapeContrast) }) element
            else element.copy(strokeColor = pickFallbackColor(ramp.start, element.alpha, backdrop),
                strokeBrush = null)
        }
        return when {
            // A plain stroke that fails 3.0 is shifted by searchContrastColor, and a shape with no
            // stroke has nothing to adjust.
            stroke == null || meetsContrast(stroke, element.alpha, backdrop, MinShapeContrast) -> element
            else -> element.copy(strokeColor = searchContrastColor(stroke, element.alpha, backdrop, MinShapeContrast))
        }
    }

    private fun adjustText(element: Item.Label, backdrop: List<DawnColor>, lenient: Boolean): Item {
        if (element.text.isBlank() || element.alpha <= 0f || element.label.endsWith("-shadow")) return element
        // Prominent text and lenient mode both use the lower 3.0 threshold, while other text needs
        // 4.5.
        val minAlpha = when {
            isProminentText(element) -> MinProminentTextAlpha
            lenient -> MinProminentTextAlpha
            else -> MinTextAlpha
        }
        val gradient = element.gradient
        if (gradient != null) {
            // As with shape strokes, a failing gradient collapses to a single searched color taken
            // from its start stop.
            val swatches = listOfNotNull(gradient.start, gradient.gap, gradient.end)
            return if (swatches.all { meetsContrast(it, element.alpha, backdrop, minAlpha) }) element
            else element.copy(
                color = searchContrastColor(gradient.start, element.alpha, backdrop, minAlpha),
                gradient = null,
            )
        }
        return if (meetsContrast(element.color, element.alpha, backdrop, minAlpha)) element
        else element.copy(color = searchContrastColor(element.color, element.alpha, backdrop, minAlpha))
    }

    private fun blendPalette(fill: List<DawnColor>, backdrop: List<DawnColor>?): List<DawnColor>? {
        // uniform is true when every fill color is fully opaque, which includes an empty fill.
        val uniform = matchesAlphaState(fill, hasOpaque = true)
        // A translucent fill over unknown colors cannot be known, while an opaque fill hides
        // whatever lies beneath it.
        if (backdrop == null) return if (uniform) fill else null
        if (uniform && fill.size == 1) return fill
        // The uniformResult flag separates this cache entry from the one blendAgainst stores for
        // the same pair.
        ListCache.getPair(fill, backdrop, alt = false)
            ?.let { return it }
        val blended = when {
            // Opaque fills keep only their own colors. Translucent ones are composited over each
            // backdrop color, so 2 fills over 3 backdrop colors give up to 6 results, always
            // capped at 8.
            uniform -> fill.distinct().take(8)
            else -> fill
                .flatMap { draw -> backdrop.map { under -> ColorUtils.compositeOver(draw, under) } }
                .distinct().take(8)
        }
        ListCache.putPair(fill, backdrop, alt = false, blended)
        return blended
    }
    private fun blendAgainst(fill: List<DawnColor>, backdrop: List<DawnColor>): List<DawnColor>? {
        val under = blendPalette(fill, backdrop)
            ?: return null
        ListCache.getPair(under, backdrop, alt = true)?.let { return it }
        // Backdrop colors come first, so they win when the cap of 8 bites: 6 backdrop colors plus
        // 4 blended ones keep only the first 2 blended.
        val combined = (backdrop + under).distinct().take(8)
        ListCache.putPair(under, backdrop, alt = true, combined)
        return combined
    }

    private fun scaleAlpha(colors: List<DawnColor>, opacity: Float): List<DawnColor> {
        // Opacity at or above 1 returns the same list instance. Other results are cached per list
        // and opacity.
        if (opacity >= 1f) return colors
        val cached = ListCache.getBySize(colors, opacity)
        return cached ?: colors.map { withAlpha(it, opacity) }
            .also { ListCache.putBySize(colors, opacity, it) }
    }

    private fun colorVariants(color: DawnColor): List<DawnColor> = ListCache.getSingleton(color)

    private fun colorsFor(brush: Brush): List<DawnColor>? {
        if (brush is Brush.ImageBrush) return null
        // Image brushes return before this lookup, so only brushes with readable colors are ever
        // stored.
        ListCache.getByKey(brush)?.let { return it }
        // collectColors is null only for image brushes, already excluded above, so orEmpty serves
        // only the type.
        val colors = collectColors(brush).orEmpty()
        ListCache.putByKey(brush, colors)
        return colors
    }

    private fun collectColors(brush: Brush): List<DawnColor>? = when (brush) {
        is Brush.SolidBrush -> listOf(brush.color)
        is Brush.AngleBrush -> brush.stops.map { it.color }
        is Brush.LinearGradientBrush -> brush.stops.map { it.color }
        is Brush.ColorListBrush -> brush.colors
        is Brush.NamedColorBrush -> listOf(brush.color)
        is Brush.RadialGradientBrush -> brush.stops.map { it.color }
        is Brush.ImageBrush -> null
    }

    private fun buildSwatches(stops: List<ColorStop>, start: DawnColor, end: DawnColor, opacity: Float): List<DawnColor> {
        // With no stops, the start and end colors stand in. Raw stop colors are cached before
        // opacity scaling, so different opacities reuse one entry.
        if (stops.isEmpty()) return scaleAlpha(listOf(start, end), opacity)
        ListCache.getByItems(stops)?.let { return scaleAlpha(it, opacity) }
        val colors = stops.map { it.color }
        ListCache.putByItems(stops, colors)
        return scaleAlpha(colors, opacity)
    }

    private fun withAlpha(color: DawnColor, alpha: Float): DawnColor {
        // The existing alpha is multiplied rather than replaced: alpha 204 at 0.5 gives 102, and a
        // negative factor clamps to 0.
        if (alpha >= 1f) return color
        val sourceAlpha = (color.argb ushr 24) and 0xFFL
        val scaled = (sourceAlpha * alpha.coerceIn(0f, 1f)).toLong()
        val a = scaled.coerceIn(0L, 255L)
        return DawnColor((a shl 24) or (color.argb and 0xFFFFFFL))
    }

    /**
     * With hasOpaque true, returns whether every color has alpha 255; with false, whether none has
     * alpha 0. An empty list yields true either way.
     */
    private fun matchesAlphaState(colors: List<DawnColor>, hasOpaque: Boolean): Boolean {
        for (color in colors) {
            val alpha = color.argb ushr 24
            val match = if (hasOpaque) alpha != 255L else alpha == 0L
            if (match) return false
        }
        return true
    }

    /**
     * Label-only items answer with their own id, the fill types defer to styledId, and all other
     * items have none.
     */
    private fun elementId(element: Item): String? = when (element) {
        is Item.NineSlice -> element.label
        is Item.TextureSlice -> element.label
        else -> styledId(element)
    }

    private fun styledId(element: Item): String? = when (element) {
        is Item.FillRect -> element.label
        is Item.FillLayer -> element.label
        is Item.ShimmerLayer -> element.label
        is Item.RadialGradient -> element.label
        else -> null
    }

    /**
     * Sentinel for an item that does not apply, kept apart from null, which means the colors are
     * unknown.
     */
    private object NoValue

    private object ColorCache {
        /**
         * Holds up to 2048 searched colors keyed by foreground ARGB, opacity, the whole backdrop
         * list and the threshold. Data-class equality lets equal backdrop lists share an entry.
         */
        private val cache = LruCache<CacheKey, DawnColor>(2048)

        fun getOrCompute(
            color: DawnColor,
            opacity: Float,
            backdrop: List<DawnColor>,
            minAlpha: Double,
            compute: () -> DawnColor,
        ): DawnColor = cache.getOrCompute(CacheKey(color.argb, opacity, backdrop, minAlpha), compute)
    }

    private data class CacheKey(
        val foregroundArgb: Long,
        val opacity: Float,
        val backdrop: List<DawnColor>,
        val minAlpha: Double,
    )

    private companion object {
        /**
         * Longer-side limit: above it a matching shape counts as a fill in findBackdrop, and
         * adjustForContrast leaves the shape's stroke alone.
         */
        const val UiIconSpanDp: Float = 48f
        /**
         * Longer-side limit above which adjustShape leaves shapes alone.
         */
        const val SmallUiIconSpanDp: Float = 320f
        /**
         * Contrast-ratio thresholds: 4.5 for ordinary text, 3.0 for prominent text and for shapes.
         */
        const val MinTextAlpha: Double = 4.5
        const val MinProminentTextAlpha: Double = 3.0
        const val MinShapeContrast: Double = 3.0
        val BoldTextStyles: Set<TextRole> = setOf(TextRole.Button, TextRole.Title, TextRole.Display)
        val TransparentBackdrop: List<DawnColor> = listOf(DawnColor.transparent)
    }

    /**
     * Uses strict comparisons, so rectangles that only share an edge do not overlap: x 0..10 and x
     * 10..20 fail 10 < 10.
     */
    private fun overlaps(a: Rect, b: Rect): Boolean =
        a.x < b.x + b.width && b.x < a.x + a.width && a.y < b.y + b.height && b.y < a.y + a.height

    /**
     * Returns the smaller overlap extent, not a product, so an overlap 50 wide by 5 high gives 5.
     * It is negative for disjoint rectangles, but the caller checks overlaps first.
     */
    private fun overlapArea(a: Rect, b: Rect): Float =
        minOf(
            minOf(a.x + a.width, b.x + b.width) - maxOf(a.x, b.x),
            minOf(a.y + a.height, b.y + b.height) - maxOf(a.y, b.y),
        )

    /**
     * Edges are inclusive, so a rectangle contains an identical one.
     */
    private fun contains(outer: Rect, inner: Rect): Boolean =
        outer.x <= inner.x && outer.y <= inner.y &&
            outer.x + outer.width >= inner.x + inner.width &&
            outer.y + outer.height >= inner.y + inner.height

    /**
     * Display and Title roles are always prominent, while Button text is prominent only when
     * ColorUtils counts its size as large bold text.
     */
    private fun isProminentText(element: Item.Label): Boolean =
        ColorUtils.isLargeText(element.fontSize, bold = element.role in BoldTextStyles) ||
            element.role == TextRole.Display ||
            element.role == TextRole.Title

    /**
     * The element's opacity is folded into the color first, and the worst ratio across all
     * backdrop colors must reach the threshold.
     */
    private fun meetsContrast(color: DawnColor, alpha: Float, backdrop: List<DawnColor>, minAlpha: Double) =
        ColorUtils.minContrastRatio(withAlpha(color, alpha), backdrop) >= minAlpha

    private fun pickTextColor(color: DawnColor, alpha: Float, backdrop: List<DawnColor>): DawnColor {
        // Holds the foreground's own alpha bits. opaque() puts them onto each candidate RGB, so
        // the original transparency is kept.
        val backdropAlpha = color.argb and 0xFF000000L
        fun opaque(withAlpha: DawnColor) = (backdropAlpha or (withAlpha.argb and 0x00FFFFFFL)).let(::DawnColor)
        val accentClass = opaque(background)
        // The skin background is tried first. Then whichever of white and black has the better
        // worst-case ratio is used, searched further if even that fails 4.5.
        if (meetsContrast(accentClass, alpha, backdrop, MinTextAlpha)) return accentClass
        val candidates = listOf(DawnColor.white, DawnColor.black).map(::opaque)
        val best = candidates.maxWith(compareBy { candidate ->
            ColorUtils.minContrastRatio(withAlpha(candidate, alpha), backdrop)
        })
        return if (meetsContrast(best, alpha, backdrop, MinTextAlpha)) best
        else searchContrastColor(best, alpha, backdrop, MinTextAlpha)
    }

    private fun pickFallbackColor(color: DawnColor, alpha: Float, backdrop: List<DawnColor>): DawnColor {
        // The skin background keeps its own alpha here, unlike in pickTextColor.
        if (meetsContrast(background, alpha, backdrop, MinShapeContrast)) return background
        return searchContrastColor(color, alpha, backdrop, MinShapeContrast)
    }

    private fun searchContrastColor(color: DawnColor, alpha: Float, backdrop: List<DawnColor>, minAlpha: Double): DawnColor =
        ColorCache.getOrCompute(color, alpha, backdrop, minAlpha) {
            // The search runs on the opacity-scaled color but keeps only its RGB, restoring the
            // original alpha so opacity is not applied twice when drawn.
            ColorUtils.ensureContrastAgainst(withAlpha(color, alpha), backdrop, minAlpha)
                .let { (color.argb and 0xFF000000L) or (it.argb and 0x00FFFFFFL) }
                .let(::DawnColor)
        }

    /**
     * Qualifies only shadow-named labels with luminance under 0.2, or shadow-named shapes whose
     * stroke is under 0.2. A shape without a stroke never qualifies.
     */
    private fun needsDarkBackdrop(element: Item): Boolean = when (element) {
        is Item.Label -> isShadowId(element.label) && ColorUtils.luminance(element.color) < 0.2
        is Item.Picture -> isShadowId(element.label) && element.strokeColor?.let(ColorUtils::luminance)
            ?.let { it < 0.2 } == true
        else -> false
    }

    /**
     * Matches ids ending in -shadow or containing -shadow- anywhere.
     */
    private fun isShadowId(id: String): Boolean =
        id.endsWith("-shadow") || id.endsWith("-icon-shadow") || "-shadow-" in id

    /**
     * Hides the element by zeroing its opacity rather than removing it, and other item types pass
     * through unchanged.
     */
    private fun stripEffects(element: Item): Item = when (element) {
        is Item.Label -> element.copy(alpha = 0f)
        is Item.Picture -> element.copy(alpha = 0f)
        else -> element
    }

    /**
     * Sums the absolute red, green and blue differences, ignoring alpha. For 0x3366FF against
     * 0x3A60F0 that is 7 + 6 + 15 = 28, within 36, so it counts as near.
     */
    private fun isNearPalette(color: DawnColor): Boolean = palette.any { palette ->
        val distance = abs(palette.channelOf(16) - color.channelOf(16)) +
            abs(palette.channelOf(8) - color.channelOf(8)) +
            abs(palette.channelOf(0) - color.channelOf(0))
        distance <= 36
    }

    private fun retintElement(element: Item, backdrop: List<DawnColor>): Item? = when (element) {
        is Item.Label -> {
            if (element.text.isBlank() || element.label.endsWith("-shadow")) null
            else {
                // Uses the skin background RGB with the label's own alpha. On success, any
                // gradient is also dropped.
                val tint = background.withAlphaBits(element.color.argb and 0xFF000000L)
                tint.takeIf { meetsContrast(it, element.alpha, backdrop, MinTextAlpha) }?.let {
                    element.copy(color = it, gradient = null)
                }
            }
        }
        is Item.Picture -> {
            // Shapes with no stroke have nothing to retint. The skin background replaces the
            // stroke only if it reaches 3.0, and this also clears a stroke gradient.
            if (element.strokeColor == null && element.strokeBrush == null) null
            else background.takeIf { meetsContrast(it, element.alpha, backdrop, MinShapeContrast) }
                ?.let { element.copy(strokeColor = it, strokeBrush = null) }
        }
        else -> null
    }

    /**
     * Extracts the 8-bit channel at the given shift: 16 for red, 8 for green, 0 for blue.
     */
    private fun DawnColor.channelOf(shift: Int): Int = ((argb shr shift) and 0xFFL).toInt()

    /**
     * Keeps this color's RGB under the given alpha bits, which must already sit in the top byte.
     */
    private fun DawnColor.withAlphaBits(opacityBits: Long): DawnColor =
        DawnColor(opacityBits or (argb and 0x00FFFFFFL))
}
