/*
 * Lays out a horizontal strip of selectable tabs, one per NavItem, inside a scrollable track.
 * measureTabWidth gives each tab a natural width from its label and icon. layoutTabs turns those
 * widths into final segment widths, either by spreading leftover space or by a proportional split,
 * then derives a scroll offset that brings the bold item into view. It then emits an outer
 * container, a horizontal scroll container and, for each item, a tab container with an optional
 * icon and a label, followed by tooltips. All geometry is computed in unscaled units and converted
 * with the style's scale only when it is emitted.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.ScrollMode
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Typography
import kotlin.math.ceil
import kotlin.math.max

/**
 * Never returns less than 96. The measured width is rounded up, and 32 of padding is added, plus
 * 26 when there is an icon. For example, a measured 60 at scale 1 becomes 80, giving 112 without
 * an icon and 138 with one; a measured 30 gives 72, which is raised to 96.
 */
fun measureTabWidth(label: String, hasIcon: Boolean, scale: Float = 1f): Int {
    // The label is measured at TextStyle.Button, enlarged by 4/3 and then by the scale.
    val labelWidth = ceil(TextMeasurer.measureStyled(label, TextStyle.Button) * (16f * (4f / 3f) / 16f) * scale).toInt()
    return max(96, labelWidth + 32 + if (hasIcon) 26 else 0)
}

fun scaledLabelSize(scale: Float): Float = Typography.scaled(TextStyle.Label, 16f, scale)

/**
 * Converts a pixel size to a ratio of a 16 base, so 20f becomes 1.25f.
 */
fun Float.toRem(): Float = this / 16f

