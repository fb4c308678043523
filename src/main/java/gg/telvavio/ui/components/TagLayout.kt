/*
 * Lays out a group of tag chips inside a width and height limit and renders each one as a badge or
 * button. The group's style is resolved against the theme first. The chips are then measured and
 * placed in rows, keeping only those that fit. Tags that do not fit are either dropped or replaced
 * by one overflow chip, marked by the `bold` flag. That chip's tooltip lists the hidden labels.
 * The chip, icon and label renderers each fill bounds, style and layout builders from the same
 * `LineSegment` geometry.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import java.util.LinkedHashSet

/**
 * Takes the props, `scale` and `settings` from `spec`, builds the props with `createSpec` for
 * `key` as a list, then delegates to `layoutRows`.
 */
fun ComponentScope.layoutTags(
  prefix: String,
  group: TagGroup,
  spec: ComponentScope2,
  key: String? = group.label,
  maxWidth: Int,
  maxHeight: Int,
  zIndex: Int = 12,
  singleRow: Boolean = false,
  dimensions: Dimensions2? = null,
  build: (BoundsBuilder) -> Unit = { _ -> }
) = layoutRows(prefix, group, spec.createSpec(key, ComponentKind.List), maxWidth, maxHeight, spec.scale, spec.settings, zIndex, singleRow, dimensions, build)

/**
 * Fits the items or keeps a single-row layout, then emits one container holding a chip per placed
 * item, plus a tooltip on the overflow chip when there are hidden labels.
 */
@Suppress("ComplexMethod", "LongParameterList")
fun ComponentScope.layoutRows(
  prefix: String,
  group: TagGroup,
  style: ComponentProps = ComponentProps(kind = ComponentKind.List),
  maxWidth: Int,
  maxHeight: Int,
  scale: Float = 1f,
  theme: Theme = Theme.default,
  zIndex: Int = 12,
  singleRow: Boolean = false,
  dimensions: Dimensions2? = null,
  build: (BoundsBuilder) -> Unit = { _ -> }
) {
  val group1 = resolveStyle(group, theme)
  val style1 =
    style.relocateToPath(group.label, expectedKind = ComponentKind.List)
  // In single-row mode, items below `maxHeight` are simply dropped, and overflow tags only appear
  // if `layoutItems` falls through to `fitItems` because of `maxLines`.
  val layoutItems =
    if (singleRow) layoutItems(group1, maxWidth).filter { it.y + it.height <= maxHeight }
    else fitItems(group1, maxWidth, maxHeight)
  // Titles of the tag chips actually shown, so everything else counts as hidden; the overflow chip
  // is excluded because its title is not a real tag.
  val visibleTags =
    layoutItems.filter { !it.bold }.mapTo(LinkedHashSet()) { it.tag.title }
  // Hidden tags with blank labels are skipped, so the tooltip is only created when at least one
  // hidden label has text.
  val tips = group.tags.filter { it.title !in visibleTags }.map { it.label.trim() }.filter { it.isNotEmpty() }

  container(prefix) { scope ->
    scope.bounds(build)
    scope.style { setItemTextStyle(group1, zIndex, it) }
    scope.card { it.applyTo(style1, ComponentKind.List) }
    layoutItems.forEach { scope.renderItem(prefix, it, group1.style, style1, scale) }
    layoutItems.firstOrNull { it.bold }?.let { item ->
      if (tips.isNotEmpty()) {
        // The tooltip sits 30 layers above the chips, and its anchor rectangle is the overflow
        // chip's own position and size.
        scope.tooltip(
          "$prefix-overflow-tooltip",
          tips.joinToString(", "),
          anchorId = "$prefix-overflow",
          bounds = Rect(item.x, item.y, item.width, item.height),
          settings = dimensions ?: Dimensions2(0, maxWidth),
          textStyle = TextStyle3(TextStyle.Body, color = scope.palette.tooltipText, isWrapped = true),
          metrics = LayoutMetrics3(targetWidth = 280),
          props = style1.withPathPrefix("overflow-tooltip", ComponentKind.Tooltip),
          scale = scale,
          theme = theme,
          zIndex = zIndex + 30
        )
      }
    }
  }
}

