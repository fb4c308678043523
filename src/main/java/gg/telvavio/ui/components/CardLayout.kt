/*
 * Lays out and builds a promotional card. computeCardLayout turns a HeaderConfig and a card size
 * into unscaled rectangles for the art, the text lines, the button and the scrim, and returns them
 * as a ButtonStyle. addCard then emits UI nodes from those rectangles, multiplying every
 * coordinate by the scope's spacing factor. The layout is plain arithmetic on Rect2 values with no
 * shared state, so computeOverhang can rerun it to learn how far content hangs below the card.
 * addCardFace stacks nodes at fixed layer offsets above the given zIndex, clipping the face and
 * what it contains, while overflowing art, the text and the button stay outside that clip.
 */
@file:JvmName("CardLayout")

package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Animation
import gg.telvavio.ui.Binding
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.FillMode
import gg.telvavio.ui.GradientStop
import gg.telvavio.ui.LinearGradient
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextEffect
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextVerticalAlign
import gg.telvavio.ui.paint.Brush2
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.paint.Shadow
import gg.telvavio.ui.components.ArtStyle as ImageStyle
import kotlin.math.max
import kotlin.math.min

/**
 * Variants whose art fills a full-height strip at one side. When the text area is resized, these
 * keep the text away from left-hand art, and they are never centred horizontally.
 */
private val edgeStyles = setOf(LayoutVariant.Side, LayoutVariant.Split, LayoutVariant.Banner, LayoutVariant.Corner)

/**
 * Computes every rectangle in card units, before scaling, in four passes: choose the art region
 * and content box for the variant, optionally resize the content box, fit the text lines and the
 * button vertically, then place the art and the scrim. The result always has a title rectangle;
 * kicker, subtitle, description, button, art and scrim may be null.
 */