fun ComponentScope.layoutTabs(
    idPrefix: String,
    items: List<NavItem>,
    style: ComponentScope2,
    width: Int,
    offsetX: Int = 0,
    offsetY: Int = 0,
    tabGap: Int = 12,
    showSegmentNumbers: Boolean = true,
    evenWidths: Boolean = false,
    selectedSegmentFill: Color? = null,
    featuredSegment: Boolean = false,
    selectedSegmentText: Color? = null,
    scaleLabelsWithRoot: Boolean = false,
    labelRemSize: Float? = null,
) {
    val scale = style.scale
    // Passed to measureTabWidth as its scale, so it affects only measurement. The style scale is
    // applied separately when bounds are emitted.
    val effectiveLabelSize = labelRemSize?.toRem() ?: if (scaleLabelsWithRoot) scaledLabelSize(scale) / 16f else 1f
    val stripPadding = if (featuredSegment) 0 else 4
    val stripGap = if (featuredSegment) 12 else 4
    val stripHeight = if (featuredSegment) 46 else 44
    // Featured tabs fill the full 46 height; other tabs are 44 - 8 = 36 tall.
    val tabHeight = stripHeight - stripPadding * 2
    val trackWidth = (width - stripPadding * 2).coerceAtLeast(1)
    val tabWidths = items.map { measureTabWidth(it.subtitle, it.hint != null, effectiveLabelSize) }
    val totalGaps = (items.size - 1).coerceAtLeast(0) * stripGap
    // Slack is zero when the measured tabs overflow the track; widths then stay as measured and
    // the row becomes wider than the track. For example, slack 80 over three tabs gives base 26
    // and remainder 2, so the first two tabs get 27 and the third gets 26.
    val horizontalSlack = (trackWidth - tabWidths.sum() - totalGaps).coerceAtLeast(0)
    val flexibleBase = horizontalSlack / items.size.coerceAtLeast(1)
    val flexibleRemainder = horizontalSlack % items.size.coerceAtLeast(1)
    // In even mode the row is split in proportion to each measured width beyond a 20px allowance;
    // otherwise the leftover space is spread evenly over the measured widths.
    val segmentWidths = if (evenWidths) {
        items.mapIndexed { index, _ ->
            val rowAvailable = (trackWidth - totalGaps).coerceAtLeast(items.size)
            val weights = tabWidths.map { (it - 20).coerceAtLeast(1) }
            val weightTotal = weights.sum().coerceAtLeast(1)
            // Each segment is the difference of two floored cumulative boundaries, computed in
            // Long so the multiplication cannot overflow Int, so the segments sum to rowAvailable
            // unless the minimum of 1 applies. With rowAvailable 100 and three equal weights, the
            // boundaries are 0, 33, 66 and 100, giving 33, 33 and 34.
            val segmentStart = rowAvailable.toLong() * weights.take(index).sum() / weightTotal
            (rowAvailable.toLong() * weights.take(index + 1).sum() / weightTotal - segmentStart).toInt().coerceAtLeast(1)
        }
    } else {
        tabWidths.mapIndexed { index, tabWidth -> tabWidth + flexibleBase + if (index < flexibleRemainder) 1 else 0 }
    }
    val tabRowWidth = segmentWidths.sum() + totalGaps
    // Is -1 when no item is bold; the coercions below then treat the first tab as the target.
    val activeIndex = items.indexOfFirst { it.bold }
    // Scroll just far enough that the selected tab's right edge is visible.
    val scrollTarget = segmentWidths.take(activeIndex.coerceAtLeast(0)).sum() +
        activeIndex.coerceAtLeast(0) * stripGap
    // The offset is clamped to zero when the tab already fits, and to at most the row's overflow.
    // With three 150-wide segments, gap 4 and track 300, the third tab's right edge is 458, so the
    // offset is 158, which equals the maximum of 458 - 300.
    val scrollOffset = (scrollTarget + segmentWidths.getOrElse(activeIndex.coerceAtLeast(0)) { 0 } - trackWidth)
        .coerceIn(0, (tabRowWidth - trackWidth).coerceAtLeast(0))

    container(idPrefix) {
        bounds {
            setX(offsetX.dimension(scale))
            setY(offsetY.dimension(scale))
            setWidth(width.dimension(scale))
            setHeight(stripHeight.dimension(scale))
        }
        style {
            // Featured strips draw no chrome of their own.
            if (featuredSegment) background(TextValue.Factory.literal(Color.transparent))
            // Track background, outline and rounding are drawn only for non-featured strips with
            // showSegmentNumbers; a non-featured strip without it gets no background from either
            // branch.
            if (showSegmentNumbers && !featuredSegment) {
                background(TextValue.Factory.literal(theme().trackBackground()))
                border(theme().outline(), 1)
                cornerRadius(10f * scale)
            }
            // tabGap serves as the base layer: the scroll container sits at +1, tabs at +2, icons
            // and labels at +3 and tooltips at +20, which keeps that stacking order.
            layer(tabGap)
        }
        props {
            applyTo(style.createSpec("page-tabs", ComponentKind.SegmentedTab), ComponentKind.SegmentedTab)
        }

        scrollContainer("$idPrefix-scroll") {
            // scrollOffset is in unscaled units, so it is multiplied by scale like the bounds are.
            scroll { mode(ScrollMode.Scroll); horizontal(true); offset(TextValue.Factory.literal(scrollOffset * scale)) }
            bounds { setX(stripPadding.dimension(scale)); setY(stripPadding.dimension(scale)); setWidth(trackWidth.dimension(scale)); setHeight(tabHeight.dimension(scale)) }
            style { layer(tabGap + 1) }
            props { applyTo(style.createSpec("page-tabs.scroll", ComponentKind.Scrollbar), ComponentKind.Scrollbar) }

            // Running left edge of each tab within the scroll content, advanced by the tab's width
            // plus stripGap after each item.
            var xOffset = 0
            items.forEachIndexed { index, item ->
                val tabWidth = segmentWidths[index]
                val slotStart = xOffset
                // The same fallback id is rebuilt for the tooltip targets below; both must stay
                // identical for tooltips to reach their tab.
                val tabId = item.tooltip ?: "$idPrefix-${item.title}"
                val slotLeftX = slotStart
                container(tabId) {
                    // Disabled tabs get no action.
                    action(if (item.enabled) item.icon else null)
                    selected(TextValue.Factory.literal(item.bold))
                    enabled(TextValue.Factory.literal(item.enabled))
                    bounds { setX(slotLeftX.dimension(scale)); setWidth(tabWidth.dimension(scale)); setHeight(tabHeight.dimension(scale)) }
                    style {
                        val tabBackground = when {
                            // Selected tabs prefer the custom fill; unselected featured tabs get a
                            // raised surface, and all others stay transparent.
                            item.bold -> selectedSegmentFill ?: theme().accent()
                            featuredSegment -> theme().raisedSurface()
                            else -> Color.transparent
                        }
                        background(TextValue.Factory.literal(tabBackground))
                        val tabBorder = when {
                            // The selected border falls back from selectedSegmentText to
                            // selectedSegmentFill, then to the accent outline.
                            item.bold -> selectedSegmentText ?: selectedSegmentFill ?: theme().accentOutline()
                            else -> theme().outline()
                        }
                        border(tabBorder, 1)
                        cornerRadius((if (featuredSegment) 12f else 7f) * scale)
                        shadow(theme().foreground(), 0.05f, 0.08f)
                        layer(tabGap + 2)
                    }
                    props {
                        applyTo(style.createSpec("tabs.${item.title}", ComponentKind.SegmentedTab), ComponentKind.SegmentedTab)
                    }
                    val iconSize = if (item.hint != null) { if (featuredSegment) 20 else 18 } else 0
                    val labelBand = if (featuredSegment) 28 else 20
                    // Tabs without an icon in even mode get 6 of side padding instead of 14,
                    // leaving more room in a proportionally sized segment.
                    val contentPadding = if (evenWidths && iconSize == 0) 6 else 14
                    val iconPlusGap = iconSize + (if (iconSize > 0) 8 else 0)
                    val iconSource = item.hint
                    if (iconSource != null) image("$tabId-icon") {
                        source(TextValue.Factory.literal(iconSource))
                        // Left-align the icon so the label lands right after it.
                        bounds {
                            setX(14.dimension(scale))
                            // Centred vertically, for example (36 - 18) / 2 = 9 for a non-featured
                            // tab.
                            setY(((tabHeight - iconSize) / 2).dimension(scale))
                            setWidth(iconSize.dimension(scale))
                            setHeight(iconSize.dimension(scale))
                        }
                        style {
                            // The accent icon tint applies only to a selected tab with a custom
                            // fill; otherwise the icon stays muted even when selected.
                            tint(TextValue.Factory.literal(if (item.bold && selectedSegmentFill != null) theme().accentIconTint() else theme().mutedForeground()))
                            imageFit(ImageFit.Contain)
                            layer(tabGap + 3)
                        }
                        props {
                            applyTo(style.createSpec("tabs.${item.title}.icon", ComponentKind.IconButton, iconSource), ComponentKind.IconButton)
                            interactive(false)
                            groupId(tabId)
                            pairedLabelId("$tabId-label")
                            pairedIconSize(iconSize * scale)
                            pairedGap(8f * scale)
                        }
                    }
                    label("$tabId-label") {
                        text(TextValue.Factory.literal(item.subtitle))
                        // Featured tabs center a fixed-height label band vertically.
                        val labelTop = if (featuredSegment) (tabHeight - labelBand) / 2 else 0
                        val labelHeight = if (featuredSegment) labelBand else tabHeight
                        // The label starts after the icon, its gap and the padding, and is
                        // narrowed by those plus the right padding. A 138-wide tab with an 18 icon
                        // gets x 40 and width 138 - 28 - 26 = 84.
                        bounds { setX((iconPlusGap + contentPadding).dimension(scale)); setY(labelTop.dimension(scale)); setWidth((tabWidth - contentPadding * 2 - iconPlusGap).dimension(scale)); setHeight(labelHeight.dimension(scale)) }
                        style {
                            tint(TextValue.Factory.literal(when {
                                item.bold && selectedSegmentFill != null -> theme().accentForeground()
                                item.bold -> theme().foreground()
                                else -> theme().mutedForeground()
                            }))
                            layer(tabGap + 3)
                        }
                        props {
                            applyTo(style.createSpec("tabs.${item.title}.label"), textStyle = TextStyle.Button)
                            horizontalAlignment(if (iconSize > 0) Alignment.Start else Alignment.Center)
                            verticalAlignment(Alignment2.Center)
                            // Even-mode segments may be narrower than the measured label, so the
                            // text shrinks there instead of being cut off.
                            overflow(if (evenWidths) Overflow.ShrinkToFit else Overflow.Truncate)
                            minHeight((if (featuredSegment) 30f else 24f) * scale)
                            // When neither option is given, no explicit font size is set.
                            if (labelRemSize != null) {
                                fontSize(labelRemSize * scale)
                            } else if (scaleLabelsWithRoot) {
                                fontSize(scaledLabelSize(scale) * scale)
                            }
                            // The icon and the label carry the same group id and pairing values,
                            // so both sides of the pair match.
                            if (iconSize > 0) {
                                groupId(tabId)
                                pairedLabelId("$tabId-label")
                                pairedIconSize(iconSize * scale)
                                pairedGap(8f * scale)
                            }
                        }
                    }
                }
                xOffset += tabWidth + stripGap
            }
        }

        items.forEach { item ->
            val prefix = item.prefix ?: return@forEach
            if (prefix.isNotBlank()) {
                val tooltipTargetId = item.tooltip ?: "$idPrefix-${item.title}"
                // Tooltips attach to the outer container after the scroll content, anchored over
                // the whole strip in unscaled units.
                attachTooltip(
                    "$tooltipTargetId-tooltip",
                    prefix,
                    targetId = tooltipTargetId,
                    anchor = Rect(0, 0, width, stripHeight),
                    offset = Dimensions2(0, width),
                    spec = style.createSpec("tabs.${item.title}.tooltip", ComponentKind.Tooltip),
                    scale = scale,
                    settings = style.settings,
                    zIndex = tabGap + 20,
                    hoverable = true,
                )
            }
        }
    }
}