/**
 * Resolves the badge style with any component-level overrides applied.
 */
private fun resolveStyle(group: TagGroup, theme: Theme): TagGroup {
  val style = theme.components.badge
  val textColor = style.color ?: group.style.textColor
  // A pill on a plain surface, raised surface or neutral background gets the shell fill and strong
  // border, at least 10 units of horizontal padding and a 6 radius.
  if (group.style.isPill && group.style.buttonStyle == null && group.style.background in
      setOf(theme.palette.surface, theme.palette.surfaceRaised, theme.states.neutral)
  ) {
    return group.copy(
      style = group.style.copy(
        background = theme.palette.color(ColorRole2.Shell, 4281019179),
        strokeColor = theme.palette.color(ColorRole2.BorderStrong, 4282795590),
        textColor = theme.palette.shellText,
        paddingX = maxOf(10, group.style.paddingX),
        cornerRadius = 6f
      )
    )
  }

  // A non-pill takes the theme badge text color only when it differs, to avoid a needless copy; a
  // pill takes it only when the theme defines a button style, and its own button style wins over
  // the theme's.
  return when {
    !group.style.isPill -> if (textColor ==
      group.style.textColor
    ) group else group.copy(style = group.style.copy(textColor = textColor))

    style.buttonStyle != null -> group.copy(
      style = group.style.copy(
        textColor = textColor,
        buttonStyle = group.style.buttonStyle ?: style.buttonStyle
      )
    )

    else -> group
  }
}

/**
 * Fits tags into the available space, replacing the ones that do not fit with an overflow tag.
 */
private fun fitItems(group: TagGroup, maxWidth: Int, maxHeight: Int): List<LineSegment> {
  // Empty when either limit is zero or negative; with one tag there is nothing to replace, so it
  // is kept only if its bottom edge fits `maxHeight`.
  if (maxWidth <= 0 || maxHeight <= 0) return emptyList()
  val preferredItems = measureItems(group, maxWidth)
  if (preferredItems.isEmpty()) return emptyList()
  if (preferredItems.size == 1) return preferredItems.filter { it.y + it.height <= maxHeight }
  // The overflow test uses the unshrunk layout, so a tag wider than `maxWidth` counts as not
  // fitting instead of being narrowed.
  val wrappedItems = wrapItems(group, maxWidth)
  val fitItems = mutableListOf<LineSegment>()
  var overflow = 0
  // Stops at the first tag that misses either bound, so all later tags count as overflow even if
  // some would fit. For example, 10 tags with 6 fitting gives `overflow` 4.
  for (item in wrappedItems) {
    if (item.x + item.width <= maxWidth && item.y + item.height <= maxHeight) fitItems += item
    else {
      overflow = wrappedItems.size - fitItems.size
      break
    }
  }
  if (overflow == 0) return fitItems

  var result = fitItems.toList()
  // The overflow tag may displace further tags, which changes its count, so it is measured again.
  repeat(2) {
    // Uses `...` when the ellipsis is blank and puts the current hidden count in place of
    // `{count}`; a label that measures as blank drops the overflow chip.
    val label = group.ellipsis.ifBlank { "..." }.replace("{count}", overflow.toString())
    val moreItem = measureLabel(TagData("overflow", label), group.style, true) ?: return fitItems
    // Always appends to the original `fitItems`, not the previous pass. In the example, the chip
    // labeled 4 may push out one more tag, leaving 5 tags, so the second pass relabels it with 5.
    result = appendItem(fitItems, moreItem, maxWidth, maxHeight,
      group.style.scaleNonNegative(group.style.gapX), group.style.scaleNonNegative(group.style.gapY))
    // The new hidden count leaves out the overflow chip itself; when it matches the label's count
    // the layout is consistent and returned.
    val nextOverflow = wrappedItems.size - result.count { !it.bold }
    if (nextOverflow == overflow) return result
    overflow = nextOverflow
  }

  return result
}