fun computeCardLayout(
    config: HeaderConfig,
    width: Float,
    height: Float,
): ButtonStyle {
    val cardStyle = config.headerStyle
    // Padding and text scale both depend on isShowDivider: 18 and 1 when it is set, otherwise 14
    // and 0.82. So a base title size of 20 becomes 16.4 before the title options' height
    // multiplier is applied.
    val padding = if (config.isShowDivider) 18f else 14f
    val artFraction = cardStyle.width
    val hasArtImage = config.primaryAction != null
    // Without an art image, every variant except Compact falls back to Overlay. The branches below
    // that always build an art region are therefore only reached when an image exists; Compact
    // handles a missing image itself.
    val variant = if (!hasArtImage && cardStyle.textStyle != LayoutVariant.Compact) LayoutVariant.Overlay else cardStyle.textStyle
    val artOnRight = cardStyle.layout == Placement.Right || cardStyle.layout == Placement.TopRight || cardStyle.layout == Placement.BottomRight
    val textScale = if (config.isShowDivider) 1f else 0.82f
    val titleSize = 20f * textScale * cardStyle.normalShadow.height
    val subtitleSize = 13f * textScale * cardStyle.hoverShadow.height
    val kickerSize = 11f * textScale * cardStyle.pressedShadow.height
    val descriptionSize = 12f * textScale * cardStyle.disabledShadow.height
    val button = cardStyle.border
    // The button shows unless it is clipped, and only when testTag holds label text or, for a
    // stroked button, a tertiaryAction image exists.
    val showButton = !button.isClipped && (config.testTag.isNotBlank() || (button.isStroked && config.tertiaryAction != null))
    val buttonAuto = button.ramp == HorizontalAlign.Auto && button.gravity == VerticalPlacement.Auto
    // Banner and compact cards may put an automatically placed button beside the text.
    val buttonInline = (variant == LayoutVariant.Banner || variant == LayoutVariant.Compact) && buttonAuto
    val buttonHeight = button.contentScale.height * textScale
    // Smallest text block the Top variant must leave under the art: 1.5 paddings, one title line,
    // the button plus half a padding, and the kicker with its gap. Example with padding 18, title
    // 20 and no button or kicker: 27 + 29 = 56.
    val minTextHeight = padding * 1.5f + lineHeight(titleSize) + (if (showButton) buttonHeight + padding / 2f else 0f) +
        (if (config.caption.isNotBlank()) lineHeight(kickerSize) + 4f else 0f)
    val whole = Rect2(0f, 0f, width, height)
    var artOverlapsText = false
    var centered = false
    val artRegion: Rect2?
    var content: Rect2
    when (variant) {
        LayoutVariant.Overlay -> {
            artRegion = if (hasArtImage) whole else null
            content = Rect2(padding, padding, width - padding * 2f, height - padding * 2f)
            artOverlapsText = hasArtImage
        }
        LayoutVariant.Top -> {
            // The art takes its fraction of the height but never eats into minTextHeight. Example:
            // height 117, fraction 0.5 and minTextHeight 56 give min(58.5, 61) = 58.5, so the
            // content starts at y 67.5 with height 117 - 58.5 - 27 = 31.5.
            val artHeight = min(height * artFraction, (height - minTextHeight).coerceAtLeast(0f))
            artRegion = Rect2(0f, 0f, width, artHeight)
            content = Rect2(padding, artHeight + padding / 2f, width - padding * 2f, (height - artHeight - padding * 1.5f).coerceAtLeast(1f))
        }
        LayoutVariant.Side, LayoutVariant.Split, LayoutVariant.Banner -> {
            // Example: width 350, fraction 0.4 and padding 18 give an art width of 140. With the
            // art on the left, the text starts at x 158 and is 350 - 140 - 36 = 174 wide.
            val artWidth = width * artFraction
            artRegion = if (artOnRight) Rect2(width - artWidth, 0f, artWidth, height) else Rect2(0f, 0f, artWidth, height)
            val contentX = if (artOnRight) padding else artWidth + padding
            content = Rect2(contentX, padding, (width - artWidth - padding * 2f).coerceAtLeast(1f), height - padding * 2f)
        }
        LayoutVariant.Corner -> {
            val artWidth = width * artFraction
            val artHeight = height * 0.85f
            val artAtTop = cardStyle.layout == Placement.TopLeft || cardStyle.layout == Placement.TopRight
            artRegion = Rect2(if (artOnRight) width - artWidth else 0f, if (artAtTop) 0f else height - artHeight, artWidth, artHeight)
            content = Rect2(if (artOnRight) padding else artWidth + padding, padding, (width - artWidth - padding * 2f).coerceAtLeast(1f), height - padding * 2f)
        }
        LayoutVariant.Spotlight -> {
            // The art occupies the middle 70% of the width at full height, and the text is laid
            // over it and centred.
            artRegion = Rect2(width * 0.15f, 0f, width * 0.7f, height)
            content = Rect2(padding, padding, width - padding * 2f, height - padding * 2f)
            artOverlapsText = true
            centered = true
        }
        LayoutVariant.Compact -> {
            // The art is a square whose side equals the inner height. Example: height 117 and
            // padding 18 give a side of 81, so with an image the text starts at x 36 + 81 = 117
            // and is 350 - 117 - 18 = 215 wide.
            val side = height - padding * 2f
            artRegion = if (hasArtImage) Rect2(padding, padding, side, side) else null
            val contentX = if (hasArtImage) padding * 2f + side else padding
            content = Rect2(contentX, padding, (width - contentX - padding).coerceAtLeast(1f), side)
        }
    }
    // The title options' alignment overrides the variant's choice: Center forces centring, Left
    // clears it, and Auto keeps whatever the variant chose.
    if (cardStyle.normalShadow.alignment == HorizontalAlignment.Center) centered = true
    if (cardStyle.normalShadow.alignment == HorizontalAlignment.Left) centered = false
    // Explicit width/height fractions resize the text area and clamp it inside the padding.
    val sized = cardStyle.minWidth != null || cardStyle.maxWidth != null
    // Here minWidth and maxWidth act as fractions of the padded room, for width and height
    // respectively. A null fraction keeps that dimension and its position. Example: minWidth 0.5
    // on a 350-wide Overlay card with padding 18 gives a width of 157; when centring is on it sits
    // at x 96.5, inside the clamp range 18..175.
    if (sized) {
        val current = content
        val roomWidth = width - padding * 2f
        val roomHeight = height - padding * 2f
        val contentWidth = cardStyle.minWidth?.let { roomWidth * it } ?: current.width
        val contentHeight = cardStyle.maxWidth?.let { roomHeight * it } ?: current.height
        // When an edge variant has its art on the left, the resized text keeps its right edge, so
        // it shrinks away from the art.
        val alignToArtEdge = hasArtImage && !artOnRight && variant in edgeStyles
        // When the content is wider than the room, the clamp's upper bound is raised to padding,
        // so coerceIn always receives a valid range.
        val contentX = (
            if (cardStyle.minWidth == null) current.x
            else if (alignToArtEdge) current.right - contentWidth
            else if (centered && variant !in edgeStyles && variant != LayoutVariant.Compact) (width - contentWidth) / 2f
            else current.x
            ).coerceIn(padding, (width - padding - contentWidth).coerceAtLeast(padding))
        // Top cards, bottom-anchored content, and Spotlight cards not using Split all keep their
        // bottom edge when resized. Split centres the text vertically, except on Top cards.
        val anchorBottom = variant == LayoutVariant.Top || cardStyle.contentAnchor == ContentAnchor.Bottom ||
            (variant == LayoutVariant.Spotlight && cardStyle.contentAnchor != ContentAnchor.Split)
        val contentY = (
            if (cardStyle.maxWidth == null) current.y
            else if (cardStyle.contentAnchor == ContentAnchor.Split && variant != LayoutVariant.Top) (height - contentHeight) / 2f
            else if (anchorBottom) current.bottom - contentHeight
            else current.y
            ).coerceIn(padding, (height - padding - contentHeight).coerceAtLeast(padding))
        content = Rect2(contentX, contentY, contentWidth.coerceAtLeast(1f), contentHeight.coerceAtLeast(1f))
        // Resizing can move text onto art that was previously beside it, so overlap is checked
        // again for the scrim decision below.
        if (artRegion != null && content.intersects(artRegion)) artOverlapsText = true
    }
    val buttonImage = config.tertiaryAction?.takeIf { button.isStroked }
    // Width-to-height ratio of the button image. Both dimensions are raised to at least 1, so an
    // empty image causes no division by zero. The ratio is null when the button draws a label
    // instead.
    val buttonAspect: Float? = buttonImage?.let { it.width.coerceAtLeast(1).toFloat() / it.height.coerceAtLeast(1) }
    // The label width is estimated from the character count rather than measured: 0.62 of a
    // 13-unit font per character plus 28, at least 72 and at most the content width. Example: 10
    // characters at scale 1 give 80.6 + 28 = 108.6.
    val labelWidth = min(max(config.testTag.length * 13f * textScale * 0.62f * button.contentScale.fontScale + 28f, 72f), content.width)
    val imageWidth = buttonAspect?.let { min(buttonHeight * it, content.width) } ?: labelWidth
    // An inline button sits beside the text only if the text keeps at least 45% of the content
    // width, and at least 56. Example: content 215 wide, button 108.6 and padding 14 leave 92.4,
    // which is under 96.75, so the button goes below. With no button at all, an inline layout
    // still counts as beside, which centres the text vertically.
    val buttonBesideText = buttonInline && (!showButton || content.width - imageWidth - padding >= max(content.width * 0.45f, 56f))
    val buttonPinned = button.ramp != HorizontalAlign.Auto
    // A fill-width label button spans the whole padded card when its horizontal position is
    // pinned, and otherwise the content width. Image buttons always keep their aspect-derived
    // width.
    val buttonWidth = if (buttonAspect != null) imageWidth
        else if (button.fillWidth && !buttonBesideText) (if (buttonPinned) width - padding * 2f else content.width)
        else labelWidth
    val fittedButtonHeight = buttonAspect?.let { buttonWidth / it } ?: buttonHeight
    // Spotlight treats a Top anchor as Bottom, so its text always sits low over the art unless
    // Split is chosen.
    val anchor = if (variant == LayoutVariant.Spotlight && cardStyle.contentAnchor == ContentAnchor.Top) ContentAnchor.Bottom else cardStyle.contentAnchor
    // Vertical space the text must leave for a stacked button. Middle needs none, because that
    // button centres on the card regardless of the text. Overhang reserves only the part inside
    // the content box; for example, height 30 and padding 18 give 15 - 18 + 4 = 1.
    val buttonReserve = if (showButton && !buttonBesideText) {
        if (button.gravity == VerticalPlacement.Middle) 0f
        else if (button.gravity == VerticalPlacement.Overhang) (fittedButtonHeight / 2f - padding + 4f).coerceAtLeast(0f)
        else fittedButtonHeight + padding / 2f
    } else 0f
    val buttonOnTop = showButton && !buttonBesideText && button.gravity == VerticalPlacement.Top
    val textWidth = if (buttonBesideText && showButton) (content.width - buttonWidth - padding).coerceAtLeast(1f) else content.width
    val displayTitle = if (cardStyle.normalShadow.allCaps) config.title.uppercase() else config.title
    // The title gets two lines only if its measured width, enlarged by 15% for a custom font,
    // exceeds the text width and the trimmed title contains a space.
    val titleWraps = (if (cardStyle.normalShadow.useBodyFont) TextMeasure.measureBody(displayTitle, titleSize) else TextMeasure.measureTitle(displayTitle, titleSize)) *
        (if (cardStyle.normalShadow.fontId != null) 1.15f else 1f) > textWidth && config.title.trim().contains(' ')
    // Lines are ordered top to bottom as label and height pairs. The description is reserved two
    // lines, and it is left out when a Banner or Compact card shows an automatically placed
    // button.
    val lines = buildList {
        if (config.caption.isNotBlank()) add("kicker" to lineHeight(kickerSize))
        add("title" to lineHeight(titleSize) * (if (titleWraps) 2f else 1f))
        if (config.subtitle.isNotBlank()) add("subtitle" to lineHeight(subtitleSize))
        if (config.description.isNotBlank() && (!buttonInline || !showButton)) add("description" to lineHeight(descriptionSize) * 2f)
    }
    val gap = 4f
    val fitted = lines.toMutableList()
    // Shrink or drop lines until the text fits the content height.
    while (true) {
        // The loop stops once the lines, the gaps between them and the button reserve fit,
        // allowing half a unit of slack.
        if (!(fitted.sumOf { it.second.toDouble() } + gap * (fitted.size - 1) + buttonReserve > content.height + 0.5f)) break
        val last = fitted.last()
        // Lines are cut in this order: the description first shrinks to one line, then a trailing
        // description and subtitle are removed, then the kicker, and last a two-line title is
        // trimmed. The title is never removed, and every continue strictly shrinks the list or a
        // line, so the loop always ends.
        if (last.first == "description" && last.second > lineHeight(descriptionSize) * 1.5f) {
            fitted[fitted.lastIndex] = "description" to lineHeight(descriptionSize)
            continue
        }
        if (last.first != "title") {
            fitted.removeAt(fitted.lastIndex)
            continue
        }
        if (fitted.first().first == "kicker") {
            fitted.removeAt(0)
            continue
        }
        if (last.second > lineHeight(titleSize) * 1.5f) {
            val above = fitted.dropLast(1).sumOf { it.second.toDouble() }.toFloat() + gap * (fitted.size - 1)
            val room = content.height + 0.5f - buttonReserve - above
            // A wrapped title takes the leftover room if that room is at least 1.25 lines, and
            // otherwise drops to one line. The loop then ends even if the text still overflows.
            // Example: content height 50, no other lines or reserve, title 58 tall: the room is
            // 50.5, which is at least 36.25, so the title becomes 50.5.
            fitted[fitted.lastIndex] = "title" to (if (room >= lineHeight(titleSize) * 1.25f) room else lineHeight(titleSize))
        }
        break
    }
    val textHeight = fitted.sumOf { it.second.toDouble() }.toFloat() + gap * (fitted.size - 1)
    // Text beside a button is centred vertically. Bottom-anchored text sits above the reserved
    // button space unless the button is on top. Top-anchored text sits below a top button.
    val textTop = if (buttonBesideText) content.y + (content.height - textHeight) / 2f
        else if (anchor == ContentAnchor.Bottom && !buttonOnTop) content.bottom - buttonReserve - textHeight
        else if (anchor == ContentAnchor.Bottom) content.bottom - textHeight
        else if (buttonOnTop) content.y + buttonReserve
        else content.y
    val textBounds = HashMap<String, Rect2>()
    var cursor = textTop
    // Lines stack from textTop with a 4-unit gap. Afterwards, cursor sits one gap below the last
    // line, which the Auto button placement corrects for.
    for ((key, lineSize) in fitted) {
        textBounds[key] = Rect2(content.x, cursor, textWidth, lineSize)
        cursor += lineSize + gap
    }
    val buttonBounds: Rect2? = if (!showButton) {
        null
    } else {
        val buttonX = when (button.ramp) {
            HorizontalAlign.Left -> padding
            HorizontalAlign.Center -> (width - buttonWidth) / 2f
            HorizontalAlign.Right -> width - padding - buttonWidth
            // Auto horizontal placement pins a beside-text button to the content's right edge. It
            // centres the button in centred layouts and otherwise aligns it with the text's left
            // edge.
            HorizontalAlign.Auto -> if (buttonBesideText) content.right - buttonWidth
                else if (centered) content.x + (content.width - buttonWidth) / 2f
                else content.x
        }
        val buttonY = when (button.gravity) {
            VerticalPlacement.Top -> padding
            VerticalPlacement.Middle -> (height - fittedButtonHeight) / 2f
            VerticalPlacement.Bottom -> height - padding - fittedButtonHeight
            // Overhang centres the button on the card's bottom edge, so half of it lies outside
            // the card; computeOverhang reports that part.
            VerticalPlacement.Overhang -> height - fittedButtonHeight / 2f
            VerticalPlacement.Auto -> if (buttonBesideText) content.y + (content.height - fittedButtonHeight) / 2f
                else if (anchor == ContentAnchor.Top) min(cursor + padding / 2f - gap, content.bottom - fittedButtonHeight)
                else content.bottom - fittedButtonHeight
        }
        // Offsets are fractions of the card size, added after placement. For example, offsetX 0.1
        // on a 350-wide card moves the button 35 units right.
        Rect2(buttonX + button.offsetX * width, buttonY + button.offsetY * height, buttonWidth, fittedButtonHeight)
    }
    // Art bounds exist only when there is both an art image and an art region.
    val artBounds = config.primaryAction?.let { art -> artRegion?.let { region -> computeArtBounds(art, region, cardStyle.artStyle, width, height) } }
    // The scrim darkens from the bottom except for top-anchored text, but resized Top cards always
    // use a bottom scrim.
    val scrimFromBottom = if (sized && variant == LayoutVariant.Top) true else anchor != ContentAnchor.Top
    // Art that is not visible is clipped to its region, so only the part actually shown is tested
    // against the content box.
    val visibleArt = artBounds?.let { placed ->
        if (cardStyle.artStyle.visible) placed else artRegion?.let { region -> placed.clipTo(region) }
    }
    val textOverArt = artOverlapsText || (visibleArt != null && visibleArt.intersects(content))
    // A scrim is made only when text overlaps art and the opacity is positive. It reaches one
    // padding past the farthest text or button edge, is at least the text height plus the reserve
    // plus 2.5 paddings, and is capped at the card height; Split covers the whole card. Example
    // from the bottom: topmost text at y 60 on a 117-high card gives an extent of 57, so with
    // padding 18 the scrim is at least 75 tall.
    val scrim = if (textOverArt && !(cardStyle.scrimOpacity <= 0f)) {
        val covered = textBounds.values + listOfNotNull(buttonBounds)
        val extent = if (scrimFromBottom) height - covered.minOf { it.y } else covered.maxOf { it.bottom }
        val scrimHeight = if (anchor == ContentAnchor.Split) height
            else max(textHeight + buttonReserve + padding * 2.5f, extent + padding).coerceAtMost(height)
        if (scrimFromBottom) Rect2(0f, height - scrimHeight, width, scrimHeight) else Rect2(0f, 0f, width, scrimHeight)
    } else {
        null
    }
    // textBounds.getValue cannot fail here, because the fitting loop never removes the title. The
    // split-scrim flag is set only when a Split anchor actually got a scrim.
    return ButtonStyle(
        artRegion, artBounds, content, scrim, scrimFromBottom, anchor == ContentAnchor.Split && scrim != null,
        textBounds["kicker"], textBounds.getValue("title"), textBounds["subtitle"], textBounds["description"], buttonBounds,
        textOverArt, centered, titleSize, subtitleSize, kickerSize, descriptionSize,
    )
}

