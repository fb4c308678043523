/*
 * Builds the component tree for a premium membership page: an intro card, a perks bar, a
 * two-column feature comparison with a centre spine, and then either a purchase offer or the
 * current membership card with its plan-change and cancellation panels. Each public add method
 * opens one top-level box on a ComponentScope and fills it with nested boxes, text and images.
 * Positions are given in unscaled layout units from MembershipLayout and are multiplied by scale
 * only inside place, stroke widths, font sizes and addButton's bounds. Every node key extends
 * idPrefix with fixed suffixes, and the same key is passed to styles.scoped so each node can pick
 * up its own style overrides. Copy, plans, status and actions are read from content and store
 * while the tree is built.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Action
import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Animation
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonTone
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.FillMode
import gg.telvavio.ui.Keyframe
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.ScrollTrigger
import gg.telvavio.ui.TextEffect
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Value
import gg.telvavio.ui.VerticalAlignment
import gg.telvavio.ui.components.Severity4 as Severity
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.TextValue
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Holds no mutable state of its own. Every add method reads content, store and layout at the
 * moment it is called, so calling it again rebuilds the same keys with the current values.
 * idPrefix keeps these keys apart from other renderers that share a scope.
 */
class CardRenderer(
    private val idPrefix: String,
    private val fontName: String,
    private val store: SubscriptionState,
    val content: PremiumPageContent,
    private val layout: MembershipLayout,
    private val styles: ComponentProps,
    val scale: Float,
    private val palette: Theme
) {
    /**
     * Reads content.profile again on each access rather than caching it, so the greeting always
     * uses the profile of the current content.
     */
    private val profile
        get() = content.profile

    /**
     * Unscaled layout width. Every threshold in this class, such as the 860 check in addPerks or
     * the 640 check for detail rows, is compared against this value and not against scaled pixels.
     */
    private val width: Int
        get() = layout.width

    /**
     * Draws a fixed 420-unit-tall hero card split into a "without" half and a "with" half. A
     * vertical spine runs down the split, and the title, tagline, column labels, two figures and a
     * bouncing scroll cue sit on top. The card clips its children, so figures or sparkles that
     * reach past its edges are cut off.
     */
    fun addIntro(scope: ComponentScope) {
        val key = "${idPrefix}-intro"
        scope.box(key) {
            place(0f, 0f, width.toFloat(), 420f)
            container { clipChildren(true) }
            style {
                background(Value.literal(Color(4279505940L)))
                border(dividerColor, 1f * scale)
                cornerRadius(12f * scale)
                zIndex(13)
            }
            props { bindStyles(styles.scoped("intro"), ComponentKind.Card) }
            // The split is a float so odd widths divide exactly. With a width of 901 the left half
            // is 450.5 wide, and the right half starts at 450.5 and is also 450.5 wide.
            val split = width / 2f
            box("${key}-without") {
                place(0f, 0f, split, 420f)
                style {
                    gradient(Color(4279505940L), Color(4279637526L))
                    zIndex(13)
                }
            }
            box("${key}-with") {
                place(split, 0f, width - split, 420f)
                style {
                    gradient(Color(4280162312L), Color(4280950800L))
                    zIndex(13)
                }
            }
            // The spine is drawn only where nothing else sits. The first busy span, 24 to 134,
            // covers the title, tagline and column labels. The second, 364 to 414 when h is 420,
            // covers the scroll hint at 374 and the chevron at 392 to 410.
            val h = 420f
            val free = freeRanges(
                0f, h,
                listOf(24f to 134f,
                    h - 46f - 10f to h - 6f
                )
            )
            // Each free segment gets its own gradient, sampled at its start and end as fractions
            // of the card height. A segment from 134 to 364, for example, runs from
            // spineColorAt(0.319) to spineColorAt(0.867), so the colour stays continuous across
            // the gaps.
            free.forEachIndexed { segIndex, (start, end) ->
                box("${key}-spine-$segIndex") {
                    place(split - 1f, start, 2f, end - start)
                    style {
                        gradient(spineColorAt(start / h), spineColorAt(end / h), Orientation.Vertical)
                        zIndex(14)
                    }
                }
            }
            // The pixel title is centred on the card's midline at y 34 with a 54-unit glyph size.
            // addPixelTitle narrows it so it never exceeds width minus 16.
            addPixelTitle("${key}-title", store.headline, width / 2f, 34f, 54f, goldColor, 20)
            // Measures the subtitle at 17 units, adds 24 units of padding and caps the result at
            // width minus 32. The text box is then centred on width / 2, so a very long subtitle
            // still keeps a 16-unit margin on each side.
            val taglineWidth = (TextMeasurer.measureText(
                this@CardRenderer.content.subtitle,
                17f
            ) + 24f).coerceAtMost(width - 32f)
            addText(
                "${key}-tagline",
                this@CardRenderer.content.subtitle,
                width / 2f - taglineWidth / 2f,
                98f,
                taglineWidth,
                26f,
                17f,
                Color(4292465344L),
                centered = true,
                layer = 20
            )
            // Both column labels sit at y 118 and span their own half. They are centred within
            // that half, so they stay under their figures whatever the split is.
            addText(
                "${key}-without-label", this@CardRenderer.content.withoutLabel, 0f, 118f, split, 26f, 20f, Color(4287269514L),
                bold = true, centered = true, layer = 20, fontClass = "dawn.pixel-caps"
            )
            addText(
                "${key}-with-label", this@CardRenderer.content.withLabel, split, 118f, width - split, 26f, 20f, goldColor,
                bold = true, centered = true, layer = 20, fontClass = "dawn.pixel-caps"
            )
            // The figures are anchored at one quarter and three quarters of the width, which is
            // the centre of each half. Only the "with" figure uses the clapping pose and the three
            // sparkles.
            premiumFigure("${key}-figure-without", width * 0.25f, 356f, 1.35f, false, FigurePose.Easy, scale, 16)
            premiumFigure(
                "${key}-figure-with", width * 0.75f, 356f, 1.35f, true, FigurePose.Clap, scale, 16,
                listOf(
                    Sparkle(-26f, 20f, 12f, Color(4294959738L), 0L),
                    Sparkle(78f, 40f, 10f, Color(4294964164L), 1100L),
                    Sparkle(70f, -10f, 12f, goldColor, 2200L)
                )
            )
            addText(
                "${key}-scroll-hint", this@CardRenderer.content.scrollHint, 0f, 374f, width.toFloat(), 18f, 12f, Color(4290295992L),
                bold = true, centered = true, layer = 20
            )
            // A non-interactive chevron under the scroll hint. Its looping 1400 ms animation moves
            // it down by 6 units times scale, so the motion grows with the UI scale.
            image("${key}-scroll-cue") {
                setSource(Value.literal("asset.launcher.ui.chevron-down"))
                place(width / 2f - 9f, 392f, 18f, 18f)
                style {
                    fit(ImageFit.Contain)
                    tint(Value.literal(goldColor))
                    zIndex(20)
                }
                props {
                    interactive(false)
                    animate(loopAnimation("${key}-scroll-cue", 1400L, Keyframe(offsetY = 6f * scale)))
                }
            }
        }
    }

    /**
     * Builds the collapsible perks bar. It has a round logo badge on the left, a title and note in
     * the middle, an optional status chip, and an expand or collapse toggle against the right
     * edge. Widths are worked out from right to left, starting with the toggle.
     */
    fun addPerks(scope: ComponentScope, perks: PaymentInfo) {
        val key = "${idPrefix}-perks"
        scope.box(key) {
            place(0f, layout.perksTop.toFloat(), width.toFloat(), layout.perksHeight.toFloat())
            style {
                gradient(Color(4279571733L), Color(4280162832L))
                border(cardBorderColor, 1f * scale)
                cornerRadius(12f * scale)
                zIndex(13)
            }
            props { bindStyles(styles.scoped("perks"), ComponentKind.Card) }
            addLogoBadge("$key-mark", 18f, 14f, 44f, 22f)
            // The controls are measured first so the text column can take whatever is left. The
            // toggle label is measured bold at 14 with 64 units of padding, and the status label
            // regular at 12.5 with 44.
            val toggleWidth = TextMeasurer.measureBoldText(perks.toggleLabel, 14f) + 64f
            val statusWidth = TextMeasurer.measureText(perks.statusLabel, 12.5f) + 44f
            // Worked example: width 1000, toggleWidth 150 and statusWidth 180 give toggleX 832 and
            // statusX 636. The layout counts as wide because 1000 is at least 860. textWidth is
            // 636 minus 16 minus 78, which is 542, starting at x 78 to the right of the badge.
            val toggleX = width - 18f - toggleWidth
            val wide = width >= 860
            val statusX = toggleX - 16f - statusWidth
            // On narrow layouts the status chip is never drawn, so the text may run up to the
            // toggle instead of stopping at statusX.
            val textWidth = (if (wide) statusX else toggleX) - 16f - 78f
            // The note wraps onto a second line when it does not fit beside the title
            val noteLines = if (TextMeasurer.measureText(perks.note, 13f) > textWidth) 2 else 1
            // When the note takes two lines, the title moves up from y 14 to y 8 and the note from
            // 38 to 32. The two-line block is 6 units taller, so the pair stays roughly centred in
            // the bar.
            addText(
                "$key-title", perks.title, 78f, if (noteLines == 2) 8f else 14f, textWidth, 24f, 17f, Color.White,
                bold = true, layer = 20
            )
            addText(
                "$key-note", perks.note, 78f, if (noteLines == 2) 32f else 38f, textWidth, noteLines * 18f, 13f,
                softTextColor, layer = 20, multiline = noteLines == 2
            )
            // The status chip exists only on wide layouts. Its check icon and label share one
            // tint, and the label takes the chip width minus 36 after the 30-unit icon gutter.
            if (wide) {
                box("$key-status") {
                    place(statusX, 22f, statusWidth, 28f)
                    style {
                        background(Value.literal(Color(4279899919L)))
                        border(cardBorderColor, 1f * scale)
                        cornerRadius(6f * scale)
                        zIndex(18)
                    }
                    addIcon("$key-status-icon", "asset.launcher.social.check", 10f, 7f, 14f, Color(4294171270L), 20)
                    addText(
                        "$key-status-label", perks.statusLabel, 30f, 0f, statusWidth - 36f, 28f, 12.5f,
                        Color(4294171270L), layer = 20
                    )
                }
            }
            // The trailing chevron shows the current state: up while expanded, down while
            // collapsed. Because showWhenDisabled is left false, addButton draws nothing at all
            // when perks.onToggle is null.
            addButton(
                "$key-toggle", perks.toggleLabel, perks.onToggle, toggleX, 16f, toggleWidth, 40f, false,
                trailingIcon = if (perks.expanded) "asset.launcher.ui.chevron-up" else "asset.launcher.ui.chevron-down"
            )
        }
    }

    /**
     * Draws the comparison list: the sticky column header, then on wide layouts the centre spine
     * and its gold fills, then for each item a heading, a "without" cell, a "with" cell and a
     * round badge. content.items, layout.itemTops and layout.itemBottoms are indexed together, so
     * both layout lists need an entry for every item.
     */
    fun addSpine(scope: ComponentScope) {
        addColumnHeaders(scope)

        val itemLeftWidth = layout.itemLeftWidth.toFloat()

        // Wide layouts put the two cells side by side with a 76-unit gutter between them for the
        // spine and badge. Narrow layouts stack both cells at x 0, and the "with" cell is pushed
        // down instead.
        val withColumnX = if (layout.isNarrow) 0f else itemLeftWidth + 76

        // The spine is drawn only when the columns sit side by side. On narrow layouts the cells
        // are stacked, so there is no shared centre line.
        if (!layout.isNarrow) {
            val spineX = width / 2f - 1f
            // Free ranges for spine to avoid icons and text
            val busy = mutableListOf<Pair<Float, Float>>()
            // These offsets must match the heading and badge positions computed in the row loop
            // below. textY is the heading top, and iconTop equals the wide-layout badgeY. Each is
            // padded by 10 above and below its 56-unit heading or 46-unit badge, so the spine
            // stops short of both.
            content.items.forEachIndexed { index, item ->
                val textY = layout.itemTops[index] + if (index == 0) 34f else 44f
                // Example: itemBottoms 600 and a row height of 200 give (200 + 66) / 2 - 23, so
                // the icon top is 600 + 110 = 710. That is the vertical centre of the 266-tall
                // cell minus half the badge.
                val iconTop = layout.itemBottoms[index] + (rowHeight(item.kind) + 66f) / 2f - 23f
                busy.add(textY - 10f to textY + 56f + 10f)
                busy.add(iconTop - 10f to iconTop + 46f + 10f)
            }
            // The grey base spine covers the whole list from sectionTop to listBottom minus the
            // busy spans. It sits at z 13, below the gold fills.
            val free = freeRanges(layout.sectionTop.toFloat(), layout.listBottom.toFloat(), busy)
            free.forEachIndexed { segIndex, (start, end) ->
                scope.box("${idPrefix}-spine-$segIndex") {
                    place(spineX, start, 2f, end - start)
                    style {
                        background(Value.literal(dividerColor))
                        zIndex(13)
                    }
                }
            }
            // Each row gets its own gold fill, running from its top to the next row's top or, for
            // the last row, to listBottom. It uses the same busy spans and reveals with scrolling,
            // so the spine appears to fill in gold as the page moves down.
            layout.itemTops.forEachIndexed { index, top ->
                val bottom = layout.itemTops.getOrNull(index + 1) ?: layout.listBottom
                val rowFree = freeRanges(top.toFloat(), bottom.toFloat(), busy)
                rowFree.forEachIndexed { segIndex, (start, end) ->
                    val key = "${idPrefix}-spine-fill-$index-$segIndex"
                    scope.box(key) {
                        place(spineX, start, 2f, end - start)
                        style {
                            gradient(goldBorderColor, goldColor, Orientation.Vertical)
                            zIndex(14)
                        }
                        props { animate(scrollReveal(key, start = 0.2f, end = 0.3f)) }
                    }
                }
            }
        }

        // Row keys are built from the feature kind's lowercased name. They stay distinct only
        // while each kind appears at most once in content.items.
        content.items.forEachIndexed { index, item ->
            val itemStyle = item.kind.name.lowercase()
            val rowKey = "${idPrefix}-row-$itemStyle"
            val topY = layout.itemTops[index].toFloat()
            val bottomY = layout.itemBottoms[index].toFloat()

            // The first heading sits 34 units below its row top and later ones 44. The extra 10
            // separates each heading from the cells of the row above.
            val headingY = topY + if (index == 0) 34f else 44f
            val headingKey = "${rowKey}-heading"
            scope.box(headingKey) {
                place(0f, headingY, width.toFloat(), 56f)
                style {
                    background(Value.literal(Color.Transparent))
                    zIndex(18)
                }
                props { animate(scrollReveal(headingKey, offsetY = 40f * scale, start = 0f, end = 0.25f)) }
                addText(
                    "$headingKey-title", item.title, 0f, 0f, width.toFloat(), 34f, 24f, goldColor,
                    bold = true, centered = true, layer = 20
                )
                addText(
                    "$headingKey-tagline", item.tagline, 0f, 36f, width.toFloat(), 20f, 14f, Color(4290295992L),
                    centered = true, layer = 20
                )
            }

            // A cell is the feature scene's rowHeight plus 66 units for the stat strip. On narrow
            // layouts the "with" cell starts 16 units below the end of the "without" cell. On wide
            // layouts both cells share the same top.
            val rowHeight = rowHeight(item.kind).toFloat()
            val withHeight = rowHeight + 66
            val lockTop = if (layout.isNarrow) bottomY + withHeight + 16f else bottomY
            addRowCell(
                scope,
                "${rowKey}-without",
                item,
                false,
                0f,
                bottomY,
                itemLeftWidth,
                rowHeight
            )
            addRowCell(
                scope,
                "${rowKey}-with",
                item,
                true,
                withColumnX,
                lockTop,
                itemLeftWidth,
                rowHeight
            )

            // On narrow layouts the badge straddles the gap between the stacked cells: minus 15
            // plus its 23-unit half-height puts its centre 8 units below the first cell, which is
            // the middle of the 16-unit gap. On wide layouts it is centred on the cell height.
            val badgeY = if (layout.isNarrow) bottomY + withHeight - 15f else bottomY + withHeight / 2f - 23f
            addRowBadgeScope(scope, "${rowKey}-badge", item.kind, badgeY)
        }
    }

    /**
     * A 46-unit round badge centred on the page midline, drawn at z 24 so it covers the spine. It
     * scales up from 0.4 as it scrolls in, and a 38-unit tile sits inside it with a 4-unit inset.
     */
    private fun addRowBadgeScope(
        scope: ComponentScope,
        key: String,
        kind: PremiumFeature,
        y: Float
    ) {
        scope.box(key) {
            place(width / 2f - 23f, y, 46f, 46f)
            style {
                background(Value.literal(Color.Transparent))
                zIndex(24)
            }
            props { animate(scrollReveal(key, fromScale = 0.4f, start = 0.1f, end = 0.22f)) }
            box("$key-tile") {
                place(4f, 4f, 38f, 38f)
                style {
                    background(Value.literal(tileColor))
                    border(tileBorderColor, 1.5f * scale)
                    cornerRadius(11f * scale)
                    zIndex(25)
                }
            }
            // The emote wheel uses an untinted image sized 18 by 21. Every other kind uses a
            // 20-unit gold-tinted icon at 13,13, which centres it on the 46-unit badge.
            when (kind) {
                PremiumFeature.EmoteWheel ->
                    addMarkImage("$key-icon", "asset.launcher.gold.emote", 14f, 12.5f, 18f, 21f, 26)
                else -> addIcon("$key-icon", getKindIcon(kind), 13f, 13f, 20f, goldColor, 26)
            }
        }
    }

    /**
     * The column header bar sits at layout.sectionTop. Its sticky props keep it pinned at that
     * scaled offset until the scroll reaches listBottom, and its z of 160 keeps it above every row
     * element while it is pinned.
     */
    private fun addColumnHeaders(scope: ComponentScope) {
        val key = "${idPrefix}-columns"
        val y = layout.sectionTop.toFloat()
        scope.box(key) {
            place(0f, y, width.toFloat(), 46f)
            style {
                background(Value.literal(headerColor))
                zIndex(160)
            }
            props {
                bindStyles(styles.scoped("columns"), ComponentKind.Card)
                stickyContainer(fontName)
                stickyTop(y * scale)
                stickyUntil(this@CardRenderer.layout.listBottom * scale)
            }
            // A 4-unit strip in the header colour, placed just above the bar at y -4. It covers
            // the seam at the top edge while the bar is stuck.
            box("$key-cap") {
                place(0f, -4f, width.toFloat(), 4f)
                style {
                    background(Value.literal(headerColor))
                    zIndex(1)
                }
            }
            box("$key-rule") {
                place(0f, 45f, width.toFloat(), 1f)
                style {
                    background(Value.literal(dividerColor))
                    zIndex(31)
                }
            }
            // Narrow layouts split the width minus the 76-unit gutter in half; width 600, for
            // example, gives 262 per column. Wide layouts reuse itemLeftWidth, so the labels line
            // up over the cells drawn in addSpine.
            val columnWidth = if (layout.isNarrow) (width - 76) / 2f else layout.itemLeftWidth.toFloat()
            addText(
                "$key-without", this@CardRenderer.content.columnWithout, 0f, 0f, columnWidth, 46f, 14f, Color(4288322202L),
                bold = true, centered = true, layer = 32
            )
            // The 22-unit logo is centred on the midline, above where the spine runs.
            addMarkImage("$key-mark", "logo-dawn-d-white", width / 2f - 11f, 12f, 22f, 22f, 32)
            addText(
                "$key-with", this@CardRenderer.content.columnWith, width - columnWidth, 0f, columnWidth, 46f, 14f, goldColor,
                bold = true, centered = true, layer = 32
            )
        }
    }

    /**
     * Returns the asset path for each feature's badge icon. The when has no
     * else branch, so a new PremiumFeature entry does not compile until it is given an icon here.
     */
    private fun getKindIcon(kind: PremiumFeature): String {
        return when (kind) {
            PremiumFeature.NameStyling -> "asset.launcher.ui.edit"
            PremiumFeature.RankColor -> "asset.launcher.gold.palette"
            PremiumFeature.DisplayRank -> "asset.launcher.ui.crown"
            PremiumFeature.EmoteWheel -> "asset.launcher.gold.emote"
            PremiumFeature.CustomThemes -> "asset.launcher.gold.palette"
            PremiumFeature.AnimatedBackgrounds -> "asset.launcher.ui.play-fill"
            PremiumFeature.AdFree -> "asset.launcher.ui.eye-off"
            PremiumFeature.CosmeticMarket -> "asset.launcher.gold.tag"
            PremiumFeature.BonusLineup -> "asset.launcher.gold.shopping-bag"
        }
    }

    /**
     * Builds one comparison cell: a clipped, outlined card with an inset background, the feature
     * scene scaled to fit, and a stat strip along the bottom. The gold outline and radial inset
     * mark the "with" side, and the neutral outline and flat fill mark the "without" side.
     */
    private fun addRowCell(
        scope: ComponentScope,
        key: String,
        perk: Perk,
        withPerk: Boolean,
        x: Float,
        y: Float,
        cellWidth: Float,
        contentHeight: Float
    ) {
        // The 66 extra units hold the 62-unit stat strip, which addStat places at y contentHeight,
        // plus a 4-unit margin below it.
        val cellHeight = contentHeight + 66
        scope.box(key) {
            place(x, y, cellWidth, cellHeight)
            container { clipChildren(true) }
            style {
                background(Value.literal(columnColor))
                border(if (withPerk) goldOutlineColor else neutralOutlineColor, 2f * scale)
                cornerRadius(12f * scale)
                zIndex(15)
            }
            props {
                val feature = perk.kind.name.lowercase()
                // Style scope keys combine the feature and the side, for example a lowercased kind
                // name followed by ".with", so each side of each feature can be styled on its own.
                bindStyles(
                    styles.scoped(feature + "." + (if (withPerk) "with" else "without"), ComponentKind.Card),
                    ComponentKind.Card
                )
                // The "with" cell slides in from 70 units to the right and the "without" cell from
                // 70 units to the left, both scaled, so the two columns move toward the centre as
                // they reveal.
                animate(scrollReveal(key, (if (withPerk) 70f else -70f) * scale, start = 0.05f, end = 0.3f))
            }
            box("$key-inset") {
                place(4f, 4f, cellWidth - 8f, cellHeight - 8f)
                style {
                    if (withPerk) {
                        radialGradient(
                            Color(4284235284L),
                            Color(4279702802L),
                            0.5f,
                            0.42f,
                            0.62f,
                            0.78f,
                            listOf(
                                0f to Color(4284235284L),
                                0.58f to Color(4281016077L),
                                1f to Color(4279702802L)
                            )
                        )
                    } else {
                        background(Value.literal(Color(4279637526L)))
                    }
                    cornerRadius(8f * scale)
                    zIndex(15)
                }
            }
            // The scene is drawn at a fixed 528px width and scaled down to fit narrow cells
            val sceneScale = (cellWidth / 528f).coerceAtMost(1f)
            // Example: a 400-wide cell gives sceneScale 0.758, an x offset of (400 - 400) / 2 = 0,
            // and a y offset of 12.1% of contentHeight. A 600-wide cell keeps scale 1 and centres
            // the 528-unit scene at x 36 with no vertical offset.
            FeatureScene(
                this@CardRenderer,
                "$key-scene",
                withPerk,
                (cellWidth - 528f * sceneScale) / 2f,
                contentHeight * (1f - sceneScale) / 2f,
                sceneScale,
                cellWidth
            ).addPreview(this, perk.kind)
            // Only one stat is shown per cell: withStat on the "with" side and withoutStat on the
            // other.
            addStat("$key-stat", if (withPerk) perk.withStat else perk.withoutStat, withPerk, contentHeight, cellWidth)
        }
    }

    /**
     * Draws the stat strip: a tinted band with a 1-unit top rule, a value pill on the left, and a
     * bold name over a smaller caption to the right of the pill.
     */
    private fun ComponentScope.addStat(key: String, stat: Stat, withPerk: Boolean, y: Float, cellWidth: Float) {
        val stripX = 4f
        val stripWidth = cellWidth - 8f
        val stripHeight = 62f
        val stripColor = if (withPerk) Color(1493172224L) else Color(4280229663L)
        addRect("$key-strip", stripX, y, stripWidth, stripHeight, stripColor, 8f, 18)
        // The rounded strip is overlaid with a square-cornered copy of its top half, so only the
        // bottom corners look rounded and the top edge meets the scene squarely.
        addRect("$key-strip-top", stripX, y, stripWidth, stripHeight / 2f, stripColor, 0f, 18)
        addRect(
            "$key-rule", stripX, y, stripWidth, 1f,
            if (withPerk) Color(1088661818L) else Color(4280690214L), 0f, 19
        )
        val pillHeight = 28f
        // The pill is the bold value width plus 22, capped at 40% of the strip. In a 400-wide cell
        // the strip is 392 wide, so the pill is at most 156.8.
        val pillWidth = (TextMeasurer.measureBoldText(stat.value, 15f) + 22f).coerceAtMost(stripWidth * 0.4f)
        addPill(
            "$key-value", stat.value, stripX + 14f, y + (stripHeight - pillHeight) / 2f, pillWidth, pillHeight, 15f,
            if (withPerk) goldColor else Color(4280953386L),
            if (withPerk) Color(4280949248L) else Color(4290295992L),
            6f, 21
        )
        // The text column starts 12 units after the pill and ends 18 before the cell edge. Its
        // width is clamped to at least 1, so a very narrow cell still gets a valid box rather than
        // a negative width.
        val textX = stripX + 14f + pillWidth + 12f
        val textWidth = (cellWidth - textX - 18f).coerceAtLeast(1f)
        addText(
            "$key-name", stat.name, textX, y + 9f, textWidth, 22f, 15f,
            if (withPerk) Color.White else Color(4291348680L), bold = true, layer = 22
        )
        addText(
            "$key-caption", stat.caption, textX, y + 31f, textWidth, 18f, 12.5f,
            if (withPerk) softTextColor else Color(4286216826L), layer = 22
        )
    }

    /**
     * Returns how many emotes a scene should show for the chosen side. It reads the EmoteWheel
     * row's stat value and keeps only its decimal digits.
     */
    fun emoteCount(withPerk: Boolean): Int {
        val row = content.items.firstOrNull { it.kind == PremiumFeature.EmoteWheel } ?: return 1
        // The stat value is read as the number formed by its digits
        val digits = (if (withPerk) row.withStat else row.withoutStat).value.mapNotNull { it.digitToIntOrNull() }
        // Examples: "12+" gives 12, "1,500" gives 1500, and a value with no digits gives 0, which
        // is raised to 1. The method also returns 1 when no EmoteWheel row exists, so callers
        // never get zero.
        return digits.fold(0) { acc, digit -> acc * 10 + digit }.coerceAtLeast(1)
    }

    /**
     * Builds the purchase card that the signed-out or non-member path shows at offerTop. It holds
     * the art, title, description, an optional notice, the plan grid, the checkout button and the
     * legal lines. addMembership draws the same background and frame in the same slot.
     */
    fun addOffer(scope: ComponentScope, offer: Entry2) {
        val key = "${idPrefix}-offer"
        val top = layout.offerTop.toFloat()
        scope.box(key) {
            place(0f, top, width.toFloat(), layout.offerHeight.toFloat())
            container { clipChildren(true) }
            style {
                radialGradient(
                    Color(4280946524L),
                    Color(4279370794L),
                    0.18f,
                    0.4f,
                    0.5f,
                    1.4f,
                    listOf(
                        0f to Color(4280946524L),
                        0.55f to Color(4279895608L),
                        1f to Color(4279370794L)
                    )
                )
                cornerRadius(12f * scale)
                zIndex(13)
            }
            props {
                bindStyles(styles.scoped("offer"), ComponentKind.Card)
                animate(scrollReveal(key, offsetY = 40f * scale, start = 0f, end = 0.25f))
            }
            addFrame("$key-frame", layout.offerHeight.toFloat())
            // MembershipLayout.artWidth decides whether the art appears at all, since zero hides
            // it. The offsets and size are given for a 400-unit art width and scaled in
            // proportion: 400 gives -40, -60 and 470, while 300 gives -30, -45 and 352.5.
            val artWidth = MembershipLayout.artWidth(width).toFloat()
            if (artWidth > 0f) {
                addThroneArt("$key-art", -40f * artWidth / 400f, -60f * artWidth / 400f, 470f * artWidth / 400f)
            }
            val contentX = MembershipLayout.offerContentX(width).toFloat()
            val contentWidth = MembershipLayout.offerContentWidth(width).toFloat()
            addText(
                "$key-title", offer.title, contentX, 30f, contentWidth, 40f, 38f, goldColor,
                bold = true, layer = 21, fontClass = "dawn.pixel-caps", shadow = Color(4286204416L),
                shadowOffset = 3f
            )
            addText(
                "$key-description", offer.description, contentX, 82f, contentWidth, 20f, 15f, Color(4293780479L),
                layer = 21
            )
            this@CardRenderer.content.notice?.let { notice ->
                addNotice("$key-notice", notice, contentX, 116f, contentWidth)
            }
            // Plans fill the grid row by row on an 8-unit gap with an 80-unit row pitch for the
            // 72-tall cards. For example, a contentWidth of 560 with 3 columns gives 181.33-wide
            // cards, and index 4 lands in column 1 at contentX + 189.33, one row down.
            val columns = MembershipLayout.planColumns(contentWidth.toInt())
            val planWidth = (contentWidth - 8f * (columns - 1)) / columns
            val planTop = layout.planGridTop
            store.plans.forEachIndexed { index, plan ->
                addPlanCard(
                    "$key-plan-" + slug(plan.id),
                    plan,
                    contentX + index % columns * (planWidth + 8f),
                    planTop + index / columns * 80f,
                    planWidth
                )
            }
            val checkoutTop = layout.checkoutTop.toFloat()
            // A signed-out user is sent to sign in instead of checkout, under the same
            // checkoutLabel. The button is shown greyed out when that action is null.
            val checkoutAction =
                if (store.status == AccountStatus.SignedOut) store.actions.signIn else store.actions.checkout
            // The checkout button is at most 260 wide. The optional total note starts 16 units
            // past that width, at contentX + 276, and its width is clamped to at least 1 so narrow
            // content does not invert it.
            addButton(
                "$key-checkout", offer.checkoutLabel, checkoutAction, contentX, checkoutTop,
                260f.coerceAtMost(contentWidth), 48f, true, true, showWhenDisabled = true
            )
            offer.totalNote?.let { totalNote ->
                addText(
                    "$key-total-note", totalNote, contentX + 276f, checkoutTop,
                    (contentWidth - 276f).coerceAtLeast(1f), 48f, 12.5f, mutedTextColor, layer = 21
                )
            }
            addText(
                "$key-legal", offer.legal, contentX, checkoutTop + 62f, contentWidth, 34f, 11.5f, Color(4289239240L),
                layer = 21, multiline = true
            )
            // The terms link needs both a label and an action. Either one alone draws nothing.
            if (offer.termsLabel != null && offer.termsAction != null) {
                addLink(
                    "$key-terms", offer.termsLabel, offer.termsAction, contentX, checkoutTop + 98f, contentWidth,
                    16f, 11.5f, goldColor
                )
            }
        }
    }

    /**
     * Draws one 72-unit plan card that can be clicked when the plan has an action. A card counts
     * as selected when it is the current plan or matches store.selectedPlanId, so two cards can
     * look selected at once.
     */
    private fun ComponentScope.addPlanCard(key: String, plan: PlanOption, x: Float, y: Float, cardWidth: Float) {
        val selected = plan.isCurrent || plan.id == store.selectedPlanId
        box(key) {
            setAction(plan.action)
            place(x, y, cardWidth, 72f)
            style {
                background(Value.literal(Color(if (selected) 3862703636L else 3641969192L)))
                border(if (selected) goldColor else Color(4283054698L), 2f * scale)
                cornerRadius(8f * scale)
                zIndex(18)
            }
            props {
                bindStyles(styles.scoped("plan." + slug(plan.id), ComponentKind.Card), ComponentKind.Card)
                clickable(plan.action != null)
            }
            // A white overlay that starts invisible and fades in on hover. Its hover opacity stays
            // 0 for plans without an action, so cards that cannot be clicked give no hover
            // feedback.
            box("$key-hover") {
                place(0f, 0f, cardWidth, 72f)
                style {
                    background(Value.literal(Color(352321535L)))
                    cornerRadius(8f * scale)
                    opacity(Value.literal(0f))
                    hoverOpacity(Value.literal(if (plan.action != null) 1f else 0f))
                    zIndex(19)
                }
            }
            val badge = plan.badge
            // The badge width is the bold text width plus 12, or 0 when there is no badge. The
            // name column shrinks by the same amount, so the name never runs under the
            // right-aligned badge pill.
            val badgeWidth = if (badge != null) TextMeasurer.measureBoldText(badge, 10.5f) + 12f else 0f
            addText(
                "$key-name", plan.name, 12f, 9f, cardWidth - 24f - badgeWidth, 18f, 13f, Color(4293783021L),
                bold = true, layer = 21
            )
            if (badge != null) {
                addPill(
                    "$key-badge", badge, cardWidth - 12f - badgeWidth, 10f, badgeWidth, 16f, 10.5f,
                    badgeFillColor, badgeTextColor, 4f, 21
                )
            }
            addText(
                "$key-price", plan.price, 12f, 27f, cardWidth - 24f, 24f, 18f, goldColor,
                bold = true, layer = 21
            )
            addText(
                "$key-cadence", plan.cadence, 12f, 50f, cardWidth - 24f, 16f, 11.5f, mutedTextColor,
                layer = 21
            )
        }
    }

    /**
     * Builds the card for an existing member in the same slot and height as the offer. It has the
     * art and a darkening veil, a title, a greeting with the member's name, an optional since line
     * and notice, and a panel that depends on layout.panelMode: plan change, cancellation, or the
     * details list with its footnote.
     */
    fun addMembership(scope: ComponentScope, membership: MembershipInfo) {
        val key = "${idPrefix}-membership"
        val top = layout.offerTop.toFloat()
        val cardHeight = layout.offerHeight.toFloat()
        scope.box(key) {
            place(0f, top, width.toFloat(), cardHeight)
            container { clipChildren(true) }
            style {
                radialGradient(
                    Color(4280946524L),
                    Color(4279370794L),
                    0.18f,
                    0.4f,
                    0.5f,
                    1.4f,
                    listOf(
                        0f to Color(4280946524L),
                        0.55f to Color(4279895608L),
                        1f to Color(4279370794L)
                    )
                )
                cornerRadius(12f * scale)
                zIndex(13)
            }
            props { bindStyles(styles.scoped("membership"), ComponentKind.Card) }
            addFrame("$key-frame", cardHeight)
            val artWidth = MembershipLayout.artWidth(width).toFloat()
            if (artWidth > 0f) {
                addThroneArt("$key-art", -40f * artWidth / 400f, -60f * artWidth / 400f, 470f * artWidth / 400f)
            }
            // The veil covers the lower 60% of the card at z 15, between the art at 14 and the
            // frame at 20. This darkens the art behind the title and greeting, which are placed
            // near the bottom when art is shown.
            box("$key-veil") {
                place(0f, cardHeight * 0.4f, width.toFloat(), cardHeight * 0.6f)
                style {
                    gradient(
                        Color(918558L),
                        Color(3943564318L),
                        Orientation.Vertical,
                        listOf(
                            0f to Color(918558L),
                            0.65f to Color(2567832606L),
                            1f to Color(3943564318L)
                        )
                    )
                    zIndex(15)
                }
            }
            // With art, the text sits under it and spans artWidth minus 40. Without art it runs at
            // the top and spans the card minus 64.
            val textWidth = if (artWidth > 0f) artWidth - 40f else width - 64f
            val listX = MembershipLayout.membershipListX(width).toFloat()
            val listWidth = MembershipLayout.membershipListWidth(width).toFloat()
            addText(
                "$key-title", membership.title, 32f, if (artWidth > 0f) cardHeight - 120f else 26f, textWidth, 36f,
                34f, goldColor, bold = true, layer = 21, fontClass = "dawn.pixel-caps",
                shadow = Color(4286204416L), shadowOffset = 3f
            )
            val greetingY = if (artWidth > 0f) cardHeight - 76f else 66f
            val greetingWidth = TextMeasurer.measureBoldText(membership.greeting, 17f)
            val nameWidth = TextMeasurer.measureBoldText(profile.name, 17f) + 1f
            // The greeting is three runs on one line: the greeting, the name starting 2 units
            // after it, and an optional ending starting right after the name. Each run's box gets
            // 24 spare units so ShrinkToFit is not triggered by rounding in the measurement.
            val nameX = 32f + greetingWidth + 2f
            val endX = nameX + nameWidth
            val greetingEnd = membership.greetingEnd.takeIf { it.isNotBlank() }
            addText(
                "$key-greeting", membership.greeting, 32f, greetingY, greetingWidth + 24f, 24f, 17f, Color.White,
                bold = true, layer = 21, fit = Overflow.Default
            )
            // When there is no ending, the name may use the rest of the line (textWidth minus
            // greetingWidth) but never less than its own width. When an ending follows, the name
            // box stays tight so the ending can start at endX.
            addText(
                "$key-greeting-name", profile.name, nameX, greetingY,
                if (greetingEnd == null) (textWidth - greetingWidth).coerceAtLeast(nameWidth) else nameWidth + 24f,
                24f, 17f, goldColor, bold = true, layer = 22, effect = TextEffect.GoldShift, fit = Overflow.Default
            )
            // A blank greetingEnd was turned into null above, so whitespace-only endings draw
            // nothing and do not narrow the name.
            if (greetingEnd != null) {
                addText(
                    "$key-greeting-end", greetingEnd, endX, greetingY,
                    (textWidth - greetingWidth - nameWidth).coerceAtLeast(8f) + 24f, 24f, 17f, Color.White,
                    bold = true, layer = 21, fit = Overflow.Default
                )
            }
            membership.since?.let { since ->
                addText(
                    "$key-since", since, 32f, greetingY + 28f, textWidth, 18f, 13f, mutedTextColor,
                    layer = 21
                )
            }
            this@CardRenderer.content.notice?.let { notice ->
                addNotice("$key-notice", notice, listX, MembershipLayout.membershipListTop(width).toFloat(), listWidth)
            }
            val panelTop = layout.panelTop.toFloat()
            val panelHeight = layout.panelHeight.toFloat()
            // Only one panel is drawn. The change-plan and cancellation panels replace the details
            // list, and in those modes the footnote below is skipped too.
            when (layout.panelMode) {
                PanelMode.ChangePlan -> addChangePlanPanel("$key-change", listX, panelTop, listWidth, panelHeight)
                PanelMode.Cancellation -> addCancellationPanel("$key-cancel", listX, panelTop, listWidth, panelHeight)
                PanelMode.Details -> {
                    box("$key-details") {
                        place(listX, panelTop, listWidth, panelHeight)
                        container { clipChildren(true) }
                        style {
                            background(Value.literal(Color(3759147040L)))
                            border(Color(4283054698L), 1f * scale)
                            cornerRadius(12f * scale)
                            zIndex(18)
                        }
                        membership.details.forEachIndexed { index, row ->
                            val rowKey = "$key-row-" + slug(row.id)
                            val rowY = index * 58f
                            // Detail rows are 58 units tall. The label column is 130 wide when the
                            // list is at least 640 wide and 96 otherwise.
                            val labelWidth = if (listWidth >= 640f) 130f else 96f
                            // The action column is reserved only when a row has both a label and
                            // an action: 30% of the list width, capped at 200.
                            val actionWidth = if (row.actionLabel != null && row.action != null) {
                                (listWidth * 0.3f).coerceAtMost(200f)
                            } else {
                                0f
                            }
                            addText(
                                "$rowKey-label", row.label, 20f, rowY, labelWidth, 58f, 13f, mutedTextColor,
                                layer = 21
                            )
                            // Example: listWidth 700 gives label 130, action 200, and a value
                            // width of 700 - 60 - 130 - 200 = 310 starting at x 160. The floor of
                            // 40 keeps the value visible on very narrow lists.
                            addText(
                                "$rowKey-value", row.value, 30f + labelWidth, rowY,
                                (listWidth - 60f - labelWidth - actionWidth).coerceAtLeast(40f), 58f, 15f,
                                Color.White, bold = true, layer = 21
                            )
                            if (row.actionLabel != null && row.action != null) {
                                addLink(
                                    "$rowKey-action", row.actionLabel!!, row.action!!, listWidth - 20f - actionWidth,
                                    rowY + 20f, actionWidth, 18f, 13f, goldColor, true
                                )
                            }
                            // No divider under the last row unless the upgrade block follows it
                            if (index < membership.details.lastIndex || membership.upgrade != null) {
                                box("$rowKey-rule") {
                                    place(0f, rowY + 57f, listWidth, 1f)
                                    style {
                                        background(Value.literal(Color(4281542733L)))
                                        zIndex(20)
                                    }
                                }
                            }
                        }
                        // The upgrade block follows directly after the last row, at details.size
                        // times 58. Its button width is the bold label width plus 40, and its two
                        // text lines take whatever remains after the 56-unit mark gutter and that
                        // button.
                        membership.upgrade?.let { upgrade ->
                            val upgradeKey = "$key-upgrade"
                            val upgradeY = membership.details.size * 58f
                            box(upgradeKey) {
                                place(0f, upgradeY, listWidth, 70f)
                                style {
                                    background(Value.literal(Color(3208392212L)))
                                    zIndex(19)
                                }
                                addMarkImage("$upgradeKey-mark", "logo-dawn-d-white", 20f, 25f, 20f, 20f, 21)
                                val buttonWidth = TextMeasurer.measureBoldText(upgrade.actionLabel, 14f) + 40f
                                addText(
                                    "$upgradeKey-title", upgrade.title, 56f, 14f, listWidth - 96f - buttonWidth, 22f,
                                    14f, Color(4294961576L), bold = true, layer = 21
                                )
                                addText(
                                    "$upgradeKey-description", upgrade.description, 56f, 36f,
                                    listWidth - 96f - buttonWidth, 18f, 12.5f, softTextColor, layer = 21
                                )
                                addButton(
                                    "$upgradeKey-action", upgrade.actionLabel, upgrade.action,
                                    listWidth - 20f - buttonWidth, 15f, buttonWidth, 40f, true
                                )
                            }
                        }
                    }
                    // Footnote and its action are laid out right to left from the panel's right edge
                    val footY = panelTop + panelHeight + 12f
                    var footX = listX + listWidth
                    // Example: a list ending at x 900 and a footnote 120 wide put the footnote at
                    // 780, the dot at 766 to 780, and an action of width w at 766 - w. With no
                    // footnote, the action ends flush at 900 and no dot is drawn.
                    membership.footnote?.let { footnote ->
                        val footWidth = TextMeasurer.measureText(footnote, 12f) + 4f
                        footX -= footWidth
                        addText(
                            "$key-footnote", footnote, footX, footY, footWidth, 18f, 12f, Color(4289239240L),
                            layer = 21
                        )
                        if (membership.footnoteActionLabel != null && membership.footnoteAction != null) {
                            footX -= 14f
                            addText(
                                "$key-footnote-dot", "\u00b7", footX, footY, 14f, 18f, 12f, Color(4289239240L),
                                centered = true, layer = 21
                            )
                        }
                    }
                    val actionLabel = membership.footnoteActionLabel
                    val action = membership.footnoteAction
                    // The footnote action is drawn whether or not a footnote exists, but only when
                    // both its label and its action are set.
                    if (actionLabel != null && action != null) {
                        val actionWidth = TextMeasurer.measureText(actionLabel, 12f) + 10f
                        addLink(
                            "$key-footnote-action", actionLabel, action, footX - actionWidth, footY, actionWidth,
                            18f, 12f, mutedTextColor
                        )
                    }
                }
            }
        }
    }

    /**
     * Shared shell for the plan-change and cancellation panels: a clipped, bordered, rounded box
     * at z 18. The body lambda runs inside it, so its coordinates are in the panel's own frame.
     */
    private fun ComponentScope.addPanel(
        key: String,
        x: Float,
        y: Float,
        panelWidth: Float,
        panelHeight: Float,
        body: ComponentScope.() -> Unit
    ) {
        box(key) {
            place(x, y, panelWidth, panelHeight)
            container { clipChildren(true) }
            style {
                background(Value.literal(Color(3759147040L)))
                border(Color(4283054698L), 1f * scale)
                cornerRadius(12f * scale)
                zIndex(18)
            }
            body()
        }
    }

    /**
     * Plan-change panel. It has a title, the current plan line, a grid of plan cards starting at y
     * 74, a one-line summary of the choice, and confirm and back buttons whose tops
     * MembershipLayout works out from the store and panel width.
     */
    private fun ComponentScope.addChangePlanPanel(
        key: String,
        x: Float,
        y: Float,
        panelWidth: Float,
        panelHeight: Float
    ) {
        addPanel(key, x, y, panelWidth, panelHeight) {
            addText(
                "$key-title", store.changePlanTitle, 20f, 16f, panelWidth - 40f, 24f, 16f, Color.White,
                bold = true, layer = 21
            )
            store.currentPlanLabel?.let { current ->
                addText(
                    "$key-current", current, 20f, 42f, panelWidth - 40f, 18f, 12.5f, mutedTextColor,
                    layer = 21
                )
            }
            // The grid leaves 20-unit side margins. With panelWidth 600 and 2 columns, for
            // example, each card is (600 - 40 - 8) / 2 = 276 wide, and the second column starts at
            // x 304.
            val columns = MembershipLayout.changePlanColumns(panelWidth.toInt())
            val planWidth = (panelWidth - 40f - 8f * (columns - 1)) / columns
            val planTop = 74f
            store.plans.forEachIndexed { index, plan ->
                addPlanCard(
                    "$key-plan-" + slug(plan.id),
                    plan,
                    20f + index % columns * (planWidth + 8f),
                    planTop + index / columns * 80f,
                    planWidth
                )
            }
            val summaryTop = MembershipLayout.changePlanSummaryTop(store, panelWidth.toInt()).toFloat()
            // The name, price and renewal are joined with a middle dot, and null parts are
            // dropped. If all three are null the text is empty and no summary node is drawn.
            val summary = listOfNotNull(store.summaryName, store.summaryPrice, store.summaryRenewal)
                .joinToString(" \u00b7 ")
            if (summary.isNotEmpty()) {
                addText(
                    "$key-summary", summary, 20f, summaryTop, panelWidth - 40f, 20f, 13f, softTextColor,
                    bold = true, layer = 21
                )
            }
            val buttonsTop = MembershipLayout.changePlanButtonsTop(store, panelWidth.toInt()).toFloat()
            // Two buttons share the width minus 52 units, which is a 20-unit margin, a 12-unit gap
            // and another 20-unit margin, and each is capped at 220. The second starts at 32 plus
            // buttonWidth. Confirm is forced visible even without an action, while back disappears
            // when goBack is null.
            val buttonWidth = ((panelWidth - 52f) / 2f).coerceAtMost(220f)
            (store.buttonLabels.confirmChange ?: store.buttonLabels.primary)?.let { label ->
                addButton(
                    "$key-primary", label, store.actions.confirmChange, 20f, buttonsTop, buttonWidth, 40f, true,
                    showWhenDisabled = true
                )
            }
            (store.buttonLabels.goBack ?: store.buttonLabels.secondary)?.let { label ->
                addButton(
                    "$key-back", label, store.actions.goBack, 32f + buttonWidth, buttonsTop, buttonWidth, 40f,
                    false
                )
            }
        }
    }

    /**
     * Cancellation panel. Compared with the plan-change panel, the button order is reversed: the
     * gold primary on the left keeps the plan through goBack, and the neutral right button
     * confirms the cancellation.
     */
    private fun ComponentScope.addCancellationPanel(
        key: String,
        x: Float,
        y: Float,
        panelWidth: Float,
        panelHeight: Float
    ) {
        addPanel(key, x, y, panelWidth, panelHeight) {
            addText(
                "$key-title", store.cancelTitle ?: store.changePlanTitle, 20f, 16f, panelWidth - 40f, 26f, 18f,
                Color.White, bold = true, layer = 21
            )
            // MembershipLayout returns how many lines the copy gets at this width. Zero suppresses
            // the copy entirely, and otherwise the box is 18 units per line.
            val descriptionLines = MembershipLayout.cancellationDescriptionLines(store, panelWidth.toInt())
            store.cancelCopy?.takeIf { descriptionLines > 0 }?.let { copy ->
                addText(
                    "$key-copy", copy, 20f, 50f, panelWidth - 40f, descriptionLines * 18f, 13f, softTextColor,
                    layer = 21, multiline = true
                )
            }
            store.paidThrough?.let { paidThrough ->
                addText(
                    "$key-paid-through", paidThrough, 20f,
                    MembershipLayout.cancellationPaidThroughTop(store, panelWidth.toInt()).toFloat(),
                    panelWidth - 40f, 20f, 13f, goldColor, bold = true, layer = 21
                )
            }
            val buttonsTop = MembershipLayout.cancellationButtonsTop(store, panelWidth.toInt()).toFloat()
            val buttonWidth = ((panelWidth - 52f) / 2f).coerceAtMost(220f)
            (store.buttonLabels.goBack ?: store.buttonLabels.secondary)?.let { label ->
                addButton("$key-keep", label, store.actions.goBack, 20f, buttonsTop, buttonWidth, 40f, true)
            }
            (store.buttonLabels.confirmCancel ?: store.buttonLabels.primary)?.let { label ->
                addButton(
                    "$key-confirm", label, store.actions.confirmCancel, 32f + buttonWidth, buttonsTop, buttonWidth,
                    40f, false, showWhenDisabled = true
                )
            }
        }
    }

    /**
     * Draws a status notice whose height, text width, description lines and action width all come
     * from MembershipLayout. This keeps the notice in step with the layout's own offsets for
     * whatever follows it.
     */
    private fun ComponentScope.addNotice(key: String, notice: Notice, x: Float, y: Float, noticeWidth: Float) {
        val widthPx = noticeWidth.toInt()
        val noticeHeight = MembershipLayout.noticeHeight(notice, widthPx).toFloat()
        // Severity chooses the accent used for the left edge strip, the pulse dot and the border.
        // For the border, the mask keeps only the accent's low 24 colour bits and sets the top
        // byte to 0x99.
        val accent = when (notice.severity) {
            Severity.Info -> mutedTextColor
            Severity.Working -> goldColor
            Severity.Warning -> Color(4294948685L)
            Severity.Error -> Color(4294933114L)
        }
        box(key) {
            place(x, y, noticeWidth, noticeHeight)
            container { clipChildren(true) }
            style {
                background(Value.literal(Color(3859810336L)))
                // Accent colour at 60% alpha
                border(Color(accent.value and 0xffffffL or 0x99000000L), 1f * scale)
                cornerRadius(10f * scale)
                zIndex(19)
            }
            props { bindStyles(styles.scoped("notice"), ComponentKind.Card) }
            box("$key-edge") {
                place(0f, 0f, 4f, noticeHeight)
                style {
                    background(Value.literal(accent))
                    zIndex(20)
                }
            }
            val textWidth = MembershipLayout.noticeTextWidth(notice, widthPx).toFloat()
            var textX = 20f
            // Working notices add a looping pulse dot at 20,20 and move the title to x 36. The
            // title width shrinks by the same 16 units so it still ends at textWidth.
            if (notice.severity == Severity.Working) {
                val pulseKey = "$key-pulse"
                box(pulseKey) {
                    place(20f, 20f, 8f, 8f)
                    style {
                        background(Value.literal(accent))
                        cornerRadius(4f * scale)
                        zIndex(21)
                    }
                    props {
                        animate(
                            loopAnimation(pulseKey, 1400L, Keyframe(scaleX = 0.25f, scaleY = 0.35f, opacity = 0.5f))
                        )
                    }
                }
                textX = 36f
            }
            addText(
                "$key-title", notice.title, textX, 14f, textWidth - (textX - 20f), 20f, 14f, Color.White,
                bold = true, layer = 21
            )
            val descriptionLines = MembershipLayout.noticeDescriptionLines(notice, widthPx)
            notice.description?.takeIf { descriptionLines > 0 }?.let { description ->
                addText(
                    "$key-description", description, 20f, 36f, textWidth, descriptionLines * 17f, 12.5f,
                    softTextColor, layer = 21, multiline = true
                )
            }
            // A positive action width is taken to mean that actionLabel is set; the label is
            // dereferenced with !!. The button is vertically centred, so a 100-tall notice puts it
            // at y 32.
            val actionWidth = MembershipLayout.noticeActionWidth(notice).toFloat()
            if (actionWidth > 0f) {
                addButton(
                    "$key-action", notice.actionLabel!!, notice.icon, noticeWidth - 16f - actionWidth,
                    (noticeHeight - 36f) / 2f, actionWidth, 36f, false
                )
            }
        }
    }

    /**
     * A transparent box with a gold border at z 20, drawn over the art and the veil so the card
     * outline stays visible above them.
     */
    private fun ComponentScope.addFrame(key: String, height: Float) {
        box(key) {
            place(0f, 0f, width.toFloat(), height)
            style {
                background(Value.literal(Color.Transparent))
                border(goldBorderColor, 2f * scale)
                cornerRadius(12f * scale)
                zIndex(20)
            }
        }
    }

    /**
     * Non-interactive square throne image at z 14, below the veil and the text. Its offsets may be
     * negative and rely on the parent card clipping it.
     */
    private fun ComponentScope.addThroneArt(key: String, x: Float, y: Float, size: Float) {
        image(key) {
            setSource(Value.literal("asset.launcher.gold.throne"))
            place(x, y, size, size)
            style {
                fit(ImageFit.Contain)
                zIndex(14)
            }
            props { interactive(false) }
        }
    }

    /**
     * The single place where layout units become pixels. x and y are scaled as given, but width
     * and height are first raised to at least 1. For example, a computed width of -5 at scale 2
     * becomes 2 pixels instead of a negative size.
     */
    fun ComponentScope.place(x: Float, y: Float, width: Float, height: Float) {
        bounds {
            setLeft(Dimension.Pixels(x * scale))
            setTop(Dimension.Pixels(y * scale))
            setWidth(Dimension.Pixels(width.coerceAtLeast(1f) * scale))
            setHeight(Dimension.Pixels(height.coerceAtLeast(1f) * scale))
        }
    }

    /** The names the perk previews (ItemPreview) place, write, label and mark by: place, addText, addPill, addIcon. */
    fun ComponentScope.addPanel(x: Float, y: Float, width: Float, height: Float) = place(x, y, width, height)
    fun ComponentScope.addStyledText(
        key: String, label: String, x: Float, y: Float, width: Float, height: Float, size: Float, color: Color,
        bold: Boolean = false, centered: Boolean = false, layer: Int = 20, fit: FillMode? = null, wrap: Boolean = false,
    ) = addText(key, label, x, y, width, height, size, color, bold, centered, layer,
        effect = fit?.let { f -> TextEffect.entries.firstOrNull { it.name == f.name } }, multiline = wrap)
    fun ComponentScope.addMeasuredLabel(
        key: String, label: String, x: Float, y: Float, width: Float, height: Float, size: Float, fill: Color,
        textColor: Color, radius: Float, layer: Int, outline: Color? = null,
    ) = addPill(key, label, x, y, width, height, size, fill, textColor, radius, layer, outline)
    fun ComponentScope.addIconLabel(key: String, source: String, x: Float, y: Float, size: Float, color: Color, layer: Int) =
        addIcon(key, source, x, y, size, color, layer)

    /**
     * Returns a one-shot animation that keeps its final state and is driven by scroll rather than
     * time. start and end are passed straight to ScrollTrigger as the progress window, and
     * optional offsets and fromScale set where the element starts.
     */
    fun scrollReveal(
        key: String,
        offsetX: Float = 0f,
        offsetY: Float = 0f,
        fromScale: Float? = null,
        start: Float = 0.05f,
        end: Float = 0.3f
    ): Animation {
        val trigger = ScrollTrigger(fontName, offsetX, offsetY, fromScale = fromScale, start = start, end = end)
        return Animation(key, loop = false, keepFinalState = true, scrollTrigger = trigger)
    }

    /**
     * Adds one text node. Bold selects the Title role and otherwise Body. Single-line text shrinks
     * to fit by default, while multiline text is top-aligned and keeps Default overflow. An
     * explicit fit overrides both.
     */
    fun ComponentScope.addText(
        key: String,
        label: String,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        size: Float,
        color: Color,
        bold: Boolean = false,
        centered: Boolean = false,
        layer: Int = 20,
        fontClass: String? = null,
        effect: TextEffect? = null,
        shadow: Color? = null,
        shadowOffset: Float = 4f,
        multiline: Boolean = false,
        alignEnd: Boolean = false,
        fit: Overflow? = null
    ) {
        // The shadow is a second copy of the text, shifted down by shadowOffset and one layer
        // lower. It is added before the main text and passes null for shadow and effect, so the
        // recursion stops after one level and the copy carries no text effect.
        if (shadow != null) {
            addText(
                "$key-shadow", label, x, y + shadowOffset, width, height, size, shadow, bold, centered, layer - 1,
                fontClass, null, null, 0f, multiline, alignEnd, fit
            )
        }
        text(key) {
            setText(Value.literal(label))
            place(x, y, width, height)
            style {
                tint(Value.literal(color))
                zIndex(layer)
            }
            props {
                bindStyles(styles.scoped(key), role = if (bold) TextStyle.Title else TextStyle.Body)
                textRole(if (bold) TextStyle.Title else TextStyle.Body)
                horizontalAlign(
                    if (centered) Alignment.Center else if (alignEnd) Alignment.End else Alignment.Start
                )
                verticalAlign(if (multiline) VerticalAlignment.Top else VerticalAlignment.Center)
                fontSize(size * scale)
                // Line height is the font size plus 5 units for multiline text and plus 4
                // otherwise, then scaled. At size 13 multiline and scale 1 this gives 18, which
                // matches the 18-units-per-line heights used for wrapped copy.
                lineHeight((size + if (multiline) 5f else 4f) * scale)
                textFit(fit ?: if (multiline) Overflow.Default else Overflow.ShrinkToFit)
                selectable(false)
                styleClass(fontClass)
                textEffect(effect)
            }
        }
    }

    /**
     * A tappable text link that always uses the Title role, shrinks to fit and sits at z 23. It
     * changes to a fixed hover tint whatever its base colour is.
     */
    fun ComponentScope.addLink(
        key: String,
        label: String,
        action: Action,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        size: Float,
        color: Color,
        alignEnd: Boolean = false
    ) {
        text(key) {
            setText(Value.literal(label))
            setAction(action)
            place(x, y, width, height)
            style {
                tint(Value.literal(color))
                hoverTint(Value.literal(Color(4294961576L)))
                zIndex(23)
            }
            props {
                bindStyles(styles.scoped(key, ComponentKind.Button), role = TextStyle.Title)
                textRole(TextStyle.Title)
                horizontalAlign(if (alignEnd) Alignment.End else Alignment.Start)
                verticalAlign(VerticalAlignment.Center)
                fontSize(size * scale)
                textFit(Overflow.ShrinkToFit)
                selectable(false)
            }
        }
    }

    /**
     * A plain filled rectangle. A radius of 0 or less skips cornerRadius entirely, which is how
     * addStat draws its square-cornered overlays.
     */
    fun ComponentScope.addRect(
        key: String,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        color: Color,
        radius: Float,
        layer: Int
    ) {
        box(key) {
            place(x, y, width, height)
            style {
                background(Value.literal(color))
                if (radius > 0f) {
                    cornerRadius(radius * scale)
                }
                zIndex(layer)
            }
        }
    }

    /**
     * A rounded fill with bold centred text one layer above it. The text uses the full pill size,
     * so the label shrinks to fit when the pill was capped narrower than its measured text.
     */
    fun ComponentScope.addPill(
        key: String,
        label: String,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        size: Float,
        fill: Color,
        textColor: Color,
        radius: Float,
        layer: Int,
        outline: Color? = null
    ) {
        box(key) {
            place(x, y, width, height)
            style {
                background(Value.literal(fill))
                cornerRadius(radius * scale)
                zIndex(layer)
                if (outline != null) {
                    border(outline, 1f * scale)
                }
            }
            addText(
                "$key-text", label, 0f, 0f, width, height, size, textColor,
                bold = true, centered = true, layer = layer + 1
            )
        }
    }

    /**
     * A square, tinted, non-interactive image sized with Contain, so sources that are not square
     * are letterboxed inside it.
     */
    fun ComponentScope.addIcon(
        key: String,
        source: String,
        x: Float,
        y: Float,
        size: Float,
        color: Color,
        layer: Int
    ) {
        image(key) {
            setSource(Value.literal(source))
            place(x, y, size, size)
            style {
                fit(ImageFit.Contain)
                tint(Value.literal(color))
                zIndex(layer)
            }
            props { interactive(false) }
        }
    }

    /**
     * Adds an untinted image with logoStyleClass. When shadow is set, a copy tinted with
     * shadowColor is added first, 4 units lower and one layer down, as with the text shadow.
     */
    fun ComponentScope.addMarkImage(
        key: String,
        source: String,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        layer: Int,
        shadow: Boolean = false
    ) {
        if (shadow) {
            image("$key-shadow") {
                setSource(Value.literal(source))
                place(x, y + 4f, width, height)
                style {
                    fit(ImageFit.Contain)
                    tint(Value.literal(this@CardRenderer.shadowColor))
                    zIndex(layer - 1)
                }
                props { interactive(false) }
            }
        }
        image(key) {
            setSource(Value.literal(source))
            place(x, y, width, height)
            style {
                fit(ImageFit.Contain)
                zIndex(layer)
            }
            props {
                interactive(false)
                styleClass(logoStyleClass)
            }
        }
    }

    /**
     * A circular badge, since its radius is half its size, with a mark centred inside. A 44-unit
     * badge with a 22-unit mark puts the mark at 11,11.
     */
    fun ComponentScope.addLogoBadge(key: String, x: Float, y: Float, size: Float, markSize: Float) {
        box(key) {
            place(x, y, size, size)
            style {
                background(Value.literal(Color(4281016594L)))
                border(goldBorderColor, 2f * scale)
                cornerRadius(size / 2f * scale)
                zIndex(18)
            }
            addMarkImage(
                "$key-d", "logo-dawn-d-white", (size - markSize) / 2f, (size - markSize) / 2f, markSize, markSize,
                20
            )
        }
    }

    /**
     * Lays out a logo mark and pixel-font text as one group centred on centerX, with 18 units of
     * padding on each side and a 16-unit gap between mark and text.
     */
    private fun ComponentScope.addPixelTitle(
        key: String,
        label: String,
        centerX: Float,
        y: Float,
        size: Float,
        color: Color,
        layer: Int
    ) {
        // The mark keeps a fixed 46 by 51 aspect relative to a 54-unit glyph size. At size 54 it
        // is exactly 46 by 51, and it is centred vertically in the size-plus-6 text box, 4.5 units
        // down.
        val markWidth = size * 46f / 54f
        val markHeight = size * 51f / 54f
        // The group width is the mark, the gap, the measured text plus 4, and 36 of side padding,
        // capped at width minus 16. The text box then gets the total minus the mark and 52 units,
        // which is 18 plus 16 plus 18, so a capped title shrinks to fit instead of overflowing.
        val totalWidth = (markWidth + 16f + (pixelTextWidth(label, size) + 4f) + 36f).coerceAtMost(width - 16f)
        val left = centerX - totalWidth / 2f
        addMarkImage(
            "$key-mark", "logo-dawn-d-white", left + 18f, y + (size + 6f - markHeight) / 2f, markWidth, markHeight,
            layer + 1, true
        )
        addText(
            "$key-text", label, left + 18f + markWidth + 16f, y - size * 0.1f,
            (totalWidth - markWidth - 52f).coerceAtLeast(1f), size + 6f, size, color,
            bold = true, layer = layer + 1, fontClass = "dawn.pixel-caps", shadow = shadowColor
        )
    }

    /**
     * Adds a dawnButton with scaled left, top and width. Height is passed separately as an Int, so
     * 40f becomes 40. The gold tone also turns on glow, and withMark takes priority over
     * trailingIcon when both are given.
     */
    fun ComponentScope.addButton(
        key: String,
        label: String,
        action: Action?,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        gold: Boolean,
        withMark: Boolean = false,
        trailingIcon: String? = null,
        showWhenDisabled: Boolean = false
    ) {
        // With no action, the button is omitted entirely unless showWhenDisabled is set. In that
        // case it is drawn with enabled false, which is how confirm and checkout buttons stay
        // visible while unavailable.
        if (action == null && !showWhenDisabled) {
            return
        }
        dawnButton(
            key,
            Value.literal(label),
            action,
            if (gold) ButtonTone.Gold else ButtonTone.Neutral,
            enabled = Value.literal(action != null),
            size = ButtonSize.Normal,
            icon = if (withMark) {
                ButtonIcon.Image("logo-dawn-d-white", "$key-mark")
            } else if (trailingIcon != null) {
                ButtonIcon.Image(trailingIcon, "$key-chevron")
            } else {
                null
            },
            height = height.toInt(),
            uiScale = scale,
            theme = this@CardRenderer.palette,
            styles = styles.scoped(key, ComponentKind.Button),
            layer = 22,
            glow = gold,
            bounds = {
                setLeft(Dimension.Pixels(x * scale))
                setTop(Dimension.Pixels(y * scale))
                setWidth(Dimension.Pixels(width * scale))
            }
        )
    }

    /**
     * Renders a [CardData] as a card component.
     *
     * Builds one prize card from a CardData inside a ComponentScope. Every position is an unscaled
     * pixel value, and scale is passed to each helper. Geometry is worked out first from width, height
     * and a fixed 16 padding: a square main prize on the left, up to three smaller extra thumbnails,
     * and a text column to their right. A child keyed by key then receives, in order, a framed badge,
     * the prize art, a text column that depends on status, an optional button and a sheen. Every
     * sub-child key starts with key, and most sub-children get a spec from layout.createSpec narrowed
     * with withPathPrefix.
     */
    companion object {
        /**
         * Draws the card sized width by height, with corners based on radius; styleBody runs last
         * inside bounds, so it can override the width and height set there.
         */
        fun renderPrizeCard(
            scope: ComponentScope,
            key: String,
            data: CardData,
            layout: ComponentScope2,
            width: Int,
            height: Int,
            radius: Int = 9,
            styleBody: BoundsBuilder.() -> Unit = {}
        ) {
            val scale: Float = layout.scale
            // The resolved theme is used only by the call-to-action button.
            val mergedSettings: Theme = layout.settings.resolveTheme()
            val spec: ComponentProps = layout.createSpec(data.key, ComponentKind.Card)
            val live: Boolean = data.status == EventStatus.Live
            val pad: Int = 16
            // Only the first prize is drawn large; when prizes is empty, mainSize, extraPrizes and
            // every width derived from them fall to zero.
            val mainPrize: Pair<String, ProductKind?>? = data.prizes.firstOrNull()
            // The main prize is square: the smaller of the inner height and 36% of width, but never
            // below 48. For example, width 360 and height 140 give min(108, 130) = 108.
            val mainSize: Int = mainPrize
                ?.let { min(height - pad * 2, (width * 0.36f).roundToInt()).coerceAtLeast(48) }
                ?: 0
            // Extras are the second to fourth prizes, at most three, and they exist only alongside a
            // main prize.
            val extraPrizes: List<Pair<String, ProductKind?>> = mainPrize?.let { data.prizes.drop(1).take(3) } ?: emptyList()
            // A third of the main size less spacing, clamped to 22..36; a main size of 108 gives (108
            // - 12) / 3 = 32.
            val extraThumb: Int = if (extraPrizes.isEmpty()) 0 else ((mainSize - 12) / 3).coerceIn(22, 36)
            val extraWidth: Int = if (extraThumb == 0) 0 else extraThumb + 8
            // Live cards use the default icon colour; otherwise the accent comes from the main prize's
            // kind, falling back to the gems icon when the kind or its icon is null.
            val accent: Color = if (live) {
                scope.colorScheme.defaultIcon()
            } else {
                mainPrize?.second?.let { it.iconFor(scope.colorScheme) ?: scope.colorScheme.gemsIcon() } ?: scope.colorScheme.gemsIcon()
            }
            scope.child(key) {
                setAction(data.action)
                bounds {
                    width(width.styledDimension(scale))
                    height(height.styledDimension(scale))
                    styleBody()
                }
                scroll {
                    enabled = true
                }
                style {
                    text = TextValue.literal(colorScheme.labelText)
                    fontSize = (12f * scale).roundToInt()
                    bold = true
                    this.radius = radius.toFloat()
                }
                card {
                    applySpec(spec, ComponentKind.Card)
                    title = data.title
                    highlighted = true
                    // Particles are built from the same key and scale as the card itself.
                    particles = StoreRotationLayout.createParticleConfig(key, scale, 3f, 4f)
                }
                // With a main prize, the badge centre sits at the middle of the prize square as a
                // fraction of width: (16 + 54) / 360 ≈ 0.19 in the example; without one it sits at
                // 0.8.
                addFramedBadge(
                    id = "$key-stage",
                    label = data.key,
                    w = width,
                    h = height,
                    radius = 12f,
                    scale = scale,
                    layer = radius,
                    intensity = 0.85f,
                    color = accent,
                    lightX = if (mainPrize != null) (pad + mainSize / 2f) / width else 0.8f,
                    lightY = 0.55f,
                    pixels = mainPrize != null,
                    props = spec,
                )
                // The prize square is centred vertically: (140 - 108) / 2 = 16.
                mainPrize?.let { prize ->
                    addGemOrArt(
                        id = "$key-prize-0",
                        value = prize.first,
                        rarity = prize.second ?: ProductKind.Gems,
                        x = pad,
                        y = (height - mainSize) / 2,
                        size = mainSize,
                        scale = scale,
                        layer = radius + 4,
                        animated = false,
                        amount = data.footnote,
                        props = spec,
                    )
                    if (extraPrizes.isNotEmpty()) {
                        // Thumbnails stack with 6 px gaps, so three at 32 give 3 * 32 + 2 * 6 = 108,
                        // centred at y = (140 - 108) / 2 = 16.
                        val stackHeight: Int = extraPrizes.size * extraThumb + (extraPrizes.size - 1) * 6
                        addRewardRow(
                            idPrefix = "$key-more",
                            cards = extraPrizes.map { it.first to (it.second ?: ProductKind.Gems) },
                            anchorX = pad + mainSize + extraWidth,
                            anchorY = (height - stackHeight) / 2,
                            size = extraThumb,
                            scale = scale,
                            layer = radius + 10,
                            props = spec,
                            vertical = true,
                        )
                    }
                }
                // The text column starts after the prize square, the extra column and a 16 px gap: 16
                // + 108 + 40 + 16 = 180 in the example. Without prizes it starts just inside the
                // padding.
                val typeX: Int = if (mainPrize == null) pad + 4 else pad + mainSize + extraWidth + 16
                // The column width is floored at 1, so a narrow card never yields a zero or negative
                // width: 360 - 180 - 16 = 164.
                val typeW: Int = (width - typeX - pad).coerceAtLeast(1)
                val dotSize: Int = 8
                val titleY: Int = pad
                val ctaH: Int = 36
                val ctaGap: Int = 8
                // The button is pinned to the bottom padding: 140 - 16 - 36 = 88. The rows above it
                // are sized to end before it.
                val ctaY: Int = height - pad - ctaH
                // tagY is the running top of the next row under the title; each branch advances it as
                // it adds rows.
                var tagY: Int
                if (live) {
                    // The live dot is centred in the 24 px title row: 16 + (24 - 8) / 2 = 24. The
                    // title is shifted right by the dot plus 10 px.
                    addGlowCard(
                        id = "$key-live-dot",
                        x = typeX + 2,
                        y = titleY + (24 - dotSize) / 2,
                        size = dotSize,
                        scale = scale,
                        layer = radius + 8,
                        props = spec,
                    )
                    addTextLayout(
                        id = "$key-title",
                        label = data.title,
                        x = typeX + dotSize + 10,
                        y = titleY,
                        w = typeW - dotSize - 10,
                        h = 24,
                        textStyle = TextStyle.Title,
                        color = colorScheme.titleColor,
                        props = spec.withPathPrefix("title"),
                        scale = scale,
                        textSize = 18f,
                        maxLines = 1,
                        minTextSize = 13f,
                        layer = radius + 8,
                    )
                    tagY = titleY + 28
                    // The prize name row, as on the other cards, when there is a name.
                    (data.primaryPrizeName ?: data.fallbackPrizeName)?.let { prizeName ->
                        addTextLayout(
                            id = "$key-prize-name", label = prizeName, x = typeX, y = tagY, w = typeW, h = 20, textStyle = TextStyle.Body,
                            color = colorScheme.bodyColor, props = spec.withPathPrefix("prize.name"), scale = scale, textSize = 14f,
                            maxLines = 1, minTextSize = 11f, layer = radius + 8,
                        )
                        tagY += 20
                    }
                    // Space left between the tag row and the button, floored at 40. In the example 88
                    // - 8 - 44 = 36 becomes 40.
                    val ctaCap: Int = (ctaY - ctaGap - tagY).coerceAtLeast(40)
                    // The elapsed row height subtracts the 20 px entrants row and a 2 px gap, clamped
                    // to 26..44: 40 - 22 = 18 becomes 26.
                    val statH: Int = (ctaCap - 20 - 2).coerceIn(26, 44)
                    data.elapsedLabel?.let { elapsed ->
                        addImageSlot(
                            id = "$key-elapsed-icon",
                            icon = "asset.launcher.ui.history",
                            x = typeX,
                            y = tagY + (statH - 20) / 2,
                            size = 20,
                            color = colorScheme.iconColor,
                            scale = scale,
                            layer = radius + 8,
                            props = spec,
                        )
                        // Its font follows the row height, 78% capped at 34: a 26 px row gives about
                        // 20.3.
                        addTextBlock(
                            key = "$key-elapsed",
                            value = elapsed,
                            x = typeX + 28,
                            y = tagY,
                            width = typeW - 28,
                            height = statH,
                            color = colorScheme.titleColor,
                            layout = spec.withPathPrefix("elapsed"),
                            scale = scale,
                            baseFontSize = (statH * 0.78f).coerceAtMost(34f),
                            radius = radius + 8,
                        )
                    }
                    // The entrants row starts below the elapsed row's height whether or not an elapsed
                    // label was drawn.
                    tagY += statH + 2
                    data.entrantsText?.let { entrants ->
                        addImageSlot(
                            id = "$key-entrants-icon",
                            icon = "asset.launcher.sprite.users-solid",
                            x = typeX + 2,
                            y = tagY + 2,
                            size = 16,
                            color = colorScheme.iconColor,
                            scale = scale,
                            layer = radius + 8,
                            props = spec,
                        )
                        addTextLayout(
                            id = "$key-entrants",
                            label = entrants,
                            x = typeX + 28,
                            y = tagY,
                            w = typeW - 28,
                            h = 20,
                            textStyle = TextStyle.Body,
                            color = colorScheme.bodyColor,
                            props = spec.withPathPrefix("entrants"),
                            scale = scale,
                            textSize = 14f,
                            maxLines = 1,
                            minTextSize = 11f,
                            layer = radius + 8,
                        )
                    }
                } else {
                    addTextLayout(
                        id = "$key-title",
                        label = data.title,
                        x = typeX,
                        y = titleY,
                        w = typeW,
                        h = 24,
                        textStyle = TextStyle.Title,
                        color = colorScheme.titleColor,
                        props = spec.withPathPrefix("title"),
                        scale = scale,
                        textSize = 18f,
                        maxLines = 1,
                        minTextSize = 13f,
                        layer = radius + 8,
                    )
                    // Without the dot, the next row starts directly under the 24 px title.
                    tagY = titleY + 24
                    // The primary prize name wins; the fallback is shown only when it is null. When
                    // both are null, no row is added and tagY stays put.
                    val prizeName: String? = data.primaryPrizeName ?: data.fallbackPrizeName
                    if (prizeName != null) {
                        addTextLayout(
                            id = "$key-prize-name",
                            label = prizeName,
                            x = typeX,
                            y = tagY,
                            w = typeW,
                            h = 20,
                            textStyle = TextStyle.Body,
                            color = colorScheme.bodyColor,
                            props = spec.withPathPrefix("prize.name"),
                            scale = scale,
                            textSize = 14f,
                            maxLines = 1,
                            minTextSize = 11f,
                            layer = radius + 8,
                        )
                        tagY += 20
                    }
                    // Clocks appear only for scheduled events. The non-empty check also keeps the
                    // division by data.clocks.size below from ever dividing by zero.
                    if (data.status == EventStatus.Scheduled && data.clocks.isNotEmpty()) {
                        val clockY: Int = tagY + 6
                        // The clock height is the gap above the button clamped to 28..58. In the
                        // example, 88 - 8 - 66 = 14 becomes 28, and labels are shown only from 44 up.
                        val clockHeight: Int = (ctaY - ctaGap - clockY).coerceAtLeast(28).coerceAtMost(58)
                        // Each unit gets an equal share of the column after the gaps between units,
                        // sized by labelHeight, and is clamped to 30..64.
                        val unitWidth: Int = ((typeW - (data.clocks.size - 1) * labelHeight(clockHeight)) / data.clocks.size).coerceIn(30, 64)
                        addUnitRow(
                            id = "$key-clock",
                            units = data.clocks,
                            x = typeX,
                            y = clockY,
                            cellWidth = unitWidth,
                            scale = scale,
                            layer = radius + 8,
                            props = spec.withPathPrefix("clock"),
                            showLabels = clockHeight >= 44,
                            cellHeight = clockHeight,
                        )
                    }
                }
                // The button spans the text column at ctaY. Live cards fill it with the hover colour.
                data.ctaText?.let { ctaText ->
                    ButtonRenderer.renderButton(
                        scope = this,
                        key = "$key-cta",
                        text = ctaText,
                        action = data.action,
                        fill = if (live) colorScheme.ctaHoverColor else colorScheme.ctaColor,
                        layout = spec.withPathPrefix("cta"),
                        x = typeX,
                        y = ctaY,
                        width = typeW,
                        scale = scale,
                        mergedSettings = mergedSettings,
                        baseFontSize = 15f,
                        height = ctaH,
                    )
                }
                // The sheen is added after every other child, with a corner radius 20 above the
                // card's.
                StoreRotationLayout.renderSheen(
                    this,
                    key,
                    width,
                    height,
                    scale,
                    radius + 20,
                    spec.withPathPrefix("sheen"),
                )
            }
        }
    }
}