/**
 * Lays out tags greedily, honoring line limits.
 */
fun layoutItems(
  group: TagGroup,
  maxWidth: Int
): List<LineSegment> {
  val measured = measureItems(group, maxWidth)
  // Only when the tags need more distinct rows than `maxLines` allows is the height capped. For
  // example, 2 lines with font height 20 and gap 4 give 2*20 + 1*4 = 44.
  if (group.maxLines > 0 &&
    measured.map { it.y }.distinct().size > group.maxLines
  ) {
    val height =
      group.maxLines * group.style.scaleMinOne(group.style.height) + (group.maxLines - 1) * group.style.scaleNonNegative(
        group.style.gapY
      )
    return fitItems(group, maxWidth, height)
  }
  return measured
}

/**
 * Measures and positions all tags, narrowing tags wider than the available width when the style allows it.
 */
fun measureItems(
  group: TagGroup,
  maxWidth: Int
): List<LineSegment> = buildItems(group, maxWidth, true)

private fun wrapItems(group: TagGroup, maxWidth: Int): List<LineSegment> =
  buildItems(group, maxWidth, false)

/**
 * Places tags left to right and wraps greedily. `singleLine` only decides whether over-wide tags
 * are narrowed, unless the style's overflow is `Default`. Blank tags are dropped.
 */
private fun buildItems(group: TagGroup, maxWidth: Int, singleLine: Boolean): List<LineSegment> {
  if (maxWidth <= 0) return emptyList()
  val layouts = group.tags.mapNotNull { measureLabel(it, group.style) }
    .map {
      if (!singleLine || group.style.overflow == Overflow.Default) it else shrinkToWidth(
        it,
        maxWidth
      )
    }
  if (layouts.isEmpty()) return emptyList()
  // A lone tag is placed at the origin without any width check.
  if (layouts.size == 1) return listOf(placeItem(layouts.first(), 0, 0))
  val lineHeight = group.style.scaleMinOne(group.style.height)
  val gapX = group.style.scaleNonNegative(group.style.gapX)
  val gapY = group.style.scaleNonNegative(group.style.gapY)
  var x = 0
  var y = 0
  val items = mutableListOf<LineSegment>()

  // Wraps only when the row already has a chip, so an over-wide chip starts its own row at x 0.
  // For example, widths 40, 40, 40 with gap 8 in 100 land at x 0, then 48, then wrap to the next
  // row. Every chip's height equals the line height.
  layouts.forEach { item ->
    if (x > 0 && x + item.width > maxWidth) {
      x = 0
      y += lineHeight + gapY
    }
    items += placeItem(item, x, y)
    x += item.width + gapX
  }

  return items
}

/**
 * Adds the overflow chip after the last fitted chip, trying the same row, then a new row, then
 * taking over the place of removed trailing chips. A chip larger than the box is not added.
 */
private fun appendItem(
  items: List<LineSegment>,
  item: TextLayout2,
  maxWidth: Int,
  maxHeight: Int,
  gapX: Int,
  gapY: Int
): List<LineSegment> {
  if (item.width > maxWidth || item.height > maxHeight) return items
  if (items.isEmpty()) return listOf(placeItem(item, 0, 0))
  val lastItem = items.last()
  val nextX = lastItem.x + lastItem.width + gapX
  // The row test uses the overflow chip's own height from the last row's top, since all chips
  // share one height.
  if (nextX + item.width <= maxWidth && lastItem.y + item.height <= maxHeight) {
    return items + placeItem(item, nextX, lastItem.y)
  }

  val nextY = lastItem.y + lastItem.height + gapY
  if (nextY + item.height <= maxHeight) return items + placeItem(item, 0, nextY)
  val trimmed = items.toMutableList()

  // Pops chips from the end until the overflow chip fits at a popped chip's position. Each pop
  // leaves one more tag hidden, which `fitItems` recounts.
  while (trimmed.isNotEmpty()) {
    val last = trimmed.removeAt(trimmed.lastIndex)
    if (last.x + item.width <= maxWidth && last.y + item.height <= maxHeight) {
      return trimmed + placeItem(item, last.x, last.y)
    }
  }

  // When every chip was popped, the overflow chip is shown alone at the origin.
  return listOf(placeItem(item, 0, 0))
}