/**
 * Places an image of natural size art.width by art.height inside box and returns its rectangle,
 * which may extend beyond the box. Contain fits the image wholly inside, Cover fills the box, and
 * Height scales the box height by scaleX; scaleY then multiplies any of these. Natural sizes are
 * raised to at least 1 to avoid dividing by zero. Pivots place the image within the leftover
 * space, 0 at the start edge and 1 at the end, and translations are fractions of the card size.
 */
fun computeArtBounds(art: ArtImage, box: Rect2, style: ImageStyle, width: Float, height: Float): Rect2 {
    val nat_w = max(art.width, 1).toFloat()
    val nat_h = max(art.height, 1).toFloat()
    val scale = when (style.contentScale) {
        ImageFit.Contain -> min(box.width / nat_w, box.height / nat_h)
        ImageFit.Cover, ImageFit.Stretch -> max(box.width / nat_w, box.height / nat_h)
        ImageFit.Height -> (box.height * style.scaleX) / nat_h
    } * style.scaleY
    val dw = nat_w * scale
    val dh = nat_h * scale
    var ox = box.x + (box.width - dw) * style.pivotX + style.translationX * width
    var oy = box.y + (box.height - dh) * style.pivotY + style.translationY * height
    // Visible art may overflow the card, but by at most 40% of the card size on each side.
    // Example: width 350 gives ix 140, so x stays within -140 .. 490 - dw. The max keeps that
    // range valid when the image is wider than the span.
    if (style.visible) {
        val ix = width * 0.4f
        val iy = height * 0.4f
        ox = ox.coerceIn(-ix, max(-ix, width + ix - dw))
        oy = oy.coerceIn(-iy, max(-iy, height + iy - dh))
    }
    return Rect2(ox, oy, dw, dh)
}

