/*
 * Builds the preview artwork for one perk card: addPreview picks one of nine layouts by
 * PreviewType, and each layout calls shared helpers that add panels, labels, images, figures and
 * animated elements to a ComponentScope. Positions are written in an unscaled layout space centred
 * on width. Top-level elements pass through scaleX/scaleY, which add the offset and apply scale.
 * Elements nested inside a group use plain value * scale, because their coordinates are relative
 * to that group. The premium flag switches almost every layout between a plain variant and a gold
 * variant, and every element name is built from key plus a suffix.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.Border
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Easing
import gg.telvavio.ui.EffectParams
import gg.telvavio.ui.FillMode
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue

/**
 * Places one preview: offsetX, offsetY and scale map layout units to screen units, and maxWidth
 * caps the width of the bottom bar in the market layout. No property is reassigned after
 * construction, so every call works from the same placement.
 */
class ItemPreview(
    private val renderer: CardRenderer,
    private val key: String,
    private val premium: Boolean,
    private val offsetX: Float,
    private val offsetY: Float,
    private val scale: Float,
    private val maxWidth: Float,
) {
    // Horizontal centre line of the preview area
    private val width = 264f
    /**
     * A getter rather than a stored value, so each access reads renderer.content again instead of
     * a copy taken at construction.
     */
    private val theme get() = renderer.content.theme

    /**
     * Maps an absolute layout x to screen space, for example offsetX 10 and scale 0.5 turn 264
     * into 10 + 132 = 142. Use it only for elements added straight to the preview scope, not to
     * children of a group.
     */
    private fun scaleX(value: Float) = offsetX + value * scale
    private fun scaleY(value: Float) = offsetY + value * scale

    /**
     * Single entry point: the when is exhaustive over PreviewType, so adding a new type will not
     * compile until it gets a layout here.
     */
    fun addPreview(parent: ComponentScope, type: PreviewType) {
        when (type) {
            // The page count is clamped to 1..8 inside addEmoteWheel, so any value returned by
            // countFromPerk is safe to pass.
            PreviewType.EmoteWheel -> addEmoteWheel(parent, renderer.countFromPerk(premium))
            PreviewType.BonusLineup -> addTileGrid(parent)
            PreviewType.NameStyling -> addNameStyling(parent)
            PreviewType.DisplayRank -> addDisplayRank(parent)
            PreviewType.RankColor -> addRankColor(parent)
            PreviewType.CosmeticMarket -> addCosmeticMarket(parent)
            PreviewType.CustomThemes -> addThemeSwatches(parent)
            PreviewType.AnimatedBackgrounds -> addAnimatedScreen(parent)
            PreviewType.AdFree -> addAdFreeWindow(parent)
        }
    }

    /**
     * Adds a named group sized to the scaled rectangle, styled by decorate and then given layer.
     * Optional children are built inside the same group.
     */
    private fun addFramedPanel(
        parent: ComponentScope,
        suffix: String,
        x: Float,
        y: Float,
        w: Float,
        h: Float,
        layer: Int,
        decorate: (StyleBuilder) -> Unit,
        children: (ComponentScope) -> Unit = {},
    ) {
        parent.group(suffix) {
            with(renderer) { addPanel(scaleX(x), scaleY(y), w * scale, h * scale) }
            style {
                decorate(it)
                // setLayer runs after decorate, so a layer set inside decorate is always
                // overridden by the layer argument.
                it.setLayer(layer)
            }
            // Children receive the group scope, so their coordinates start at the panel's top-left
            // and must be scaled without the offset.
            children(this)
        }
    }

    /**
     * Adds a figure through EffectFactory at a scaled absolute position, with height multiplied by
     * scale.
     */
    private fun addFigure(
        parent: ComponentScope,
        suffix: String,
        x: Float,
        y: Float,
        height: Float,
        figure: EmoteType,
        layer: Int = 17,
        gold: List<Keyframe> = emptyList(),
    ) {
        // Gold keyframes are replaced by an empty list when not premium, so callers can pass them
        // for both variants.
        EffectFactory.addLauncherCard(
            parent, suffix, scaleX(x), scaleY(y), height * scale, premium, figure,
            renderer.uiScale, layer, if (premium) gold else emptyList(),
        )
    }

    /**
     * Forwards to the renderer's addStyledText with every size scaled, including the corner
     * radius. x and y are treated as absolute layout positions, so they also get the offset.
     */
    private fun addAssetBox(
        parent: ComponentScope,
        suffix: String,
        asset: String,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        corner: Float,
        fallback: Color,
        filter: Boolean = false,
        fillWidth: Boolean = false,
        layer: Int = 21,
        fit: FillMode? = null,
    ) {
        with(renderer) {
            parent.addStyledText(
                suffix, asset, scaleX(x), scaleY(y), width * scale, height * scale,
                corner * scale, fallback, filter, fillWidth, layer, fit = fit,
            )
        }
    }

    /**
     * Measures the label, adds it at a scaled absolute position, and returns the unscaled width.
     * Callers then advance their layout cursor in layout units.
     */
    private fun addMeasuredLabel(
        parent: ComponentScope,
        suffix: String,
        label: String,
        x: Float,
        y: Float,
        font: Float,
        pad: Float,
        height: Float,
        bg: Color,
        fg: Color,
        corner: Float,
        layer: Int,
        stroke: Color? = null,
    ): Float {
        val w = measureText(label, font, pad)
        with(renderer) {
            parent.addMeasuredLabel(
                suffix, label, scaleX(x), scaleY(y), w * scale, height * scale,
                font * scale, bg, fg, corner * scale, layer, stroke,
            )
        }
        return w
    }

    /**
     * Width is the bold text width plus the padding on both sides, for example 40 of text with pad
     * 7 gives 54.
     */
    private fun measureText(label: String, font: Float, pad: Float): Float {
        return TextMeasurer.measureBold(label, font) + pad * 2f
    }

    /**
     * Adds an icon label at an absolute position. Only a width is passed, scaled like the
     * position.
     */
    private fun addLabel(
        parent: ComponentScope,
        suffix: String,
        label: String,
        x: Float,
        y: Float,
        w: Float,
        bg: Color,
        layer: Int,
    ) {
        with(renderer) {
            parent.addIconLabel(suffix, label, scaleX(x), scaleY(y), w * scale, bg, layer)
        }
    }

    /**
     * Adds an image whose label is the given asset key, fitted with Contain so the whole asset
     * stays visible inside w by h. The caption is set only when it is non-blank, and anim may be
     * null, which leaves the card without an animation.
     */
    private fun addDeferredLabel(
        parent: ComponentScope,
        suffix: String,
        labelKey: String,
        x: Float,
        y: Float,
        w: Float,
        h: Float,
        layer: Int,
        caption: String = "",
        anim: Animation? = null,
    ) {
        parent.image(suffix) {
            label(TextValue.literal(labelKey))
            with(renderer) { addPanel(scaleX(x), scaleY(y), w * scale, h * scale) }
            style {
                it.setImageFit(ImageFit.Contain)
                it.setLayer(layer)
            }
            card {
                it.setClip(false)
                if (caption.isNotBlank()) it.setLabel(caption)
                it.setAnimation(anim)
            }
        }
    }

    /**
     * Adds a square image of side width, or nothing at all when imageKey is null, which happens
     * when pickSlotText finds no slot names. Coordinates are scaled without the preview offset, so
     * it is meant for use inside a group. The offsetX and offsetY parameters shadow the class
     * fields and are used here only as the image offset style.
     */
    private fun addDeferredPanel(
        parent: ComponentScope,
        suffix: String,
        imageKey: String?,
        x: Float,
        y: Float,
        width: Float,
        layer: Int,
        offsetX: Float = 1f,
        offsetY: Float = 1f,
        shadow: Color? = null,
    ) {
        if (imageKey == null) return
        parent.image(suffix) {
            label(TextValue.literal(imageKey))
            with(renderer) { addPanel(x * scale, y * scale, width * scale, width * scale) }
            style {
                it.setImageFit(ImageFit.Contain)
                it.setOffsetX(TextValue.literal(offsetX))
                if (shadow != null) it.setShadowColor(TextValue.literal(shadow))
                it.setOffsetY(TextValue.literal(offsetY))
                it.setLayer(layer)
            }
            card { it.setClip(false) }
        }
    }

    /**
     * Adds a "?" mark across the card and, if the theme has a hint, an inset overlay with wrapped
     * hint text. Both use coordinates relative to the tile group.
     */
    private fun addMysteryCard(parent: ComponentScope, suffix: String, width: Float, height: Float) {
        with(renderer) {
            parent.addStyledText(
                "$suffix-mystery-mark", "?", 0f, 22f * scale, width * scale, 84f * scale, 40f * scale,
                Color(4294959738L), true, true, 20,
            )
        }

        // A blank or empty hint returns here, so only the question mark is drawn.
        val hint = theme.mysteryHint.takeIf { it.isNotBlank() } ?: return

        parent.group("$suffix-mystery-hint") {
            // The overlay is inset 3 on each side, matching the tile face inset in addFramedTile.
            with(renderer) { addPanel(3f * scale, 3f * scale, (width - 6f) * scale, (height - 6f) * scale) }
            style {
                it.setBackground(TextValue.literal(Color(3859942660L)))
                it.setRadius(8f * scale * renderer.uiScale)
                it.setLayer(23)
            }
            // Puts the overlay in the hover group named by the tile's suffix, the same name the
            // enclosing tile group uses.
            card { it.setHoverGroup(suffix) }
            with(renderer) {
                addStyledText(
                    "$suffix-mystery-hint-text", hint, 8f * scale, 10f * scale, (width - 22f) * scale,
                    (height - 26f) * scale, 11f * scale, Color(4294961584L),
                    centered = true, layer = 24, wrap = true,
                )
            }
        }
    }

    /**
     * Returns null when there are no slot names. Otherwise it wraps the index, so with two names
     * index 3 picks name 1.
     */
    private fun pickSlotText(index: Int): String? = renderer.content.slotNames
        .takeIf { it.isNotEmpty() }
        ?.let { it[index % it.size] }

    /**
     * Wraps EffectFactory.createElement. start and end are passed as EffectParams fields, and the
     * callers here pass fractions of the duration, for example 0.25 to 0.5.
     */
    private fun createEffect(
        type: String,
        duration: Long,
        start: Float,
        end: Float,
        delay: Long = 0L,
        fade: Float = 0.02f,
        floor: Float = 0f,
    ): Animation = EffectFactory.createElement(
        type, duration, EffectParams(start = start, end = end, fade = fade, floor = floor), delay
    )

    /**
     * The wheel sits just left of centre with the figure further left, and a row of numbered page
     * chips below. Premium adds a bonus overlay to the wheel and gold keyframes to the figure.
     */
    private fun addEmoteWheel(parent: ComponentScope, pageCount: Int) {
        // With width 264 the wheel starts at 260. addSomeWheel draws it 160 wide, so its centre is
        // 340.
        val wheelX = width - 4f
        addFigure(
            parent,
            "$key-figure",
            x = width - 132f,
            y = 210f,
            height = 1.2f,
            figure = EmoteType.WaveEmote,
            gold = listOf(Keyframe(-20f, 30f, 10f, Color(4294959738L), 400L)),
        )

        if (premium) {
            addSomeWheel(
                parent, "$key-wheel",
                bg = "asset.launcher.gold.wheel-6-base",
                active = "asset.launcher.gold.wheel-6-bonus",
                x = wheelX,
                darkColor = Color(4293505599L),
                accent = Palettes.accent,
                layer = 17,
            )
        } else {
            addSomeWheel(
                parent, "$key-wheel",
                bg = "asset.launcher.gold.wheel-4", active = null,
                x = wheelX, darkColor = Color(4282006074L), accent = null, layer = 17,
            )
        }

        val page = 20f
        val gap = 5f
        // The clamp keeps the row between one and eight chips, even when the count is zero or very
        // large.
        val visible = pageCount.coerceIn(1, 8)
        // Centres the row under the wheel centre: 3 chips give a total width of 3*20 + 2*5 = 70,
        // so the first chip starts at 340 - 35 = 305.
        var pageX = wheelX + 80f - (visible * page + (visible - 1) * gap) / 2f
        repeat(visible) { index ->
            val accent = index == 0
            val fill = if (!premium) Color(4280953386L) else if (accent) Palettes.accent else Color(620746330L)
            val text = if (!premium) Color(4288322202L) else if (accent) Palettes.dark else Color(4293450152L)
            val outline = if (premium && !accent) Color(1509938778L) else null
            with(renderer) {
                parent.addMeasuredLabel(
                    "$key-page-$index", (index + 1).toString(),
                    scaleX(pageX), scaleY(204f), page * scale, page * scale,
                    11f * scale, fill, text, 6f * scale, 21, outline,
                )
            }
            // Advances in unscaled units. scaleX is applied only when the chip is added.
            pageX += page + gap
        }
    }

    /**
     * Draws a round shadow under the wheel, then the wheel icon. When both an active asset and an
     * accent colour are given, the bonus icon is drawn over the same rectangle.
     */
    private fun addSomeWheel(
        parent: ComponentScope,
        suffix: String,
        bg: String,
        active: String?,
        x: Float,
        darkColor: Color,
        accent: Color?,
        layer: Int,
    ) {
        // The shadow is a 140 square with radius 70, half its side, so it is drawn as a circle. It
        // is shifted 10 right and 16 down from the 160-wide icon.
        addFramedPanel(parent, "$suffix-shadow", x + 10f, 52f, 140f, 140f, layer, {
            it.setRadialGradient(Color(1711276032L), Color(0L), centerX = 0.5f, centerY = 0.5f)
            it.setRadius(70f * scale * renderer.uiScale)
        })
        addLabel(parent, "$suffix-slots", bg, x, 36f, 160f, darkColor, layer)
        // Both values must be non-null. The plain variant passes null for both, so only the base
        // wheel is drawn.
        if (active != null && accent != null) {
            addLabel(parent, "$suffix-bonus", active, x, 36f, 160f, accent, layer)
        }
    }

    /**
     * Lays out four tiles in a row. The first three are normal slot tiles, and the fourth is
     * either a locked placeholder or, in premium, a highlighted bonus tile with a glow and a badge
     * chip.
     */
    private fun addTileGrid(parent: ComponentScope) {
        val w = 108f
        val h = 150f
        val gap = 14f
        // Centres the row on width: four 108 tiles with three 14 gaps span 474, so startX = 264 -
        // 237 = 27 and the tiles start at 27, 149, 271 and 393.
        val startX = width - (w * 4f + gap * 3f) / 2f
        val y = 40f
        repeat(4) { index ->
            val tileKey = "$key-tile-$index"
            val tileX = startX + index * (w + gap)
            when {
                index < 3 -> addFramedTile(parent, tileKey, tileX, y, w, h, pickSlotText(index), bonus = false)

                // Plain variant of the fourth tile: a dark framed panel holding a lock icon.
                !premium -> addFramedPanel(parent, tileKey, tileX, y, w, h, 18, {
                    it.setBackground(TextValue.literal(Color(4279374354L)))
                    it.setOutline(
                        Border(
                            TextValue.literal(Color(4282006074L)),
                            TextValue.literal(2f * scale * renderer.uiScale),
                            inset = true,
                        )
                    )
                    it.setRadius(10f * scale * renderer.uiScale)
                }, {
                    with(renderer) {
                        // The lock is centred in the tile: with a 24 icon, x = 108/2 - 12 = 42 and
                        // y = 150/2 - 12 = 63, relative to the panel.
                        it.addIconLabel(
                            "$tileKey-lock", "asset.launcher.gold.lock",
                            (w / 2f - 12f) * scale, (h / 2f - 12f) * scale, 24f * scale,
                            Color(4284111450L), 19,
                        )
                    }
                })

                else -> {
                    // The glow extends 22 beyond the tile on each side and 18 above and below, on
                    // layer 17 so it sits behind the tile's layer 18.
                    addFramedPanel(parent, "$tileKey-glow", tileX - 22f, y - 18f, w + 44f, h + 36f, 17, {
                        it.setRadialGradient(Color(1727382606L), Color(16106574L), centerX = 0.5f, centerY = 0.5f)
                    })
                    addFramedTile(
                        parent, tileKey, tileX, y, w, h, pickSlotText(index),
                        bonus = true, shadow = renderer.content.bonusUrl == null,
                    )
                    // Measured first so the chip can be centred on the tile, straddling the top
                    // edge at y - 10.
                    val chipW = measureText(theme.badge, 10.5f, 7f)
                    addMeasuredLabel(
                        parent, "$key-bonus-chip", theme.badge,
                        tileX + w / 2f - chipW / 2f, y - 10f, 10.5f, 7f, 20f,
                        Palettes.accent, Palettes.dark, 5f, 22,
                    )
                }
            }
        }
    }

    /**
     * Builds one tile group: a bordered frame, an inset face, centred art, an optional mystery
     * overlay and a shelf bar near the bottom. All children are positioned relative to the tile.
     */
    private fun addFramedTile(
        parent: ComponentScope,
        suffix: String,
        x: Float,
        y: Float,
        w: Float,
        h: Float,
        imageKey: String?,
        bonus: Boolean,
        shadow: Boolean = false,
    ) {
        // bonus takes precedence over premium, so the bonus tile always uses the accent border
        // whatever the premium value.
        val tierColor = when {
            bonus -> Palettes.accent
            premium -> Color(4293955658L)
            else -> Color(4287257138L)
        }
        parent.group(suffix) {
            with(renderer) { addPanel(scaleX(x), scaleY(y), w * scale, h * scale) }
            style {
                it.setBackground(TextValue.literal(Color(4278913803L)))
                it.setBorder(tierColor, 2f * scale * renderer.uiScale)
                it.setRadius(10f * scale * renderer.uiScale)
                it.setLayer(18)
            }
            // Only the bonus tile gets an animation, a translateY of 6 scaled units, with a cycle
            // of 2400 ms.
            if (bonus) {
                card {
                    it.setAnimation(
                        EffectFactory.createElement(
                            suffix, 2400L, EffectParams(translateY = -6f * scale * renderer.uiScale)
                        )
                    )
                }
            }
            group("$suffix-face") {
                // The face is inset 3 on every side, so a 108 by 150 tile has a 102 by 144 face.
                with(renderer) { addPanel(3f * scale, 3f * scale, (w - 6f) * scale, (h - 6f) * scale) }
                style {
                    if (bonus) {
                        it.setRadialGradient(
                            Color(4286209560L), Color(4281016843L),
                            radius = 0.38f, centerX = 0.8f, centerY = 0.62f,
                        )
                    } else if (premium) {
                        it.setRadialGradient(
                            Color(4285218328L), Color(4280948490L),
                            radius = 0.38f, centerX = 0.8f, centerY = 0.62f,
                        )
                    } else {
                        it.setBackground(TextValue.literal(Color(4280424463L)))
                    }
                    it.setRadius(8f * scale * renderer.uiScale)
                    it.setLayer(18)
                }
            }
            // The 84 art square is centred horizontally: (108 - 84) / 2 = 12. The plain variant
            // passes smaller image offsets than the premium variant's 1 and 1.
            addDeferredPanel(
                this, "$suffix-art", imageKey, (w - 84f) / 2f, 22f, 84f, 19,
                if (premium) 1f else 0.35f, if (premium) 1f else 0.75f,
                if (shadow) Palettes.mysteryGlow else null,
            )
            // Drawn after the art, so the question mark and hint are added on top of it.
            if (shadow) {
                addMysteryCard(this, suffix, w, h)
            }
            group("$suffix-shelf") {
                // The shelf leaves 12 on each side and sits 26 above the tile bottom, on layer 19
                // above the face.
                with(renderer) { addPanel(12f * scale, (h - 26f) * scale, (w - 24f) * scale, 10f * scale) }
                style {
                    // Keep the tier colour's RGB, swap in a fixed alpha
                    it.setBackground(
                        TextValue.literal(
                            Color(tierColor.argb and 0xFFFFFFL or (if (premium) 3422552064L else 2147483648L))
                        )
                    )
                    it.setRadius(5f * scale * renderer.uiScale)
                    it.setLayer(19)
                }
            }
        }
    }

    /**
     * Draws a background pill 24 wider than the content and centred on width, then lets the caller
     * fill it.
     */
    private fun addPillRow(
        parent: ComponentScope,
        suffix: String,
        y: Float,
        contentW: Float,
        height: Float,
        children: (ComponentScope, Float) -> Unit,
    ) {
        val w = contentW + 24f
        val left = width - w / 2f
        addFramedPanel(parent, suffix, left, y, w, height, 20, {
            it.setBackground(TextValue.literal(Color(2348810240L)))
            it.setRadius(4f * scale * renderer.uiScale)
        })
        // Children receive the outer parent scope, not the pill, so the x passed (left + 12) is an
        // absolute layout position that works with the scaleX-based helpers.
        children(parent, left + 12f)
    }

    /**
     * Shows the theme name on a pill above a figure. The premium variant uses a larger
     * gold-shifted name followed by either the theme subtitle as an image or a sparkle icon.
     */
    private fun addNameStyling(parent: ComponentScope) {
        val name = theme.name
        if (!premium) {
            // The extra 2 gives room so the measured bold text is not clipped inside its box.
            val nameW = TextMeasurer.measureBold(name, 20f) + 2f
            addPillRow(parent, "$key-plate", 26f, nameW, 37f) { scope, x ->
                addAssetBox(scope, "$key-name", name, x, 26f, nameW, 37f, 20f, Color(4291875024L), filter = true)
            }
            addFigure(parent, "$key-figure", width, 240f, 1.1f, EmoteType.Swagger)
            return
        }
        val nameW = TextMeasurer.measureBold(name, 22f) + 4f
        val emoji = theme.subtitle
        // The content adds the trailing item to the name: 8 gap + 22 image = 30 with a subtitle,
        // or 8 + 14 sparkle = 22 without one.
        addPillRow(parent, "$key-plate", 22f, nameW + (if (emoji != null) 30f else 22f), 39f) { scope, x ->
            addAssetBox(
                scope, "$key-name", name, x, 22f, nameW, 39f, 22f, Palettes.accent,
                filter = true, fit = FillMode.GoldShift,
            )
            if (emoji != null) {
                addDeferredLabel(scope, "$key-name-emoji", emoji, x + nameW + 8f, 30.5f, 22f, 22f, 21)
            } else {
                addLabel(
                    scope, "$key-name-sparkle", "asset.launcher.gold.sparkle",
                    x + nameW + 8f, 34.5f, 14f, Color(4294959738L), 21,
                )
            }
        }
        addFigure(
            parent, "$key-figure", width, 240f, 1.1f, EmoteType.Swagger,
            gold = listOf(Keyframe(76f, 20f, 10f, Color(4294964164L), 800L)),
        )
    }

    /**
     * Builds one rank plate centred on width at y 26: a gradient level badge and then the theme
     * name, inside a group that can carry an animation.
     */
    private fun addPlate(
        parent: ComponentScope,
        suffix: String,
        entry: RankEntry,
        gradient: Pair<Color, Color>,
        bg: Color,
        anim: Animation?,
    ) {
        val name = theme.name
        val levelW = measureText(entry.first, 11f, 7f)
        val nameW = TextMeasurer.measureBold(name, 18f) + 2f
        // The badge and name are separated by 8 and padded by 12 on each side. For example levelW
        // 30 and nameW 80 give 30 + 8 + 80 + 24 = 142, so x = 264 - 71 = 193.
        val w = levelW + 8f + nameW + 24f
        val x = width - w / 2f

        parent.group(suffix) {
            with(renderer) { addPanel(scaleX(x), scaleY(26f), w * scale, 31f * scale) }
            style {
                it.setBackground(TextValue.literal(Color(2348810240L)))
                it.setRadius(4f * scale * renderer.uiScale)
                it.setLayer(20)
            }
            card { it.setAnimation(anim) }
            with(renderer) {
                addMeasuredLabel(
                    "$suffix-badge", entry.first, 12f * scale, 5f * scale, levelW * scale, 21f * scale,
                    11f * scale, gradient.first, gradient.second, 4f * scale, 21,
                )
                addStyledText(
                    "$suffix-name", name, (12f + levelW + 8f) * scale, 0f, nameW * scale, 31f * scale,
                    18f * scale, bg, bold = true, layer = 21,
                )
            }
        }
    }

    /**
     * Shows the rank tag in a box to the right of a figure. The premium variant stacks every tag
     * from Palettes.rankTags in the same place and adds a row of colour dots, each with a ring
     * animated in step with its tag.
     */
    private fun addRankColor(parent: ComponentScope) {
        // Uses the second value of the first rank entry as the caption. With no entries it becomes
        // an empty string, and addDeferredLabel then sets no caption.
        val level = theme.rankEntries.firstOrNull()?.second ?: ""

        addFigure(parent, "$key-figure", width - 128f, 208f, 1.15f, EmoteType.Radiant)

        val tagH = 24f
        val tagW = 111f
        if (!premium) {
            addFramedPanel(parent, "$key-box", width + 14f, 80f, 136f, 60f, 18, {
                it.setBackground(TextValue.literal(Color(4280163870L)))
                it.setBorder(Color(4281216558L), 1f * scale * renderer.uiScale)
                it.setRadius(8f * scale * renderer.uiScale)
            })
            addDeferredLabel(
                parent, "$key-tag", "asset.launcher.gold.rank-tag",
                width + 14f + 68f - tagW / 2f, 98f, tagW, tagH, 20, level,
            )
            return
        }

        addFramedPanel(parent, "$key-box", width + 14f, 62f, 150f, 96f, 18, {
            it.setBackground(TextValue.literal(Color(4279899919L)))
            it.setBorder(Color(4285225506L), 1f * scale * renderer.uiScale)
            it.setRadius(8f * scale * renderer.uiScale)
        })
        val tagX = width + 14f + 75f
        // Splits the 5000 ms cycle evenly among the tags. With four tags, tag 2 is given the
        // window 0.5 to 0.75, and its dot ring gets the same window below.
        val step = 1f / Palettes.rankTags.size
        Palettes.rankTags.forEachIndexed { index, (asset, _) ->
            val tagKey = "$key-tag-$index"
            addDeferredLabel(
                parent, tagKey, asset, tagX - tagW / 2f, 82f, tagW, tagH, 20, level,
                createEffect(tagKey, 5000L, index * step, (index + 1) * step, fade = 0f),
            )
        }

        // Puts the dot row 66 left of the box centre, with dots 20 wide every 28 units.
        val startX = tagX - 66f
        Palettes.rankTags.forEachIndexed { index, (_, color) ->
            addFramedPanel(parent, "$key-dot-$index", startX + index * 28f, 117.5f, 20f, 20f, 20, {
                it.setBackground(TextValue.literal(color))
                it.setRadius(10f * scale * renderer.uiScale)
            })
            val ringKey = "$key-ring-$index"
            parent.group(ringKey) {
                with(renderer) {
                    // The ring is 26 square and starts 3 up and 3 left of its 20 dot, so it
                    // surrounds the dot evenly. Its radius of 13, half its side, makes it a
                    // circle.
                    addPanel(scaleX(startX + index * 28f - 3f), scaleY(114.5f), 26f * scale, 26f * scale)
                }
                style {
                    it.setBackground(TextValue.literal(Color.transparent))
                    it.setBorder(Color.white, 3f * scale * renderer.uiScale)
                    it.setRadius(13f * scale * renderer.uiScale)
                    it.setLayer(21)
                }
                card {
                    it.setAnimation(createEffect(ringKey, 5000L, index * step, (index + 1) * step, fade = 0f))
                }
            }
        }
    }

    /**
     * Shows up to three rank plates. The plain variant shows only the last entry plus an outlined
     * auto label. The premium variant stacks all plates, splits one animation cycle among them and
     * adds a centred row of chips.
     */
    private fun addDisplayRank(parent: ComponentScope) {
        val entries = theme.rankEntries.take(3)
        // With no rank entries nothing is drawn, not even the figure.
        if (entries.isEmpty()) return

        if (!premium) {
            addPlate(
                parent, "$key-plate", entries.last(),
                Palettes.gradients[(entries.size - 1).coerceAtMost(2)], Color(4291875024L), null,
            )
            val labelW = measureText(theme.autoLabel, 11f, 8f)
            addFramedPanel(parent, "$key-auto", width - labelW / 2f, 70f, labelW, 18f, 20, {
                it.setBackground(TextValue.literal(Color.transparent))
                it.setBorder(Color(2571782730L), 1f * scale * renderer.uiScale)
                it.setRadius(9f * scale * renderer.uiScale)
            }, {
                with(renderer) {
                    it.addStyledText(
                        "$key-auto-text", theme.autoLabel, 0f, 0f, labelW * scale, 18f * scale,
                        11f * scale, Color(2575993482L), centered = true, layer = 21,
                    )
                }
            })
            addFigure(parent, "$key-figure", width, 254f, 1.0f, EmoteType.Point)
            return
        }

        // Each plate gets an equal share of the 6000 ms cycle, for example with 3 entries plate 1
        // gets 1/3 to 2/3.
        val norm = 1f / entries.size
        entries.forEachIndexed { i, entry ->
            val suffix = "$key-plate-$i"
            addPlate(
                parent, suffix, entry, Palettes.gradients[i.coerceAtMost(2)], Color.white,
                createEffect(suffix, 6000L, i * norm, (i + 1) * norm),
            )
        }

        val chipW = entries.map { measureText(it.second, 11f, 8f) }
        val gap = 6f
        // Centres the chip row: widths 40, 50 and 30 with two 6 gaps span 132, so the first chip
        // starts at 264 - 66 = 198.
        var chipX = width - (chipW.sum() + gap * (entries.size - 1)) / 2f
        entries.forEachIndexed { i, entry ->
            val grad = i == 0
            addMeasuredLabel(
                parent, "$key-chip-$i", entry.second, chipX, 70f, 11f, 8f, 18f,
                if (grad) Color(4281478692L) else Color.transparent,
                if (grad) Color(4294961576L) else Palettes.light,
                9f, 20,
                if (grad) Palettes.accent else Color(4285225506L),
            )
            chipX += chipW[i] + gap
        }

        addFigure(parent, "$key-figure", width, 254f, 1.0f, EmoteType.Point)
    }

    /**
     * Adds the bottom bar at x 30 and y 138. Its width is maxWidth in layout units, capped at 528,
     * minus 60.
     */
    private fun addBarPanel(parent: ComponentScope, suffix: String, children: (ComponentScope) -> Unit) {
        addFramedPanel(parent, suffix, 30f, 138f, (maxWidth / scale).coerceAtMost(528f) - 60f, 70f, 20, {
            it.setBackground(TextValue.literal(Color(if (premium) 4282002446L else 4280690214L)))
            it.setBorder(if (premium) Palettes.frame else Color(4282006074L), 2f * scale * renderer.uiScale)
            it.setRadius(6f * scale * renderer.uiScale)
        }, children)
    }

    private fun addCosmeticMarket(parent: ComponentScope) {
        // Must match the width formula in addBarPanel, because the fee label is right-aligned
        // against this value. For example, maxWidth 600 at scale 1 gives 528 - 60 = 468.
        val panelW = (maxWidth / scale).coerceAtMost(528f) - 60f
        if (!premium) {
            addFigure(parent, "$key-figure", 102f, 136f, 0.86f, EmoteType.Stride)
            addBarPanel(parent, "$key-bar") { bar ->
                bar.group("$key-bar-tile") {
                    with(renderer) { addPanel(14f * scale, 9f * scale, 48f * scale, 48f * scale) }
                    style {
                        it.setBackground(TextValue.literal(Color(4279900698L)))
                        it.setBorder(Color(4283058762L), 1f * scale * renderer.uiScale)
                        it.setRadius(6f * scale * renderer.uiScale)
                        it.setLayer(21)
                    }
                    // Shows the first slot image in the single tile. With no slot names,
                    // pickSlotText returns null and the tile stays empty.
                    addDeferredPanel(this, "$key-bar-tile-art", pickSlotText(0), 4f, 4f, 40f, 22, 0.4f)
                }
                val feeW = measureText(theme.freeFee, 13f, 10f)
                with(renderer) {
                    bar.addMeasuredLabel(
                        "$key-bar-fee", theme.freeFee, (panelW - 14f - feeW) * scale, 21.5f * scale,
                        feeW * scale, 23f * scale, 13f * scale, Color(4281216558L), Color(4291348680L),
                        5f * scale, 22, Color(4283058762L),
                    )
                }
            }
            return
        }

        repeat(10) { index ->
            val tileKey = "$key-tile-$index"
            // Ten 40 tiles on a 46 pitch, five per row: index 7 lands at column 2, row 1, which is
            // x 288 and y 64.
            val tileX = 196f + index % 5 * 46f
            val tileY = 18f + index / 5 * 46f
            parent.group(tileKey) {
                with(renderer) { addPanel(scaleX(tileX), scaleY(tileY), 40f * scale, 40f * scale) }
                style {
                    it.setBackground(TextValue.literal(Color(4281016594L)))
                    // Only the last tile gets the accent border. The animation below is given only
                    // to tiles 0 and 9.
                    it.setBorder(if (index == 9) Palettes.accent else Palettes.frame, 1f * scale * renderer.uiScale)
                    it.setRadius(6f * scale * renderer.uiScale)
                    it.setLayer(18)
                }
                card {
                    val anim = when (index) {
                        0 -> createEffect(tileKey, 4000L, 0.12f, 1f, fade = 0.06f, floor = 0.99f)
                        // Same effect as tile 0 but with a 1000 ms delay.
                        9 -> createEffect(tileKey, 4000L, 0.12f, 1f, 1000L, 0.06f, 0.99f)
                        else -> null
                    }
                    it.setAnimation(anim)
                }
                addDeferredPanel(this, "$tileKey-art", pickSlotText(index), 4f, 4f, 32f, 19)
            }
        }

        addFigure(parent, "$key-figure", 102f, 136f, 0.86f, EmoteType.Stride)
        addBarPanel(parent, "$key-bar") { bar ->
            with(renderer) {
                bar.addStyledText(
                    "$key-bar-count", theme.itemCount, 14f * scale, 0f, (panelW - 140f) * scale, 66f * scale,
                    13f * scale, Palettes.light, bold = true, layer = 22,
                )
                val feeW = measureText(theme.premiumFee, 13f, 10f)
                bar.addMeasuredLabel(
                    "$key-bar-fee", theme.premiumFee, (panelW - 14f - feeW) * scale, 21.5f * scale,
                    feeW * scale, 23f * scale, 13f * scale, Color(4294951994L), Palettes.dark,
                    5f * scale, 22, Color(4294957450L),
                )
            }
        }
    }

    private fun addThemeSwatches(parent: ComponentScope) {
        // Shows a figure beside a 5 by 4 grid of swatches. The plain variant shows one filled
        // swatch and outlines only, and the premium variant shows gradient swatches whose
        // animations are staggered.
        addFigure(parent, "$key-figure", 102f, 208f, 1.2f, EmoteType.Dance)

        repeat(20) { index ->
            val swatchKey = "$key-swatch-$index"
            // Columns are 48 apart and rows 36 apart, so index 13 sits at x 190 + 3*48 = 334 and y
            // 46 + 2*36 = 118.
            val sx = 190f + index % 5 * 48f
            val sy = 46f + index / 5 * 36f

            if (!premium) {
                addFramedPanel(parent, swatchKey, sx, sy, 40f, 28f, 18, {
                    if (index == 0) {
                        it.setBackground(TextValue.literal(Color(4284111450L)))
                        it.setBorder(Color(4285164138L), 1f * scale * renderer.uiScale)
                    } else {
                        it.setBackground(TextValue.literal(Color.transparent))
                        it.setBorder(Color(4281545523L), 1f * scale * renderer.uiScale)
                    }
                    it.setRadius(5f * scale * renderer.uiScale)
                })
            } else {
                // Palettes.colorPairs must have at least 20 entries, because every index from 0 to
                // 19 is read here.
                val (from, to) = Palettes.colorPairs[index]
                parent.group(swatchKey) {
                    with(renderer) { addPanel(scaleX(sx), scaleY(sy), 40f * scale, 28f * scale) }
                    style {
                        it.setLinearGradient(Color(from), Color(to), Orientation.Horizontal)
                        it.setRadius(5f * scale * renderer.uiScale)
                        it.setLayer(18)
                    }
                    card {
                        // The delay falls by 100 ms per swatch, from 4900 ms for index 0 to 3000
                        // ms for index 19.
                        it.setAnimation(createEffect(swatchKey, 5000L, 0.12f, 1f, 4900L - index * 100L, 0.06f, 0.99f))
                    }
                }
            }
        }
    }

    /**
     * Shows a figure beside a screen frame holding either the animated or the still home image,
     * with a format badge in the top-right corner.
     */
    private fun addAnimatedScreen(parent: ComponentScope) {
        addFigure(
            parent, "$key-figure", 90f, 208f, 1.15f, EmoteType.Lean,
            gold = listOf(Keyframe(-22f, 14f, 10f, Color(4294959738L), 600L)),
        )

        val screenKey = "$key-screen"
        val screenX = 176f
        val screenY = 26f
        val screenW = 316f
        // Keeps a 16:9 frame: 316 * 9 / 16 = 177.75.
        val screenH = screenW * 9f / 16f

        parent.group(screenKey) {
            with(renderer) { addPanel(scaleX(screenX), scaleY(screenY), screenW * scale, screenH * scale) }
            // Content clipping is turned on so the image stays inside the frame's bounds.
            scroll { it.setClipContent(true) }
            style {
                it.setBackground(TextValue.literal(Color(4278848010L)))
                it.setBorder(if (premium) Palettes.frame else Color(4282006074L), 2f * scale * renderer.uiScale)
                it.setRadius(8f * scale * renderer.uiScale)
                it.setLayer(18)
            }
            image("$screenKey-art") {
                label(
                    TextValue.literal(
                        if (premium) "asset.launcher.gold.home-animated" else "asset.launcher.gold.home-still"
                    )
                )
                with(renderer) { addPanel(0f, 0f, screenW * scale, screenH * scale) }
                style {
                    it.setImageFit(ImageFit.Cover)
                    if (!premium) {
                        // The still image gets its own Cover offsets. The premium variant keeps
                        // the default offsets.
                        it.setOffsetX(TextValue.literal(0.35f))
                        it.setOffsetY(TextValue.literal(0.7f))
                    }
                    it.setRadius(6f * scale * renderer.uiScale)
                    it.setLayer(19)
                }
                card { it.setClip(false) }
            }
        }

        val label = if (premium) "GIF" else "PNG"
        val labelW = measureText(label, 11f, 7f)
        addMeasuredLabel(
            parent, "$key-format", label,
            screenX + screenW - labelW - 10f, screenY + 10f, 11f, 7f, 20f,
            if (premium) Palettes.accent else Color(3640655872L),
            if (premium) Palettes.dark else Color(4291348680L),
            5f, 21,
        )
    }

    /**
     * Shows a figure beside a mock window with a nav strip. The plain variant adds a narrow page
     * plus a right rail with two ad blocks whose opacity animations are staggered, and the premium
     * variant widens the page to fill the rail's space.
     */
    private fun addAdFreeWindow(parent: ComponentScope) {
        addFigure(
            parent, "$key-figure", 72f, 208f, 1.15f, EmoteType.Jump,
            gold = listOf(Keyframe(-20f, 10f, 10f, Color(4294959738L), 300L)),
        )

        val windowKey = "$key-window"
        parent.group(windowKey) {
            with(renderer) { addPanel(scaleX(150f), scaleY(34f), 290f * scale, 160f * scale) }
            scroll { it.setClipContent(true) }
            style {
                it.setBackground(TextValue.literal(Color(4278848010L)))
                it.setBorder(if (premium) Palettes.frame else Color(4282006074L), 2f * scale * renderer.uiScale)
                it.setRadius(8f * scale * renderer.uiScale)
                it.setLayer(18)
            }
            // The nav strip spans the full 160 height at the window's left edge. Sub-panel
            // coordinates are relative to the window group.
            addSubPanel(this, "$windowKey-nav", 0f, 0f, 22f, 160f) {
                it.setBackground(TextValue.literal(Color(4280163870L)))
            }
            if (!premium) {
                addSubPanel(this, "$windowKey-header", 32f, 10f, 82f, 10f) {
                    it.setBackground(TextValue.literal(Color(4280953386L)))
                    it.setRadius(2f * scale * renderer.uiScale)
                }
                addSubPanel(this, "$windowKey-page", 32f, 26f, 164f, 124f) {
                    it.setBackground(TextValue.literal(Color(4279900698L)))
                    it.setRadius(4f * scale * renderer.uiScale)
                }
                addSubPanel(this, "$windowKey-rail", 206f, 0f, 84f, 160f) {
                    it.setBackground(TextValue.literal(Color(4280163870L)))
                }
                repeat(2) { index ->
                    val adKey = "$windowKey-ad-$index"
                    group(adKey) {
                        with(renderer) {
                            // Two 54-high ads on a 60 pitch in the rail, starting 8 from the top.
                            addPanel(212f * scale, (8f + index * 60f) * scale, 72f * scale, 54f * scale)
                        }
                        style {
                            it.setBackground(TextValue.literal(Color(4282006074L)))
                            it.setRadius(3f * scale * renderer.uiScale)
                            it.setLayer(20)
                        }
                        card {
                            // Each ad uses a 1000 ms opacity effect with step easing, and the
                            // second starts 500 ms after the first.
                            it.setAnimation(
                                EffectFactory.createElement(
                                    adKey, 1000L,
                                    EffectParams(opacity = 0.35f, easing = Easing.Step),
                                    index * 500L,
                                )
                            )
                        }
                        with(renderer) {
                            addStyledText(
                                "$adKey-text", this@ItemPreview.theme.adText, 0f, 0f, 72f * scale, 54f * scale, 13f * scale,
                                Color(4288322202L), true, true, 21,
                            )
                        }
                    }
                }
            } else {
                addSubPanel(this, "$windowKey-header", 32f, 10f, 89f, 10f) {
                    it.setBackground(TextValue.literal(Color(4282002446L)))
                    it.setRadius(2f * scale * renderer.uiScale)
                }
                // 248 wide, reaching 10 short of the window's right edge, because the plain
                // variant's rail is not drawn here.
                addSubPanel(this, "$windowKey-page", 32f, 26f, 248f, 124f) {
                    it.setLinearGradient(Color(4281016594L), Color(4279900698L))
                    it.setRadius(4f * scale * renderer.uiScale)
                }
            }
        }
    }

    /**
     * Adds a child group at scaled relative coordinates with the given styling. It always sets
     * layer 19 after customization, so a layer set inside customization has no effect.
     */
    private fun addSubPanel(
        parent: ComponentScope,
        suffix: String,
        x: Float,
        y: Float,
        w: Float,
        h: Float,
        customization: (StyleBuilder) -> Unit,
    ) {
        parent.group(suffix) {
            with(renderer) { addPanel(x * scale, y * scale, w * scale, h * scale) }
            style {
                customization(it)
                it.setLayer(19)
            }
        }
    }
}