/**
 * Measures a single tag label.
 */
private fun measureLabel(tag: TagData, style: BadgeStyle, singleLine: Boolean = false): TextLayout2? {
  // Button text style labels are upper-cased before measuring, so the width matches the rendered
  // text.
  val label = tag.label.trim().let {
    if (style.textStyle == TextStyle.Button) it.uppercase() else it
  }
  if (label.isBlank()) return null
  val height = style.scaleMinOne(style.height)
  val padX = style.scaleNonNegative(style.paddingX)
  val padY = style.scaleNonNegative(style.paddingY)
  // The overflow chip (`singleLine` true) never gets an icon. Other tags get one only if they have
  // a subtitle; the icon gap applies only when the icon size is positive.
  val iconSize = if (singleLine || tag.subtitle == null) 0 else
    style.scaleNonNegative(style.iconSize)
  val iconGap = if (iconSize > 0) style.scaleNonNegative(style.iconGap) else 0
  val labelWidth = tag.labelWidth?.let(style::scaleMinOne)
    ?: style.scaleMinOne(style.measureLabelWidth(label))
  // The vertical offset can pull the label up, but never above the chip top. Chip height is the
  // scaled font size alone, so vertical padding shrinks the label height, which stays at least 1.
  val labelY = (padY + style.scaleSigned(style.offsetY)).coerceAtLeast(0)
  val width = maxOf(style.scaleNonNegative(style.minWidth), padX * 2 + iconSize + iconGap + labelWidth)
  val labelHeight = (height - labelY - padY).coerceAtLeast(1)
  val iconX = padX
  val iconY = ((height - iconSize) / 2).coerceAtLeast(0)
  val labelX = if (iconSize > 0) padX + iconSize + iconGap else padX
  // Without an icon the label gets equal padding on both sides, so extra `minWidth` space centers
  // it. For example, padding 8, label 30 and minimum width 60 give width 60 and a label width of
  // 44; it never drops below the measured width.
  val fittedLabelWidth = if (iconSize > 0) width - labelX - padX else width - labelX * 2
  return TextLayout2(
    tag.copy(label = label),
    singleLine,
    width,
    height,
    label,
    labelX,
    labelY,
    fittedLabelWidth.coerceAtLeast(labelWidth),
    labelHeight,
    iconX,
    iconY,
    iconSize
  )
}

/**
 * Narrows a tag that is wider than the available width.
 */
private fun shrinkToWidth(layout: TextLayout2, maxWidth: Int): TextLayout2 =
  if (layout.width > maxWidth && maxWidth > 0) layout.copy(
    width = maxWidth,
    labelWidth = (maxWidth - layout.labelX - layout.iconX).coerceAtLeast(1)
  ) else layout

private fun placeItem(
  layout: TextLayout2,
  x: Int,
  y: Int
): LineSegment = LineSegment(
  layout.tag,
  layout.bold,
  x,
  y,
  layout.width,
  layout.height,
  layout.text,
  layout.labelX,
  layout.labelY,
  layout.labelWidth,
  layout.labelHeight,
  layout.iconX,
  layout.iconY,
  layout.iconSize
)

/**
 * Uses the prefixed item id for the chip. Tag chips with a `kind` become buttons; the overflow
 * chip is always a badge, and a style button style wraps everything in a button.
 */