/**
 * Adds a card node. The layout is computed at the unscaled card size, and all coordinates are
 * multiplied by state.spacing when nodes are emitted. A non-null styleKey gives a copy of the
 * state with caption set to it for style resolution. The lift and edge layers are added only when
 * their scaled brushes draw something: shadows or glow for the lift, a positive stroke width for
 * the edge.
 */
fun ComponentScope.addCard(
    node: String,
    config: HeaderConfig,
    state: ComponentScope2,
    styleKey: String? = config.styleKey,
    cardWidth: Int = 350,
    cardHeight: Int = 117,
    zIndex: Int = 8,
    configureBounds: BoundsBuilder.() -> Unit = {},
) {
    val scale = state.spacing
    val scoped = styleKey?.let { state.copy(caption = it) } ?: state
    val cardStyle = config.headerStyle
    val layout = computeCardLayout(config, cardWidth.toFloat(), cardHeight.toFloat())
    val cornerPx = cardStyle.cornerRadius * scale
    val faceBrush = scaleStyle(cardStyle.fillBrush, scale, ScaleMode.Face)
    val liftBrush = scaleStyle(cardStyle.fillBrush, scale, ScaleMode.Lift).takeIf { it.shadows.isNotEmpty() || it.glow != null }
    val edgeBrush = scaleStyle(cardStyle.fillBrush, scale, ScaleMode.Edge).takeIf { it.stroke.width > 0f }
    box(node) {
        addCardFace(config, liftBrush, node, layout, cardStyle, scale, zIndex, scoped, cardWidth, cardHeight, configureBounds, cornerPx, edgeBrush, faceBrush)
    }
}

/**
 * Returns how far the card's button, or its art when that art may overflow, extends below the
 * card, or 0 when nothing does. Example: an Overhang button 30 high on a 117-high card ends at
 * 132, which gives 15.
 */
fun computeOverhang(config: HeaderConfig, cw: Int, ch: Int): Float {
    val cl = computeCardLayout(config, cw.toFloat(), ch.toFloat())
    val buttonBottom = cl.button?.bottom ?: 0f
    val protrude = cl.art?.takeIf { config.headerStyle.artStyle.visible }?.bottom ?: 0f
    return (max(buttonBottom, protrude) - ch).coerceAtLeast(0f)
}

/**
 * Splits a title into a plain prefix and its last count words to highlight. The prefix keeps a
 * trailing space, so the two parts join back with single spaces. It returns null for a
 * non-positive count and the whole trimmed title as the highlight for a single word, and it
 * highlights every word when count exceeds the word count. Example: "Summer Sale Now" with count 1
 * gives "Summer Sale " and "Now".
 */
fun splitTitleWords(title: String, count: Int): Pair<String, String>? {
    if (count <= 0) return null
    val words = title.trim().split(Regex("\\s+"))
    if (words.size < 2 && count >= words.size) return "" to title.trim()
    val take = count.coerceAtMost(words.size)
    val pre = words.dropLast(take).joinToString(" ")
    val hl = words.takeLast(take).joinToString(" ")
    return (if (pre.isEmpty()) "" else "$pre ") to hl
}

/**
 * Emits one text label. Top-aligned text skips the font's baseline shift, keeps the default
 * overflow and aligns to the top; other text is centred vertically and shrinks to fit its area.
 * The options' font flags override the passed role, with the title font winning over the body
 * font.
 */
private fun ComponentScope.addTextNode(
    node: String,
    text: String,
    area: Rect2,
    options: ComponentOptions,
    fontSize: Float,
    role: TextStyle,
    layout: ButtonStyle,
    alignment: Alignment,
    scale: Float,
    zIndex: Int,
    props: ComponentProps,
    spans: List<TextSpan>? = null,
    topAligned: Boolean = false,
) {
    val shadow = computeShadow(options, layout.hasArt, fontSize, scale)
    val baselineShift = if (topAligned) 0f else FontMetrics.computeBaselineShift(options.fontId, fontSize)
    label(node) {
        content = Binding.literal(if (options.allCaps) text.uppercase() else text)
        bounds {
            x = scaledPx(area.x, scale)
            y = scaledPx(area.y + baselineShift, scale)
            width = scaledPx(area.width, scale)
            height = scaledPx(area.height, scale)
        }
        styling {
            foreground = Binding.literal(options.color)
            layer = zIndex
        }
        properties {
            applyStyle(props, role = if (options.useTitleFont) TextStyle.Title else if (options.useBodyFont) TextStyle.Body else role)
            textAlign = alignment
            verticalAlign = if (topAligned) TextVerticalAlign.Top else TextVerticalAlign.Center
            overflow = if (topAligned) Overflow.Default else Overflow.ShrinkToFit
            textSize = fontSize * scale
            shadowEnabled = shadow != null
            textShadow = shadow
            textSpans = spans
            // Highlight spans carry their own colours, so the options' fill only applies to plain text.
            textFill = if (spans == null) options.gradient else null
            if (options.gradientShift && spans == null) {
                textEffect = TextEffect.GradientShift
            }
            // Rainbow is set after gradient shift, so it wins when both are enabled.
            if (options.rainbow && spans == null) {
                textEffect = TextEffect.RainbowShift
            }
            fontFamily = options.fontId?.let { "promo-font:$it" }
        }
    }
}

/**
 * Returns no shadow when the option is off. Dark text, with luminance under 0.35, gets a faint
 * white shadow at alpha 0.18. Other text gets a black shadow, stronger (0.60) over art or when
 * forced on, and 0.42 otherwise. Text of size 16 or more uses the larger offset and blur values,
 * all multiplied by scale.
 */
fun computeShadow(
    options: ComponentOptions,
    overArt: Boolean,
    fontSize: Float,
    scale: Float,
): Shadow? {
    if (options.shadow == ToggleState.Off) return null
    val strong = overArt || options.shadow == ToggleState.On
    val darkText = ColorMath.luminance(options.color) < 0.35
    val alpha = if (darkText) 0.18f else (if (strong) 0.60f else 0.42f)
    val large = fontSize >= 16f
    return Shadow(
        0f,
        (if (large) 2f else 1f) * scale,
        (if (large) 4f else 2.5f) * scale,
        color = (if (darkText) Color.white else Color.black).withAlpha(alpha),
    )
}

/**
 * Draws an image with an optional glow. When the glow colour has a non-zero alpha byte and
 * glowSize is positive, twelve tinted copies are added at offsets scaled by half the glow size.
 * The untinted image is then added last at the same layer. Each copy gets its own node name ending
 * in its index.
 */
private fun ComponentScope.addArtGlow(
    node: String,
    art: ArtImage,
    area: Rect2,
    style: ImageStyle,
    scale: Float,
    zIndex: Int,
    state: ComponentScope2,
    part: String,
    owner: String,
) {
    style.glowColor?.takeIf { style.glowSize > 0f && (it.value ushr 24) > 0L }?.let { glow ->
        val spread = style.glowSize / 2f
        GLOW_OFFSETS.forEachIndexed { index, (dx, dy, alpha) ->
            addArtImage(
                "$node-glow-$index",
                art,
                area.copy(x = area.x + dx * spread, y = area.y + dy * spread),
                style,
                scale,
                zIndex,
                state,
                part,
                owner,
                glow.withAlpha(alpha),
            )
        }
    }
    addArtImage(node, art, area, style, scale, zIndex, state, part, owner, null)
}

// Offsets (x, y, alpha) of the tinted copies drawn behind an image to form its glow.
private val GLOW_OFFSETS = listOf(
    Triple(+1.0f, 0.0f, 0.22f), Triple(-1.0f, 0.0f, 0.22f),
    Triple(0.0f, +1.0f, 0.22f), Triple(0.0f, -1.0f, 0.22f),
    Triple(+0.7071f, +0.7071f, 0.22f), Triple(-0.7071f, +0.7071f, 0.22f),
    Triple(+0.7071f, -0.7071f, 0.22f), Triple(-0.7071f, -0.7071f, 0.22f),
    Triple(+0.5f, 0.0f, 0.35f), Triple(-0.5f, 0.0f, 0.35f),
    Triple(0.0f, +0.5f, 0.35f), Triple(0.0f, -0.5f, 0.35f),
)