private fun ComponentScope.renderItem(
  prefix: String,
  item: LineSegment,
  style: BadgeStyle,
  props: ComponentProps,
  scale: Float
) {
  val tag = item.tag
  val id = "$prefix-${item.id}"
  val kind = if (!item.bold && tag.kind != null) ComponentKind.Button else ComponentKind.Badge
  val chipProps = props.withPathPrefix(item.path, kind, tag.subtitle)
  val content: (ComponentScope) -> Unit = { renderChip(item, tag, style, id, scale, chipProps, kind, it) }

  if (style.buttonStyle != null) button(id, content) else child(id, content)
}

private fun renderChip(
  item: LineSegment,
  tag: TagData,
  style: BadgeStyle,
  id: String,
  scale: Float,
  props: ComponentProps,
  kind: ComponentKind,
  scope: ComponentScope
) {
  // Only real tags get a click handler; `selected` defaults to false when the style leaves it
  // unset.
  if (!item.bold) scope.onClick(tag.kind)
  scope.selected(TextValue.literal(style.selected ?: false))
  style.buttonStyle?.let(scope::buttonStyle)
  scope.bounds { renderChipBounds(item, scale, it) }
  scope.style { styleChipColors(style, scale, tag, it) }
  scope.card { styleChipDetail(props, kind, it) }
  tag.subtitle?.takeIf { !item.bold }?.let { icon ->
    scope.icon("$id-icon") { renderIcon(icon, item, scale, tag, style, props, id, it) }
  }
  scope.label("$id-label") { renderLabel(item, scale, tag, style, props, id, it) }
}

/**
 * The container itself is transparent and carries only the group opacity and the z-index shared by
 * its chips.
 */
private fun setItemTextStyle(group: TagGroup, zIndex: Int, builder: StyleBuilder) {
  builder.background(TextValue.literal(Color.transparent))
  builder.opacity(TextValue.literal(group.style.opacity))
  builder.zIndex(zIndex)
}

/**
 * Each chip coordinate is passed through `dimension` with `scale`; the icon and label do the same
 * with their offsets inside the chip.
 */
private fun renderChipBounds(item: LineSegment, scale: Float, bounds: BoundsBuilder) {
  bounds.left(dimension(item.x, scale))
  bounds.top(dimension(item.y, scale))
  bounds.width(dimension(item.width, scale))
  bounds.height(dimension(item.height, scale))
}

private fun styleChipColors(
  style: BadgeStyle,
  scale: Float,
  tag: TagData,
  builder: StyleBuilder
) {
  builder.radius(style.cornerRadius * scale)
  builder.opacity(TextValue.literal(style.opacity))
  // Fill and border are drawn only without a button style. Per-tag colors override the style's,
  // and the border width is fixed at 1.
  if (style.buttonStyle == null) {
    builder.background(TextValue.literal(builder.resolver.resolve(tag.fillColor ?: style.background)))
    builder.border(builder.resolver.resolve(tag.strokeColor ?: style.strokeColor), 1f)
  }
  style.accent?.let { accent ->
    builder.highlight(
      builder.resolver.resolveRole(accent.color, ColorRole2.TextBright, 4294967295),
      accent.hoverOpacity,
      accent.pressedOpacity
    )
  }
}

private fun styleChipDetail(props: ComponentProps, kind: ComponentKind, builder: CardBuilder) {
  builder.applyTo(props, kind)
}

private fun renderIcon(
  icon: String,
  item: LineSegment,
  scale: Float,
  tag: TagData,
  style: BadgeStyle,
  props: ComponentProps,
  id: String,
  scope: ComponentScope
) {
  scope.iconSource(TextValue.literal(icon))
  scope.bounds { setIconBounds(item, scale, it) }
  scope.style { setIconColors(tag, style, it) }
  scope.card { styleIconDetail(props, icon, tag, style, id, item, scale, it) }
}