// Image sources that may also serve as a style selector id.
private val imageIdPattern = Regex("[A-Za-z][A-Za-z0-9_.-]*")

/**
 * Wraps addArtImageNode in a new image node. A null tint draws the image itself; a colour draws a
 * glow copy.
 */
private fun ComponentScope.addArtImage(
    node: String,
    art: ArtImage,
    area: Rect2,
    style: ImageStyle,
    scale: Float,
    zIndex: Int,
    state: ComponentScope2,
    part: String,
    owner: String,
    tint: Color?,
) {
    image(node) {
        addArtImageNode(art, area, scale, style, tint, zIndex, state, part, owner)
    }
}

/**
 * Builds vertical scrim stops running from dark to transparent. solid has alpha opacity * 0.85 of
 * 255, clamped, and zero colour bits; half shifts that value right one bit and masks it to the
 * alpha byte, which halves the alpha. Example: opacity 1 gives alpha 216 and half 108. Split
 * scrims are dark at both ends and clear in the middle; bottom scrims are clear at the top.
 */
fun buildScrimGradient(layout: ButtonStyle, opacity: Float): List<Pair<Color, Float>> {
    val solid = Color((opacity * 0.85f * 255).toLong().coerceIn(0L, 255L) shl 24)
    val half = Color((solid.value ushr 1) and 0xFF000000L)
    val clear = Color.transparent
    return when {
        layout.splitScrim -> listOf(solid to 0f, half to 0.30f, clear to 0.50f, half to 0.75f, solid to 1f)
        layout.scrimFromBottom -> listOf(clear to 0f, half to 0.50f, solid to 1f)
        else -> listOf(solid to 0f, half to 0.50f, clear to 1f)
    }
}

private fun ComponentScope.addScrim(
    node: String,
    area: Rect2,
    layout: ButtonStyle,
    opacity: Float,
    scale: Float,
    zIndex: Int,
    state: ComponentScope2,
) {
    val stops = buildScrimGradient(layout, opacity)
    box(node) {
        addScrimContent(area, scale, stops, zIndex, state)
    }
}

/**
 * Adds the button. Its action is icon, or fallbackIcon when icon is null, and it is enabled only
 * when one of them exists. A stroked button with a tertiaryAction image is transparent and shows
 * that image, contained, across its whole area. Otherwise it draws the style's fill, outline and
 * corner radius with a single-line centred label inset 8 units on each side. Children sit one
 * layer above the button.
 */
private fun ComponentScope.addBackground(
    node: String,
    config: HeaderConfig,
    area: Rect2,
    scale: Float,
    zIndex: Int,
    state: ComponentScope2,
) {
    val appearance = config.headerStyle.border
    val clickAction = config.icon ?: config.fallbackIcon
    val buttonImage = config.tertiaryAction?.takeIf { appearance.isStroked }
    box(node) {
        action = clickAction
        enabled = Binding.literal(clickAction != null)
        bounds {
            x = scaledPx(area.x, scale)
            y = scaledPx(area.y, scale)
            width = scaledPx(area.width, scale)
            height = scaledPx(area.height, scale)
        }
        styling {
            if (buttonImage == null) {
                brush = scaleStyle(appearance.fill, scale)
                border(scaleStyle(appearance.outline, scale))
                cornerRadius = appearance.fill.radius * scale
            } else {
                background = Binding.literal(Color.transparent)
                animate(effects.hover, 0.05f, 0.1f)
            }
            layer = zIndex
        }
        properties {
            applyStyle(state.resolve("button", ComponentKind.Button), ComponentKind.Button)
        }
        if (buttonImage != null) {
            image("$node-image") {
                imageSource = Binding.literal(buttonImage.source)
                bounds {
                    x = scaledPx(0, scale)
                    y = scaledPx(0, scale)
                    width = scaledPx(area.width, scale)
                    height = scaledPx(area.height, scale)
                }
                styling {
                    fillMode = FillMode.Contain
                    layer = zIndex + 1
                }
                properties {
                    applyStyle(state.resolve("button.image", ComponentKind.Button), ComponentKind.Button)
                }
            }
        } else {
            val labelOptions = appearance.labelText
            // The label size is 12 times fontScale, reduced to 90% when the divider flag is off;
            // for example, fontScale 1 gives 10.8.
            val labelSize = 12f * appearance.contentScale.fontScale * (if (config.isShowDivider) 1f else 0.9f)
            label("$node-label") {
                content = Binding.literal(if (labelOptions.allCaps) config.testTag.uppercase() else config.testTag)
                bounds {
                    x = scaledPx(8, scale)
                    y = scaledPx(FontMetrics.computeBaselineShift(labelOptions.fontId, labelSize), scale)
                    width = scaledPx((area.width - 16f).coerceAtLeast(1f), scale)
                    height = scaledPx(area.height, scale)
                }
                styling {
                    foreground = Binding.literal(labelOptions.color)
                    layer = zIndex + 1
                }
                properties {
                    applyStyle(
                        state.resolve("button.label"),
                        role = if (labelOptions.useTitleFont) TextStyle.Title else if (labelOptions.useBodyFont) TextStyle.Body else TextStyle.Button,
                    )
                    textAlign = Alignment.Center
                    verticalAlign = TextVerticalAlign.Center
                    overflow = Overflow.ShrinkToFit
                    textSize = labelSize * scale
                    shadowEnabled = false
                    multiline = false
                    if (labelOptions.rainbow) {
                        textEffect = TextEffect.RainbowShift
                    }
                    fontFamily = labelOptions.fontId?.let { "promo-font:$it" }
                }
            }
        }
    }
}

/**
 * Returns the brush unchanged when no scaling is needed and otherwise delegates to BrushScaler.
 * Modes other than Whole are always passed on, even at scale 1.
 */
fun scaleStyle(brush: Brush2, scale: Float, mode: ScaleMode = ScaleMode.Whole): Brush2 =
    if (scale == 1f && mode == ScaleMode.Whole) brush else BrushScaler.scale(brush, scale, mode)

/**
 * Line height is 1.45 times the font size; for example, a size-20 title needs 29 units.
 */
private fun lineHeight(fontSize: Float): Float = fontSize * 1.45f

/**
 * Auto alignment centres text only on Spotlight layouts.
 */
private fun textAlignment(layout: ButtonStyle, options: ComponentOptions): Alignment = when (options.alignment) {
    HorizontalAlignment.Center -> Alignment.Center
    HorizontalAlignment.Left -> Alignment.Start
    HorizontalAlignment.Auto -> if (layout.isSpotlight) Alignment.Center else Alignment.Start
}

/**
 * Fills the card node: it sets the action, tooltip and size, then stacks layers at fixed offsets
 * above zIndex. Lift and face sit at zIndex, the background image at +1, tint and art panel at +2,
 * clipped art at +3, scrim at +4, edge and overflowing art at +5, text at +6 and the button at +7.
 * Everything from background to edge lives inside the face, which clips to its rounded corners;
 * overflowing art, text and the button are siblings of the face, so the clip cannot cut them.
 * configureBounds runs after the size is set, so it can override width and height.
 */
private fun ComponentScope.addCardFace(
    config: HeaderConfig,
    liftBrush: Brush2?,
    node: String,
    layout: ButtonStyle,
    cardStyle: ComponentStyle3,
    scale: Float,
    zIndex: Int,
    state: ComponentScope2,
    cardWidth: Int,
    cardHeight: Int,
    configureBounds: BoundsBuilder.() -> Unit,
    cornerPx: Float,
    edgeBrush: Brush2?,
    faceBrush: Brush2,
) {
    action = config.fallbackIcon
    tooltip = config.tooltip?.let { Binding.literal(it) }
    bounds {
        width = scaledPx(cardWidth, scale)
        height = scaledPx(cardHeight, scale)
        configureBounds()
    }
    styling {
        background = Binding.literal(Color.transparent)
        layer = zIndex
    }
    properties {
        applyStyle(state.resolve(kind = ComponentKind.Card), ComponentKind.Card)
    }
    if (liftBrush != null) {
        box("$node-lift") {
            bounds {
                x = scaledPx(0, scale)
                y = scaledPx(0, scale)
                width = scaledPx(cardWidth, scale)
                height = scaledPx(cardHeight, scale)
            }
            styling {
                brush = liftBrush
                cornerRadius = cornerPx
                layer = zIndex
            }
            properties {
                applyStyle(state.resolve("lift", ComponentKind.Card), ComponentKind.Card)
            }
        }
    }
    panel("$node-face") {
        bounds {
            x = scaledPx(0, scale)
            y = scaledPx(0, scale)
            width = scaledPx(cardWidth, scale)
            height = scaledPx(cardHeight, scale)
        }
        styling {
            brush = faceBrush
            cornerRadius = cornerPx
            clip(true)
            animate(effects.hover, 0.05f, 0.1f)
            layer = zIndex
        }
        properties {
            applyStyle(state.resolve("face", ComponentKind.Card), ComponentKind.Card)
        }
        // The background image is placed against the whole card using backgroundStyle and is drawn
        // with its own glow.
        config.backgroundImage?.let { backdrop ->
            val backdropArea = computeArtBounds(
                backdrop,
                Rect2(0f, 0f, cardWidth.toFloat(), cardHeight.toFloat()),
                cardStyle.backgroundStyle,
                cardWidth.toFloat(),
                cardHeight.toFloat(),
            )
            addArtGlow("$node-background", backdrop, backdropArea, cardStyle.backgroundStyle, scale, zIndex + 1, state, "background", node)
        }
        cardStyle.tintBrush?.let { tint ->
            box("$node-tint") {
                bounds {
                    x = scaledPx(0, scale)
                    y = scaledPx(0, scale)
                    width = scaledPx(cardWidth, scale)
                    height = scaledPx(cardHeight, scale)
                }
                styling {
                    brush = tint
                    cornerRadius = cornerPx
                    layer = zIndex + 2
                }
                properties {
                    applyStyle(state.resolve("tint", ComponentKind.Card), ComponentKind.Card)
                }
            }
        }
        // The art panel follows the configured Split style rather than the effective variant, and
        // it needs both an art image and a layout.inner region.
        if (cardStyle.textStyle == LayoutVariant.Split && config.primaryAction != null) {
            layout.inner?.let { region ->
                val panelColor = cardStyle.artPanelColor
                box("$node-art-panel") {
                    addArtPanelContent(region, scale, panelColor, zIndex, state)
                }
            }
        }
        // Art that may not overflow is clipped to its region.
        if (config.primaryAction != null && layout.art != null && !cardStyle.artStyle.visible) {
            // Without layout.inner, the clip region is the whole card.
            val region = layout.inner ?: Rect2(0f, 0f, cardWidth.toFloat(), cardHeight.toFloat())
            box("$node-art-region") {
                bounds {
                    x = scaledPx(region.x, scale)
                    y = scaledPx(region.y, scale)
                    width = scaledPx(region.width, scale)
                    height = scaledPx(region.height, scale)
                }
                container {
                    clipChildren = true
                }
                styling {
                    background = Binding.literal(Color.transparent)
                    layer = zIndex + 3
                }
                properties {
                    applyStyle(state.resolve("art.region", ComponentKind.Card), ComponentKind.Card)
                }
                val art = layout.art!!
                // The art rectangle is shifted into the region's coordinates because it is drawn
                // as a child of the region box.
                val regionArt = art.copy(x = art.x - region.x, y = art.y - region.y)
                addArtGlow("$node-art", config.primaryAction!!, regionArt, cardStyle.artStyle, scale, zIndex + 3, state, "art", node)
            }
        }
        layout.scrim?.let {
            addScrim("$node-scrim", it, layout, cardStyle.scrimOpacity, scale, zIndex + 4, state)
        }
        if (edgeBrush != null) {
            box("$node-edge") {
                bounds {
                    x = scaledPx(0, scale)
                    y = scaledPx(0, scale)
                    width = scaledPx(cardWidth, scale)
                    height = scaledPx(cardHeight, scale)
                }
                styling {
                    brush = edgeBrush
                    cornerRadius = cornerPx
                    layer = zIndex + 5
                }
                properties {
                    applyStyle(state.resolve("edge", ComponentKind.Card), ComponentKind.Card)
                }
            }
        }
    }
    // Art that may overflow is drawn outside the clipped face.
    if (config.primaryAction != null && layout.art != null && cardStyle.artStyle.visible) {
        // This uses the same node name as the clipped case; the two conditions exclude each other,
        // so only one of them adds it.
        addArtGlow("$node-art", config.primaryAction!!, layout.art!!, cardStyle.artStyle, scale, zIndex + 5, state, "art", node)
    }
    val textZ = zIndex + 6
    layout.kicker?.let {
        addTextNode(
            "$node-kicker", config.caption, it, cardStyle.pressedShadow, layout.kickerSize, TextStyle.Meta, layout,
            textAlignment(layout, cardStyle.pressedShadow), scale, textZ, state.resolve("kicker"),
        )
    }
    // When highlighting applies, the title is drawn as two spans: the prefix with the title's caps
    // setting, and the tail with the highlight text's caps setting and colour.
    val highlight = splitTitleWords(config.title, config.highlightWordCount)
    addTextNode(
        "$node-title", config.title, layout.title, cardStyle.normalShadow, layout.titleSize, TextStyle.Title, layout,
        textAlignment(layout, cardStyle.normalShadow), scale, textZ, state.resolve("title"),
        highlight?.let { (lead, tail) ->
            listOf(
                TextSpan(if (cardStyle.normalShadow.allCaps) lead.uppercase() else lead, true),
                TextSpan(if (cardStyle.highlightText.allCaps) tail.uppercase() else tail, true, color = cardStyle.highlightText.color),
            )
        },
    )
    layout.subtitle?.let {
        addTextNode(
            "$node-subtitle", config.subtitle, it, cardStyle.hoverShadow, layout.subtitleSize, TextStyle.Body, layout,
            textAlignment(layout, cardStyle.hoverShadow), scale, textZ, state.resolve("subtitle"),
        )
    }
    layout.description?.let {
        // The description is drawn top-aligned, so its lines start at the top of its area instead
        // of shrinking to fit.
        addTextNode(
            "$node-description", config.description, it, cardStyle.disabledShadow, layout.descriptionSize, TextStyle.Meta, layout,
            textAlignment(layout, cardStyle.disabledShadow), scale, textZ, state.resolve("description"),
            topAligned = true,
        )
    }
    layout.button?.let {
        // The button sits one layer above the text.
        addBackground("$node-button", config, it, scale, textZ + 1, state)
    }
}