private fun setIconBounds(item: LineSegment, scale: Float, bounds: BoundsBuilder) {
  bounds.left(dimension(item.iconX, scale))
  bounds.top(dimension(item.iconY, scale))
  bounds.width(dimension(item.iconSize, scale))
  bounds.height(dimension(item.iconSize, scale))
}

private fun setIconColors(tag: TagData, style: BadgeStyle, builder: StyleBuilder) {
  // A selected tag keeps its icon color unset; otherwise hover color wins over tag text color,
  // then style text color. The z-index 2 keeps the icon above the chip.
  if (!tag.selected) builder.textColor(
    TextValue.literal(builder.resolver.resolve(tag.hoverColor ?: tag.textColor ?: style.textColor))
  )
  builder.zIndex(2)
}

private fun styleIconDetail(
  props: ComponentProps,
  icon: String,
  tag: TagData,
  style: BadgeStyle,
  id: String,
  item: LineSegment,
  scale: Float,
  builder: CardBuilder
) {
  builder.applyTo(props.withPathPrefix("icon", subtitle = icon))
  // Selected icons are marked not tintable. Closable tags, or styles with an icon, tie the icon to
  // its label through a shared group id and scaled icon size and gap.
  if (tag.selected) builder.tintable(false)
  if (tag.closable || style.hasIcon) {
    builder.groupId(id)
    builder.labelFor("$id-label")
    builder.iconSize(item.iconSize * scale)
    builder.iconGap(style.scaleNonNegative(style.iconGap) * scale)
  }
}

private fun renderLabel(
  item: LineSegment,
  scale: Float,
  tag: TagData,
  style: BadgeStyle,
  props: ComponentProps,
  id: String,
  scope: ComponentScope
) {
  scope.text(TextValue.literal(item.text))
  scope.bounds { setLabelBounds(item, scale, it) }
  scope.style { setLabelTextColors(tag, style, it) }
  scope.card { styleLabelDetail(props, style, tag, item, id, scale, it) }
}

private fun setLabelBounds(item: LineSegment, scale: Float, bounds: BoundsBuilder) {
  bounds.left(dimension(item.labelX, scale))
  bounds.top(dimension(item.labelY, scale))
  bounds.width(dimension(item.labelWidth, scale))
  bounds.height(dimension(item.labelHeight, scale))
}

private fun setLabelTextColors(
  tag: TagData,
  style: BadgeStyle,
  builder: StyleBuilder
) {
  builder.textColor(
    TextValue.literal(builder.resolver.resolve(tag.textColor ?: style.textColor))
  )
  builder.opacity(TextValue.literal(style.opacity))
  builder.zIndex(2)
}

private fun styleLabelDetail(
  props: ComponentProps,
  style: BadgeStyle,
  tag: TagData,
  item: LineSegment,
  id: String,
  scale: Float,
  builder: CardBuilder
) {
  builder.applyTo(props.withPathPrefix("label"), textStyle = style.textStyle)
  // The label links to the icon only when an icon was actually measured, unlike the icon side,
  // which checks only closable or `hasIcon`.
  if ((tag.closable || style.hasIcon) && item.iconSize > 0) {
    builder.groupId(id)
    builder.labelFor("$id-label")
    builder.iconSize(item.iconSize * scale)
    builder.iconGap(style.scaleNonNegative(style.iconGap) * scale)
  }
  // Label text is centered horizontally only without an icon; vertical centering is always
  // applied.
  builder.align(if (item.iconSize == 0) Alignment.Center else null)
  builder.verticalAlign(Alignment2.Center)
  builder.overflow(style.overflow)
  builder.fontName(style.fontName)
  // Marks the font as custom whenever a font name is set, and scales the resolved text size by the
  // same factor as the bounds.
  builder.customFont(style.fontName != null)
  style.resolveTextSize()?.let { builder.textSize(it * scale) }
}