/**
 * Fills the scrim node with a vertical gradient whose end colours are the first and last stops and
 * whose stops come from buildScrimGradient.
 */
private fun ComponentScope.addScrimContent(
    area: Rect2,
    scale: Float,
    stops: List<Pair<Color, Float>>,
    zIndex: Int,
    state: ComponentScope2,
) {
    bounds {
        x = scaledPx(area.x, scale)
        y = scaledPx(area.y, scale)
        width = scaledPx(area.width, scale)
        height = scaledPx(area.height, scale)
    }
    styling {
        gradient = LinearGradient(
            Binding.literal(stops.first().first),
            Binding.literal(stops.last().first),
            Orientation.Vertical,
            stops.map { (color, offset) -> GradientStop(Binding.literal(color), offset) },
        )
        layer = zIndex
    }
    properties {
        applyStyle(state.resolve("scrim", ComponentKind.Card), ComponentKind.Card)
    }
}

/**
 * Sets the art panel's bounds and solid colour two layers above the given zIndex, the same layer
 * as the tint.
 */
private fun ComponentScope.addArtPanelContent(
    panel: Rect2,
    scale: Float,
    panelColor: Color,
    zIndex: Int,
    state: ComponentScope2,
) {
    bounds {
        x = scaledPx(panel.x, scale)
        y = scaledPx(panel.y, scale)
        width = scaledPx(panel.width, scale)
        height = scaledPx(panel.height, scale)
    }
    styling {
        background = Binding.literal(panelColor)
        layer = zIndex + 2
    }
    properties {
        applyStyle(state.resolve("art.panel", ComponentKind.Card), ComponentKind.Card)
    }
}

/**
 * Configures an image node. The image is stretched into area because computeArtBounds has already
 * sized it. A tint colours the image as a glow copy, and only the untinted image gets the style's
 * shadow, so glow copies cast none. The source is passed to style resolution as an id only when it
 * matches imageIdPattern.
 */
private fun ComponentScope.addArtImageNode(
    art: ArtImage,
    area: Rect2,
    scale: Float,
    style: ImageStyle,
    tint: Color?,
    zIndex: Int,
    state: ComponentScope2,
    part: String,
    owner: String,
) {
    imageSource = Binding.literal(art.source)
    bounds {
        x = scaledPx(area.x, scale)
        y = scaledPx(area.y, scale)
        width = scaledPx(area.width, scale)
        height = scaledPx(area.height, scale)
    }
    styling {
        fillMode = FillMode.Stretch
        imageAlignment = Binding.literal(style.alignment)
        if (tint != null) {
            foreground = Binding.literal(tint)
        }
        layer = zIndex
    }
    properties {
        applyStyle(
            state.resolve(part, ComponentKind.Card, art.source.takeIf { imageIdPattern.matches(it) }),
            ComponentKind.Card,
        )
        imageTransform = style.transform
        if (tint == null) {
            shadowBlur = style.shadowBlur * scale
            shadowColor = style.shadowColor
        }
        // Float loops over 4000 ms with a vertical offset of -3 scaled units, and Pulse loops over
        // 2400 ms. Both fade in and out and use 50 ms frames.
        animation = when (style.animation) {
            ArtAnimation.None -> null
            ArtAnimation.Float -> Animation(
                owner, 4000L,
                reverse = false, loop = true, offsetY = -3f * scale,
                fadeIn = true, fadeOut = true, frameMs = 50L,
            )
            ArtAnimation.Pulse -> Animation(
                owner, 2400L,
                pulse = true, reverse = false, loop = true,
                fadeIn = true, fadeOut = true, frameMs = 50L,
            )
        }
    }
}
