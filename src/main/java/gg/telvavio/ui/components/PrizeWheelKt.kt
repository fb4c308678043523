/*
 * Lays out a prize draw on a retained node tree: a ring of dots around a disc that light up as a
 * draw advances, a reward section that first loops candidate names and then settles on a winner,
 * and a modal panel that reveals a reward. The three public functions work out pixel geometry and
 * hand it to private helpers. Each helper fills one node through bounds, style and card builder
 * blocks, and every integer is scaled by the caller's scale through dimension. Stacking comes from
 * z offsets added to a base z. Reveal order comes from Animation delays, such as 220, 520 and 900
 * ms. Every node key is built from the parent id plus a suffix, so sibling keys stay distinct.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.EffectParams
import gg.telvavio.ui.Easing
import gg.telvavio.ui.KeyFormatter
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Theme
import kotlin.jvm.internal.Ref
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Builds the wheel from back to front: a glow, a disc, 40 track dots on a ring, lit dots for
 * slices still to come when spec is given, and an optional value label on top.
 */
fun drawSpinnerWheel(scope: ComponentScope, id: String, spec: SpinnerState?, value: TextValue<String>, x: Int, y: Int, size: Int, scale: Float, z: Int, style: ComponentProps, visible: Boolean) {
    // The ring thickness scales with size but is held between 5 and 10. For example, size 160
    // gives 7.2, rounded to 7, and size 300 gives 13.5, rounded to 14 and clamped to 10.
    val thickness = (size * 0.045f).roundToInt().coerceIn(5, 10)
    // The radius subtracts one thickness, so a dot centred on the ring stays inside the size box.
    // For example, size 160 with thickness 7 gives a radius of 76.5.
    val radius = (size - thickness) / 2f
    val centerX = x + size / 2f
    val centerY = y + size / 2f
    // The glow extends size/6 past each edge, using integer division. With size 160 it starts 26
    // px up and to the left and is 213 px square.
    scope.addLayeredCard("$id-glow", x - size / 6, y - size / 6, size + size / 3, size + size / 3, scale, z) { styleGlowCenter(this) }
    // The disc is inset two thicknesses on every side; styleDiscCenter rounds it to half its own
    // width, so it is drawn as a circle.
    scope.addLayeredCard("$id-disc", x + thickness * 2, y + thickness * 2, size - thickness * 4, size - thickness * 4, scale, z) { styleDiscCenter(scale, size, thickness, this) }
    // The draw state is part of every lit-dot key, so a change of state gives those nodes new
    // keys. "idle" is used when there is no spec.
    val drawState = spec?.let { KeyFormatter.format(it.state, "draw") } ?: "idle"
    // This count must stay equal to the 40 used in computeTrackProgress, or lit dots would fall
    // out of step with their slices.
    val slices = 40
    repeat(slices) { i ->
        val angle = -PI / 2.0 + i * 2.0 * PI / slices
        // Slice 0 sits at the top (angle minus pi/2), and each step adds 9 degrees. Because screen
        // y grows downward, the dots run clockwise. Subtracting half the thickness puts the dot's
        // centre, not its corner, on the ring.
        val dotX = (centerX + cos(angle) * radius - thickness / 2f).roundToInt()
        val dotY = (centerY + sin(angle) * radius - thickness / 2f).roundToInt()
        // The white tint grows linearly from 0 at slice 0 to 0.12 at slice 39, so later dots are
        // lighter.
        val dotAlpha = 0.12f * i / (slices - 1)
        val dotColor = blend(passThrough(scope.theme), Color.ColorPalette.white, dotAlpha)
        // Every slice gets a faint track dot at z+1, whether or not a draw is running. Lit dots go
        // above it at z+2.
        scope.addLayeredCard("$id-track-$i", dotX, dotY, thickness, thickness, scale, z + 1) { styleTrackCenter(thickness, scale, this) }
        if (spec != null) {
            // A lit dot is emitted only while its slice's moment is still ahead. For example, with
            // 4000 ms total and 1000 ms elapsed, slices 0 to 9 get no lit node and slice 19 waits
            // 1000 ms.
            val lag = computeTrackProgress(spec, i)
            if (lag > 0L) {
                val dotId = "$id-$drawState-dot-$i"
                scope.group(dotId) { buildDotLayer(dotX, scale, dotY, thickness, dotColor, z, lag, dotId, this) }
            }
        }
    }
    // The centre label is added only when visible is true. It sits at z+3, above both dot layers.
    if (visible) scope.block("$id-value") { drawValueLayer(value, x, scale, y, size, z, style, this) }
}

// Time left until the dot of the given slice (out of 40) lights up.
fun computeTrackProgress(spec: SpinnerState, slice: Int): Long {
    // The duration is floored at 1, and elapsed is clamped into 0..total, so negative or overlong
    // elapsed values still give a bounded result.
    val total = spec.durationMs.coerceAtLeast(1L)
    // The product is taken before the integer division by 40, so small durations keep their
    // precision. The last slice always returns total minus elapsed.
    return total * (slice + 1) / 40 - spec.elapsedMs.coerceIn(0L, total)
}

/**
 * Works out the wheel and spinner-slot geometry for one section, then hands everything to
 * drawRollLayer inside a group keyed by the section index.
 */
fun drawRewardCard(scope: ComponentScope, id: String, section: SectionData, style: ComponentProps, x: Int, y: Int, rowHeight: Int, width: Int, scrollHeight: Int, headerHitHeight: Int, height: Int, fontScale: Float, z: Int) {
    val sectionId = "$id-${section.sectionIndex}"
    val header = section.header
    // Without a header there is no header height. With one, the height is 64 plus a value from
    // clampWidth over the measured bold 20-point title, bounded by scrollHeight.
    val headerHeight = if (header == null) 0 else 64 + clampWidth(measureWrappedWidth(header.title, 20f, FontWeight.Bold, fontScale), header.target, scrollHeight, 6)
    // The slot is the larger of 136% of rowHeight and max(headerHeight, 220), capped at
    // scrollHeight minus 8 and never below rowHeight. For example, rowHeight 100 and scrollHeight
    // 300 give 220; scrollHeight 150 gives 142.
    val spinnerSlot = minOf(maxOf((rowHeight * 1.36f).roundToInt(), maxOf(headerHeight, 220)), scrollHeight - 8).coerceAtLeast(rowHeight)
    // The slot is centred against rowHeight after shifting left by width. With rowHeight 100 and a
    // slot of 220, it starts 60 px further left.
    val spinnerX = x - width + (rowHeight - spinnerSlot) / 2
    // 52 is the height of the clipped name window in setWindowBounds, so this centres that strip
    // vertically in the row.
    val spinnerY = y + (rowHeight - 52) / 2
    // The wheel takes 86% of rowHeight and is centred the same way as the slot.
    val wheelSize = (rowHeight * 0.86f).roundToInt()
    val wheelX = x - width + (rowHeight - wheelSize) / 2
    val wheelY = y + (rowHeight - wheelSize) / 2
    // Rows with a blank id, or an id equal to the header title, are dropped. If nothing is left, a
    // single row is built from the header, or the list is empty when there is no header.
    val names = section.items.filter { it.id.isNotBlank() && it.id != header?.title }.ifEmpty { listOfNotNull(header?.let { ActionRow(it.title, it.subtitle, it.target) }) }
    scope.group(sectionId) {
        drawRollLayer(section, sectionId, wheelX, wheelY, wheelSize, spinnerX, spinnerY, spinnerSlot, fontScale, z, names, style, headerHitHeight, scrollHeight, height, width, this)
    }
}

/**
 * Draws a square veil of side h at (x, y), which styleWonBadge rounds into a circle. It then
 * draws a 52-tall frame one layer higher at (width, scrollHeight), rowHeight wide; callers pass
 * the spinner slot there.
 */
private fun drawVeilAndFrame(scope: ComponentScope, id: String, x: Int, y: Int, h: Int, width: Int, scrollHeight: Int, rowHeight: Int, fontScale: Float, z: Int) {
    scope.addLayeredCard("$id-veil", x, y, h, h, fontScale, z) { styleWonBadge(h, fontScale, this) }
    scope.addLayeredCard("$id-frame", width, scrollHeight, rowHeight, 52, fontScale, z + 1) { styleWinTitle(fontScale, this) }
}

private fun drawWindowStrip(scope: ComponentScope, id: String, names: List<ActionRow>, x: Int, y: Int, headerSize: Int, style: ComponentProps, fontScale: Float, z: Int) {
    // Takes at most 10 names. A single name is doubled so the looping strip always has at least
    // two rows to cycle.
    val source = names.take(10).let { if (it.size == 1) it + it else it }
    if (source.isEmpty()) return
    // Each row adds 90 ms to the loop: three rows give a 270 ms cycle, matching the 90 ms stagger
    // in drawRollNameRows.
    val cycle = 90L * source.size
    // This works out to -38 times fontScale times the row count. For example, four rows at scale 1
    // travel -152 px.
    val distance = -76f * fontScale / (2f / source.size)
    addTransformedLayer(scope, id + "-window", x, y, headerSize, fontScale, z) { drawRollNameRows(source, id, headerSize, style, fontScale, z, cycle, distance, 2f / source.size, this) }
}

private fun drawSettleStrip(scope: ComponentScope, id: String, settlePlan: List<ActionRow>, x: Int, y: Int, headerSize: Int, style: ComponentProps, fontScale: Float, z: Int) {
    // Only the last five names are settled. The final entry is the last one shown.
    val items = settlePlan.takeLast(5)
    if (items.isEmpty()) return
    val transitionMs = 520f
    // Later rows get heavier weights: 1, 1.35, 1.7, 2.05 and 2.4, which sum to 8.5 for five rows.
    val weights = items.indices.map { 1f + it * 0.35f }
    // The 520 ms are split by weight. With five rows each unit is about 61.18 ms, so the rows last
    // about 61, 83, 104, 125 and 147 ms.
    val unit = transitionMs / weights.sum()
    // Running start offset of the rows, shared with the layer's content.
    val cursorMs = Ref.FloatRef()
    addTransformedLayer(scope, id + "-window", x, y, headerSize, fontScale, z) { drawSettleRows(items, weights, unit, cursorMs, id, headerSize, style, fontScale, z, this) }
}

/**
 * Centres a head card on the spinner: a 30 px art square, a 10 px gap, then the title row.
 */
private fun drawPrizeNameRow(scope: ComponentScope, id: String, header: WinnerCard, x: Int, y: Int, width: Int, style: ComponentProps, fontScale: Float, z: Int) {
    val cardSize = 30
    // The title measure is bounded to the width left after 24 px of padding, the art square and
    // its gap.
    val titleHeight = clampWidth(measureWrappedWidth(header.title, 20f, FontWeight.Bold, fontScale), header.target, width - 24 - cardSize - 10, 6)
    val contentHeight = cardSize + 10 + titleHeight
    // contentHeight is used as a width here. setHeadBounds takes it as the card's width, and nameX
    // centres that width inside width.
    val nameX = x + (width - contentHeight) / 2
    scope.group(id) { drawHeadCard(id, header, style, cardSize, z, titleHeight, fontScale, nameX, y, contentHeight, this) }
}

private fun drawLabelLine(scope: ComponentScope, id: String, text: String, x: Int, y: Int, width: Int, height: Int, style: ComponentProps, fontScale: Float, z: Int, anim: Animation?) {
    // Blank text adds no node at all, so the optional animation is dropped with it.
    if (text.isBlank()) return
    scope.block(id) { addTitleRow(text, x, fontScale, y, width, height, z, style, anim, this) }
}

/**
 * Lays out one centred line: label, 8 px gap, 22 px prize art, 6 px gap, then the prize text. width
 * is the available width and lineHeight the line height, as drawWinnerLayer passes headerSize and
 * rowHeight.
 */
private fun drawPrizeLine(scope: ComponentScope, id: String, label: String, header: WinnerCard, width: Int, lineHeight: Int, style: ComponentProps, fontScale: Float, z: Int) {
    val labelWidth = measureWrappedWidth(label, 14f, FontWeight.Medium, fontScale)
    val nameSize = 22
    // The prize text gets its measured width, but never more than the space left after the label,
    // the art and 24 px. It is floored at 1.
    val nameWidth = minOf(measureWrappedWidth(header.prize, 15f, FontWeight.Bold, fontScale), maxOf(width - labelWidth - nameSize - 24, 1))
    // Halving the leftover width centres the whole group. The same 8 and 6 px gaps are added again
    // when each part is placed.
    val contentX = (width - labelWidth - 8 - nameSize - 6 - nameWidth) / 2
    scope.addTextLayout("$id-label", label, contentX, 0, labelWidth, lineHeight, TextStyle.Meta, scope.theme.textMuted, style.withPathPrefix("label"), fontScale, z, overflow = Overflow.ShrinkToFit, verticalAlign = Alignment2.Center, wrap = false, fontSize = 14f)
    // The art is centred vertically: with a line height of 52 it starts at 15.
    scope.renderImageBlock("$id-prize-art", header.body, header.state, contentX + labelWidth + 8, (lineHeight - nameSize) / 2, nameSize, fontScale, z, null, glowAlpha = 0.08f)
    // The prize colour is the header state's icon colour, blended 35% toward white.
    scope.addTextLayout("$id-prize", header.prize, contentX + labelWidth + 8 + nameSize + 6, 0, nameWidth, lineHeight, TextStyle.Title, blend(iconFor(header.state, scope.theme), Color.ColorPalette.white, 0.35f), style.withPathPrefix("prize"), fontScale, z, overflow = Overflow.Truncate, verticalAlign = Alignment2.Center, wrap = false, fontSize = 15f)
}

fun drawModalPanel(scope: ComponentScope, id: String, overlay: SettingsRow, style: ComponentProps, width: Int, height: Int, scale: Float, previousTheme: Theme) {
    // The overlay id is formatted into the key, so each overlay gets its own panel node.
    val panelId = "$id-${KeyFormatter.format(overlay.id, "win")}"
    val accent = iconFor(overlay.alignment, scope.theme)
    val panelStyle = style.copy(layer = ComponentKind2.Modal, style = overlay.titleStyle)
    // The panel width is half the screen width, clamped to 420..560. Width 1280 gives 560, and
    // width 720 gives 420.
    val panel = (width * 0.50f).roundToInt().coerceIn(420, 560)
    // The panel height is 62% of the screen height, clamped to 420..520. For example, height 720
    // gives 446.
    val contentHeight = (height * 0.62f).roundToInt().coerceIn(420, 520)
    scope.node(panelId) { drawPanelLayout(panelId, panel, contentHeight, scale, overlay, width, height, panelStyle, accent, previousTheme, this) }
}

private fun drawEntryRow(scope: ComponentScope, id: String, line: ActionRow, x: Int, y: Int, width: Int, fallbackColor: Color, style: ComponentProps, fontScale: Float, z: Int, anim: Animation?) {
    val lineHeight = 52
    // A row counts as having a header when it has a caption, or when its action differs from a
    // default ListItemData. Otherwise it is a single centred text block.
    val hasHeader = line.caption != null || line.action != ListItemData()
    if (!hasHeader) {
        scope.block(id) { addEntryLayer(line, x, fontScale, y, width, lineHeight, fallbackColor, z, style, anim, this) }
        return
    }
    // The 24 px caption square and its 8 px gap exist only when a caption is present.
    val headerWidth = if (line.caption == null) 0 else 24
    val offset = if (line.caption == null) 0 else 8
    val labelHeight = clampWidth(measureWrappedWidth(line.id, 18f, FontWeight.Bold, fontScale), line.action, width - headerWidth - offset, 6)
    // totalHeight is the combined width of caption, gap and label. drawEntryHeader uses it to
    // centre the group horizontally.
    val totalHeight = headerWidth + offset + labelHeight
    scope.group(id) { drawEntryHeader(line.caption, id, line, headerWidth, offset, lineHeight, z, style, labelHeight, fontScale, fallbackColor, x, width, totalHeight, y, anim, this) }
}

private fun styleGlowCenter(style: StyleBuilder) {
    // A radial glow, centred, fading from alpha 58 to fully transparent.
    style.gradient(withAlpha(passThrough(style.theme), 58), withAlpha(passThrough(style.theme), 0), centerX = 0.5f, centerY = 0.5f)
}

private fun styleDiscCenter(scale: Float, size: Int, thickness: Int, style: StyleBuilder) {
    style.gradient(style.theme.surfaceLight, style.theme.surface, centerX = 0.5f, centerY = 0.5f)
    style.border(style.theme.edge, 1f * scale)
    // The radius is half the disc's width (size minus four thicknesses), so the disc renders as a
    // circle.
    style.radius((size - thickness * 4) / 2f * scale)
}

private fun styleTrackCenter(thickness: Int, scale: Float, style: StyleBuilder) {
    // Track dots use textPrimary at alpha 30. The radius is half the thickness, so each dot is
    // round.
    style.fill(TextValue.literal(withAlpha(style.theme.textPrimary, 30)))
    style.radius(thickness / 2f * scale)
}

/**
 * Fills the lit-dot node: square bounds of side thickness, a solid rounded fill and a delayed
 * one-shot animation.
 */
private fun buildDotLayer(x: Int, scale: Float, y: Int, thickness: Int, dotColor: Color, z: Int, lag: Long, dotId: String, scope: ComponentScope) {
    scope.bounds { setDotBounds(x, scale, y, thickness, this) }
    scope.style { styleDotFill(dotColor, thickness, scale, z, this) }
    scope.card { applyTextBounds(lag, dotId, this) }
}

private fun styleDotFill(dotColor: Color, thickness: Int, scale: Float, z: Int, style: StyleBuilder) {
    style.fill(TextValue.literal(dotColor))
    style.radius(thickness / 2f * scale)
    // z+2 keeps lit dots above the track dots at z+1 and below the value label at z+3.
    style.zIndex(z + 2)
}

private fun setDotBounds(x: Int, scale: Float, y: Int, thickness: Int, bounds: BoundsBuilder) {
    bounds.left(x.dimension(scale))
    bounds.top(y.dimension(scale))
    bounds.width(thickness.dimension(scale))
    bounds.height(thickness.dimension(scale))
}

private fun applyTextBounds(lag: Long, dotId: String, card: CardBuilder) {
    // The start is moved 220 ms earlier, so the 220 ms transition ends at lag. For example, lag
    // 1000 starts at 780. Lags under 220 start at once and end at 220.
    val delay = (lag - 220L).coerceAtLeast(0L)
    card.animation(Animation(name = dotId, transitionMs = 220L, loop = false, colorPulseTransparent = false, autoReverse = true, loopDelayMs = delay, hideUntilStart = true))
}

/**
 * Fills the centre label node with the value text, a horizontal band of the wheel, a
 * primary-colour stroke and title styling.
 */
private fun drawValueLayer(value: TextValue<String>, x: Int, scale: Float, y: Int, size: Int, z: Int, style: ComponentProps, scope: ComponentScope) {
    scope.text(value)
    scope.bounds { setValueBounds(x, scale, y, size, this) }
    scope.style { styleValueColor(z, this) }
    scope.card { styleValueText(style, size, scale, this) }
}

private fun setValueBounds(x: Int, scale: Float, y: Int, size: Int, bounds: BoundsBuilder) {
    bounds.left(x.dimension(scale))
    // The band starts 22% down and is 56% tall, leaving 22% below it, so it is centred vertically
    // in the wheel.
    bounds.top((y + size * 0.22f).roundToInt().dimension(scale))
    bounds.width(size.dimension(scale))
    bounds.height((size * 0.56f).roundToInt().dimension(scale))
}

private fun styleValueColor(z: Int, style: StyleBuilder) {
    style.stroke(TextValue.literal(style.theme.textPrimary))
    style.zIndex(z + 3)
}

private fun styleValueText(style: ComponentProps, size: Int, scale: Float, card: CardBuilder) {
    card.applyTo(style.withPathPrefix("value"), style = TextStyle.Title)
    card.align(Alignment.Center)
    card.verticalAlign(Alignment2.Center)
    card.overflow(Overflow.ShrinkToFit)
    card.wrap(false)
    // The font size follows the wheel: 36% of size, scaled. ShrinkToFit without wrapping keeps
    // long values on one line.
    card.fontSize(size * 0.36f * scale)
    card.border(BorderStyle(blend(passThrough(card.theme), Color.ColorPalette.white, 0.5f), passThrough(card.theme), passThrough = false))
}

/**
 * Fills the section container, then branches. Without a header it shows the rolling state: veil,
 * frame, a looping name window and a drawing label. With a header it shows the landing group and a
 * sparkle field behind it.
 */
private fun drawRollLayer(section: SectionData, sectionId: String, x: Int, y: Int, wheelSize: Int, spinnerX: Int, spinnerY: Int, spinnerWidth: Int, fontScale: Float, z: Int, names: List<ActionRow>, style: ComponentProps, y1: Int, headerSize: Int, rowHeight: Int, width: Int, scope: ComponentScope) {
    // The container starts at x = width and top 0. Its size is headerSize wide and y1 plus
    // rowHeight tall. drawRewardCard passes headerHitHeight, scrollHeight and height into these
    // slots.
    scope.bounds { setCardBounds(width, fontScale, headerSize, y1, rowHeight, this) }
    scope.style { styleCardBackground(z, this) }
    scope.card { applyTextBoxStyle(sectionId, this) }
    val header = section.header
    if (header == null) {
        drawVeilAndFrame(scope, "$sectionId-roll", x, y, wheelSize, spinnerX, spinnerY, spinnerWidth, fontScale, z)
        // The name window sits at z+3, above the veil (z) and the frame (z+1).
        drawWindowStrip(scope, "$sectionId-roll", names, spinnerX, spinnerY, spinnerWidth, style, fontScale, z + 3)
        drawLabelLine(scope, "$sectionId-drawing", section.subtitle, 0, y1, headerSize, rowHeight, style.withPathPrefix("drawing"), fontScale, z + 3, null)
        return
    }
    val blessedId = "$sectionId-land"
    val accent = iconFor(header.state, scope.theme)
    scope.group(blessedId) { drawLandingLayer(blessedId, x, y, wheelSize, spinnerX, spinnerY, spinnerWidth, fontScale, z, names, style, header, accent, section, y1, headerSize, rowHeight, this) }
    // The sparkle field goes at z-1, behind the section. It is anchored 6 px above the middle of
    // the spinner slot. A claimed header passes 40 instead of 24.
    addSparkleField(scope, "$sectionId-burst", spinnerX + spinnerWidth / 2, spinnerY - 6, if (header.claimed) 40 else 24, spinnerWidth * 0.60f, fontScale, z - 1, 900L, header.body)
}

private fun setCardBounds(width: Int, fontScale: Float, headerSize: Int, y: Int, rowHeight: Int, bounds: BoundsBuilder) {
    bounds.left(width.dimension(fontScale))
    bounds.top(0.dimension(fontScale))
    bounds.width(headerSize.dimension(fontScale))
    bounds.height((y + rowHeight).dimension(fontScale))
}

private fun styleCardBackground(z: Int, style: StyleBuilder) {
    style.fill(TextValue.literal(Color.ColorPalette.transparent))
    style.zIndex(z)
}

private fun applyTextBoxStyle(sectionId: String, card: CardBuilder) {
    // A 240 ms entry animation, with stayWhenFinished so the container stays after it runs.
    card.animation(Animation(name = sectionId, transitionMs = 240L, loop = false, colorPulseTransparent = false, autoReverse = true, stayWhenFinished = true))
}

/**
 * Builds the landing sequence in z order: veil and frame, a gold frame gated at 900 ms, the settle
 * strip, the winner row at z+4, a flash at z+5, the drawing label, and the won prize line gated at
 * 900 ms.
 */
private fun drawLandingLayer(blessedId: String, x: Int, y: Int, wheelSize: Int, spinnerX: Int, spinnerY: Int, spinnerWidth: Int, fontScale: Float, z: Int, names: List<ActionRow>, style: ComponentProps, header: WinnerCard, accent: Color, section: SectionData, y1: Int, headerSize: Int, rowHeight: Int, scope: ComponentScope) {
    scope.bounds { setLandBounds(fontScale, headerSize, y1, rowHeight, this) }
    scope.style { styleLandBackground(this) }
    scope.card { applyBurstBox(section, blessedId, this) }
    drawVeilAndFrame(scope, blessedId, x, y, wheelSize, spinnerX, spinnerY, spinnerWidth, fontScale, z)
    // The gate box extends 10 px around the spinner slot, and its height of 72 is the 52 px window
    // plus 20. drawGoldFrame then places the frame 10 px in, exactly over the window.
    addGate(scope, "$blessedId-gold", 900L, spinnerX - 10, spinnerY - 10, spinnerWidth + 20, 72, fontScale, z + 1) { drawGoldFrame(blessedId, spinnerWidth, fontScale, z, this) }
    drawSettleStrip(scope, blessedId, names, spinnerX, spinnerY, spinnerWidth, style, fontScale, z + 3)
    drawPrizeNameRow(scope, "$blessedId-winner", header, spinnerX, spinnerY, spinnerWidth, style.withPathPrefix("winner"), fontScale, z + 4)
    // spinnerY + 26 is the vertical middle of the 52 px strip. Subtracting half of spinnerWidth
    // centres a box of that size on it.
    addPulse(scope, "$blessedId-flash", spinnerX, spinnerY + 26 - spinnerWidth / 2, spinnerWidth, fontScale, z + 5, 820L, accent)
    // A 1 ms transition with a 900 ms delay brings the label in at the same moment as the 900 ms
    // gates.
    drawLabelLine(scope, "$blessedId-drawing", section.subtitle, 0, y1, headerSize, rowHeight, style.withPathPrefix("drawing"), fontScale, z + 3, Animation(name = "$blessedId-drawing", transitionMs = 1L, loop = false, colorPulseTransparent = false, autoReverse = true, loopDelayMs = 900L, hideUntilStart = true))
    addGate(scope, "$blessedId-won", 900L, 0, y1, headerSize, rowHeight, fontScale, z + 3) { drawWinnerLayer(blessedId, section, header, headerSize, rowHeight, style, fontScale, z, this) }
}

private fun setLandBounds(fontScale: Float, headerSize: Int, y: Int, rowHeight: Int, bounds: BoundsBuilder) {
    bounds.left(0.dimension(fontScale))
    bounds.top(0.dimension(fontScale))
    bounds.width(headerSize.dimension(fontScale))
    bounds.height((y + rowHeight).dimension(fontScale))
}

private fun styleLandBackground(style: StyleBuilder) {
    style.fill(TextValue.literal(Color.ColorPalette.transparent))
    style.zIndex(0)
}

private fun applyBurstBox(section: SectionData, blessedId: String, card: CardBuilder) {
    // The section only appears after 900 ms plus its timestamp. Negative timestamps are treated as
    // 0.
    val burstDuration = 900L + section.timestamp.coerceAtLeast(0L)
    card.animation(Animation(name = blessedId, transitionMs = 240L, loop = false, colorPulseTransparent = false, autoReverse = true, loopDelayMs = burstDuration, hideUntilStart = true))
}

private fun drawGoldFrame(gatedId: String, spinnerWidth: Int, fontScale: Float, z: Int, scope: ComponentScope) {
    // The glow covers the whole 72-tall gate box at z+1. The frame covers the 52-tall window
    // inside it at z+2.
    scope.addLayeredCard("$gatedId-glow", 0, 0, spinnerWidth + 20, 72, fontScale, z + 1) { styleGoldGlow(this) }
    scope.addLayeredCard("$gatedId-gold-frame", 10, 10, spinnerWidth, 52, fontScale, z + 2) { styleGoldFrame(fontScale, this) }
}

private fun styleGoldGlow(style: StyleBuilder) {
    style.gradient(withAlpha(passThrough(style.theme), 85), withAlpha(passThrough(style.theme), 0), centerX = 0.5f, centerY = 0.5f)
}

private fun styleGoldFrame(fontScale: Float, style: StyleBuilder) {
    // The gold frame's fill is the surface colour tinted 8% toward the accent.
    style.fill(TextValue.literal(blend(style.theme.surface, passThrough(style.theme), 0.08f)))
    style.border(passThrough(style.theme), 2f * fontScale)
    style.radius(12f * fontScale)
}

private fun drawWinnerLayer(gatedId: String, section: SectionData, header: WinnerCard, headerSize: Int, rowHeight: Int, style: ComponentProps, fontScale: Float, z: Int, scope: ComponentScope) {
    drawPrizeLine(scope, "$gatedId-won", section.title, header, headerSize, rowHeight, style.withPathPrefix("won"), fontScale, z + 3)
}

private fun styleWonBadge(h: Int, fontScale: Float, style: StyleBuilder) {
    // A radial veil from alpha 242 at the centre to 192 at the edge. Half-side rounding makes the
    // square a circle.
    style.gradient(withAlpha(style.theme.surface, 242), withAlpha(style.theme.surface, 192), centerX = 0.5f, centerY = 0.5f)
    style.radius(h / 2f * fontScale)
}

private fun styleWinTitle(fontScale: Float, style: StyleBuilder) {
    style.gradient(style.theme.surface, style.theme.surfaceDark, direction = Orientation.Vertical)
    style.border(withAlpha(passThrough(style.theme), 136), 1.5f * fontScale)
    style.radius(12f * fontScale)
}

/**
 * Wraps children in a group whose node is a clipped 52-tall window, so names moving by targetY are
 * cut off at the window's edges.
 */
private fun addTransformedLayer(scope: ComponentScope, id: String, x: Int, y: Int, headerSize: Int, fontScale: Float, z: Int, children: ComponentScope.() -> Unit) {
    scope.group(id) { drawLayerWithChild(children, x, fontScale, y, headerSize, z, this) }
}

private fun drawLayerWithChild(children: ComponentScope.() -> Unit, x: Int, fontScale: Float, y: Int, headerSize: Int, z: Int, scope: ComponentScope) {
    scope.bounds { setWindowBounds(x, fontScale, y, headerSize, this) }
    scope.scroll { enableClip(this) }
    scope.style { styleFlashLayer(fontScale, z, this) }
    // Children run last, after bounds, scroll and style are set, so they are placed inside the
    // clipped window.
    children(scope)
}

private fun setWindowBounds(x: Int, fontScale: Float, y: Int, headerSize: Int, bounds: BoundsBuilder) {
    bounds.left(x.dimension(fontScale))
    bounds.top(y.dimension(fontScale))
    bounds.width(headerSize.dimension(fontScale))
    bounds.height(52.dimension(fontScale))
}

private fun enableClip(scroll: ScrollBuilder) {
    scroll.clip(true)
}

private fun styleFlashLayer(fontScale: Float, z: Int, style: StyleBuilder) {
    style.fill(TextValue.literal(Color.ColorPalette.transparent))
    style.radius(12f * fontScale)
    // Clipping is set both here and in the scroll block. The 12 px radius matches the frame drawn
    // by styleWinTitle.
    style.clip(true)
    style.zIndex(z)
}

/**
 * Each name is placed 38 px down in the 52 px window and loops over one cycle. Rows are staggered
 * 90 ms apart.
 */
private fun drawRollNameRows(source: List<ActionRow>, id: String, headerSize: Int, style: ComponentProps, fontScale: Float, z: Int, cycle: Long, distance: Float, delayOffset: Float, scope: ComponentScope) {
    source.forEachIndexed { i, line ->
        val rowId = "$id-name-$i"
        // Rows inherit a colour 40% of the way from textMuted to accent, and have 12 px of padding
        // on each side.
        drawEntryRow(scope, rowId, line, 12, 38, headerSize - 24, blend(scope.theme.textMuted, scope.theme.accent, 0.40f), style.withPathPrefix("roll.$i"), fontScale, z + 1, Animation(
            name = rowId,
            transitionMs = cycle,
            loop = true,
            delayMs = (cycle - i * 90L) % cycle,
            targetY = distance,
            colorPulseTransparent = false,
            autoReverse = true,
            effects = EffectParams(offset = 0f, spacing = delayOffset, deathDuration = 0.999f)
        ))
    }
}

/**
 * Plays each settle row once, in sequence. A row starts when the rows before it have used up their
 * weighted share of the 520 ms.
 */
private fun drawSettleRows(settlePlan: List<ActionRow>, weights: List<Float>, unit: Float, cursorMs: Ref.FloatRef, id: String, headerSize: Int, style: ComponentProps, fontScale: Float, z: Int, scope: ComponentScope) {
    settlePlan.forEachIndexed { i, line ->
        val duration = (weights[i] * unit)
        // With five rows the start delays round to 0, 61, 144, 248 and 373 ms. The first becomes 1
        // because of the floor at 1 below.
        val delay = cursorMs.element.roundToInt().toLong()
        val rowId = "$id-roll-$i"
        val rowColor = blend(scope.theme.textMuted, scope.theme.accent, 0.40f)
        val rowStyle = style.withPathPrefix("settle.$i")
        // Each transition is twice its share, about 122, 165, 208, 251 and 294 ms for five rows.
        // It is floored at 1 ms.
        val transition = (duration * 2f).roundToInt().toLong().coerceAtLeast(1L)
        drawEntryRow(scope, rowId, line, 12, 38, headerSize - 24, rowColor, rowStyle, fontScale, z + 1, Animation(
            name = rowId,
            transitionMs = transition,
            loop = false,
            targetY = -76f * fontScale,
            colorPulse = true,
            colorPulseTransparent = false,
            autoReverse = true,
            loopDelayMs = delay.coerceAtLeast(1L)
        ))
        // The cursor moves forward only after this row has read it, so row i starts at the sum of
        // the shares before it.
        cursorMs.element += duration
    }
}

/**
 * Fills the winner head card: the art square on the left, then the title row at x = cardSize + 10,
 * 10 px down and 32 tall, which centres it in the 52 px card.
 */
private fun drawHeadCard(id: String, header: WinnerCard, style: ComponentProps, cardSize: Int, z: Int, titleHeight: Int, fontScale: Float, nameX: Int, y1: Int, contentHeight: Int, scope: ComponentScope) {
    scope.bounds { setHeadBounds(nameX, fontScale, y1, contentHeight, this) }
    scope.style { styleHeadBackground(z, this) }
    scope.card { styleHeadLabel(fontScale, id, this) }
    scope.section("$id-head") { drawPrizeArt(header, fontScale, cardSize, z, this) }
    // A claimed header tints the name 30% from the accent toward white. Otherwise the name uses
    // textPrimary.
    scope.renderRow(cardRowId = "$id-name-card", labelId = "$id-name", label = header.title, caption = header.target, icon = header.avatar, style = style.withPathPrefix("name.card", ComponentKind.Button), x = cardSize + 10, y = 10, width = titleHeight, height = 32, fontScale = fontScale, z = z + 1, labelColor = if (header.claimed) blend(passThrough(scope.theme), Color.ColorPalette.white, 0.30f) else scope.theme.textPrimary, captionColor = scope.theme.textPrimary, labelStyle = TextStyle.Title, labelWrap = 24f, labelSize = 20f, gap = 6)
}

private fun setHeadBounds(x: Int, fontScale: Float, y: Int, width: Int, bounds: BoundsBuilder) {
    bounds.left(x.dimension(fontScale))
    bounds.top(y.dimension(fontScale))
    bounds.width(width.dimension(fontScale))
    bounds.height(52.dimension(fontScale))
}

private fun styleHeadBackground(z: Int, style: StyleBuilder) {
    style.fill(TextValue.literal(Color.ColorPalette.transparent))
    style.zIndex(z)
}

private fun styleHeadLabel(fontScale: Float, id: String, card: CardBuilder) {
    // The 520 ms delay equals the settle strip's total, so the winner rises 22 px into place with
    // EaseOutBack just as the last name settles.
    card.animation(Animation(name = id, transitionMs = 380L, loop = false, colorPulseTransparent = false, autoReverse = true, stayWhenFinished = true, loopDelayMs = 520L, textOffsetYPx = 22 * fontScale, textOffsetEasing = Easing.EaseOutBack))
}

private fun drawPrizeArt(header: WinnerCard, fontScale: Float, x: Int, z: Int, scope: ComponentScope) {
    scope.label(TextValue.literal(header.subtitle))
    scope.bounds { setArtBounds(fontScale, x, this) }
    scope.style { styleArtFrame(fontScale, z, this) }
    scope.card { hideText(this) }
}

private fun setArtBounds(fontScale: Float, x: Int, bounds: BoundsBuilder) {
    bounds.left(0.dimension(fontScale))
    // Centres the square art vertically in the 52 px card. With a cardSize of 30 the top is at 11.
    bounds.top(((52 - x) / 2).dimension(fontScale))
    bounds.width(x.dimension(fontScale))
    bounds.height(x.dimension(fontScale))
}

private fun styleArtFrame(fontScale: Float, z: Int, style: StyleBuilder) {
    style.imageFit(ImageFit.Cover)
    style.radius(5f * fontScale)
    style.clip(true)
    style.zIndex(z + 1)
}

private fun hideText(card: CardBuilder) {
    card.clip(false)
}

/**
 * Fills one centred, single-line meta label. The animation is applied only when anim is not null.
 */
private fun addTitleRow(text: String, x: Int, fontScale: Float, y: Int, width: Int, height: Int, z: Int, style: ComponentProps, anim: Animation?, scope: ComponentScope) {
    scope.text(TextValue.literal(text))
    scope.bounds { setTitleBounds(x, fontScale, y, width, height, this) }
    scope.style { styleTitleColor(z, this) }
    scope.card { applyTitleStyle(style, fontScale, anim, this) }
}

private fun setTitleBounds(x: Int, fontScale: Float, y: Int, width: Int, height: Int, bounds: BoundsBuilder) {
    bounds.left(x.dimension(fontScale))
    bounds.top(y.dimension(fontScale))
    bounds.width(width.dimension(fontScale))
    bounds.height(height.dimension(fontScale))
}

private fun styleTitleColor(z: Int, style: StyleBuilder) {
    // The label text is the accent colour blended 25% toward white.
    style.stroke(TextValue.literal(blend(passThrough(style.theme), Color.ColorPalette.white, 0.25f)))
    style.zIndex(z)
}

private fun applyTitleStyle(style: ComponentProps, fontScale: Float, anim: Animation?, card: CardBuilder) {
    card.applyTo(style, style = TextStyle.Meta)
    card.align(Alignment.Center)
    card.verticalAlign(Alignment2.Center)
    card.overflow(Overflow.ShrinkToFit)
    card.fontSize(15f * fontScale)
    card.wrap(false)
    anim?.let { card.animation(it) }
}

/**
 * Centres the panel, adds the surface group before the stage group, and adds two sparkle fields at
 * z 400. The second is given 620 ms instead of 180 ms and a lower anchor.
 */
private fun drawPanelLayout(panelId: String, panel: Int, contentHeight: Int, scale: Float, overlay: SettingsRow, width: Int, height: Int, panelStyle: ComponentProps, accent: Color, previousTheme: Theme, scope: ComponentScope) {
    scope.bounds { setPanelBounds(width, panel, scale, height, contentHeight, this) }
    scope.style { stylePanelBackground(scale, this) }
    scope.card { applyModalStyle(panelStyle, this) }
    val stageId = "$panelId-panel"
    scope.group("$panelId-surface") { drawStageLayer(stageId, overlay, panel, contentHeight, scale, panelStyle, this) }
    scope.group(stageId) { drawFlashArt(panel, stageId, contentHeight, scale, accent, overlay, panelStyle, previousTheme, this) }
    // The first burst is anchored 36 px plus 18% of the height from the top. For example, height
    // 720 gives 166.
    addSparkleField(scope, "$panelId-burst", width / 2, 36 + (height * 0.18f).roundToInt(), 56, width * 0.75f, scale, 400, 180L, overlay.description)
    addSparkleField(scope, "$panelId-burst-2", width / 2, height / 3, 36, width * 0.95f, scale, 400, 620L, overlay.description)
}

private fun setPanelBounds(width: Int, panel: Int, scale: Float, height: Int, contentHeight: Int, bounds: BoundsBuilder) {
    // Centred offsets are floored at 0. A 420 px panel on a 400 px screen would compute -10, so it
    // starts at the left edge instead.
    bounds.left(maxOf((width - panel) / 2, 0).dimension(scale))
    bounds.top(maxOf((height - contentHeight) / 2, 0).dimension(scale))
    bounds.width(panel.dimension(scale))
    bounds.height(contentHeight.dimension(scale))
}

private fun stylePanelBackground(scale: Float, style: StyleBuilder) {
    style.fill(TextValue.literal(Color.ColorPalette.transparent))
    style.radius(20f * scale)
    // Panel layers stack from 120: panel 120, stage 121, flash group 122, pulse 124, reward art
    // 125, texts 127.
    style.zIndex(120)
}

private fun applyModalStyle(panelStyle: ComponentProps, card: CardBuilder) {
    card.applyTo(panelStyle, ComponentKind.Modal)
    card.kind(ComponentKind2.Modal)
}

private fun drawStageLayer(stageId: String, overlay: SettingsRow, panel: Int, contentHeight: Int, scale: Float, panelStyle: ComponentProps, scope: ComponentScope) {
    scope.bounds { setStageBounds(panel, scale, contentHeight, this) }
    scope.scroll { enableStageClip(this) }
    scope.style { styleStageFill(scale, this) }
    scope.card { applyCardStyle(panelStyle, this) }
    scope.addFramedBadge("$stageId-stage", overlay.id, panel, contentHeight, 20f, scale, 121, tint = iconFor(overlay.alignment, scope.theme), tintAlpha = 0.5f, shimmer = 0.3f, props = panelStyle.withPathPrefix("surface"))
}

private fun setStageBounds(panel: Int, scale: Float, contentHeight: Int, bounds: BoundsBuilder) {
    // Only the size is set, so the stage sits at the origin of its enclosing panel node.
    bounds.width(panel.dimension(scale))
    bounds.height(contentHeight.dimension(scale))
}

private fun enableStageClip(scroll: ScrollBuilder) {
    scroll.clip(true)
}

private fun styleStageFill(scale: Float, style: StyleBuilder) {
    style.fill(TextValue.literal(style.theme.surface))
    style.radius(20f * scale)
    style.clip(true)
    style.zIndex(121)
}

private fun applyCardStyle(panelStyle: ComponentProps, card: CardBuilder) {
    card.applyTo(panelStyle.withPathPrefix("surface", ComponentKind.Card), ComponentKind.Card)
    card.kind(ComponentKind2.Modal)
}

/**
 * Stacks the content vertically from top = 36: the orb, the title 24 px below it, the wrapped
 * reward name, the action row, then the dismiss hint 60 px below the action row.
 */
private fun drawFlashArt(panel: Int, stageId: String, contentHeight: Int, scale: Float, accent: Color, overlay: SettingsRow, panelStyle: ComponentProps, previousTheme: Theme, scope: ComponentScope) {
    scope.bounds { setFlashBounds(scale, panel, contentHeight, this) }
    scope.style { styleFlashBackground(this) }
    scope.card { applyPanelStyle(panelStyle, stageId, this) }
    // The orb is 36% of the content height. For example, 446 gives 161.
    val orb = (contentHeight * 0.36f).roundToInt()
    val top = 36
    // The pulse box is twice the orb's size and centred on the orb. With orb 161, it is 322 wide
    // and its top is 36 + 80 - 161 = -45.
    addPulse(scope, "$stageId-flash", (panel - orb * 2) / 2, top + orb / 2 - orb, orb * 2, scale, 124, 120L, accent)
    val artId = "$stageId-art"
    scope.group(artId) { drawRewardLayer(artId, overlay, orb, scale, panel, top, this) }
    // With orb 161 the title row starts at 221 and the body at 277.
    val titleY = top + orb + 24
    scope.addTextLayout("$stageId-title", overlay.title, 24, titleY, panel - 48, 52, TextStyle.Title, scope.theme.textPrimary, panelStyle.withPathPrefix("title"), scale, 127, Alignment.Center, Overflow.ShrinkToFit, verticalAlign = Alignment2.Center, borderStyle = BorderStyle(blend(passThrough(scope.theme), Color.ColorPalette.white, 0.5f), passThrough(scope.theme), scope.theme.borderStrong, passThrough = true), emphasis = true, wrap = false, fontSize = 40f)
    val bodyY = titleY + 56
    // The reward text block is at least 32 px tall. The returned height moves the action row below
    // it.
    val rewardHeight = labelHeight(scope.addWrappedText("$stageId-reward-name", overlay.body, 24, bodyY, panel - 48, maxOf(32, labelHeight(wrapText(overlay.body, panel - 48, 24f, FontWeight.Bold, 2, 17f, scale))), TextStyle.Title, blend(accent, Color.ColorPalette.white, 0.35f), panelStyle.withPathPrefix("reward"), scale, 24f, 127, fontSize = 17f, align = Alignment.Center))
    val clueY = bodyY + maxOf(32, rewardHeight) + 20
    // panel is always between 420 and 560 here, so panel minus 96 is at least 324 and the card is
    // always 320 wide. It is centred at (panel - 320)/2.
    val cardW = (panel - 96).coerceAtMost(320)
    val cardX = (panel - cardW) / 2
    val actionLabel = overlay.actionLabel
    // An action label takes priority and gives a value row. Otherwise a badge gives a button. With
    // neither, nothing is drawn at clueY.
    if (actionLabel != null) {
        // The code box draws at the list's layers (14 to 16): lifted to the texts' 127, it lies over
        // the stage's framed badge as they do.
        scope.box("$stageId-code-layer") {
            style { zIndex(127) }
            renderCodeField("$stageId-code", actionLabel, overlay.actionUrl, overlay.actionStyle, cardX, clueY, cardW, scale, panelStyle.withPathPrefix("code"), previousTheme)
        }
    } else {
        overlay.badge?.let {
            // The button is at least as wide as the card, or wider if fitTextWidth needs more
            // room. It is then centred within the panel.
            val expectedActionWidth = maxOf(cardW, fitTextWidth(it, panel - 48, scale))
            // The button is enabled only when the overlay has an iconStyle.
            scope.renderButton("$stageId-action", it, overlay.iconStyle, accent, panelStyle, (panel - expectedActionWidth) / 2, clueY, expectedActionWidth, scale, previousTheme, enabled = TextValue.literal(overlay.iconStyle != null), radius = 20f)
        }
    }
    val promptY = clueY + 60
    scope.addTextLayout("$stageId-dismiss", overlay.hint, cardX, promptY, cardW, 28, TextStyle.Body, scope.theme.textMuted, panelStyle.withPathPrefix("dismiss", ComponentKind.Button), scale, 127, Alignment.Center, Overflow.ShrinkToFit, overlay.titleStyle, verticalAlign = Alignment2.Center, ellipsis = scope.theme.accent, wrap = false, fontSize = 15f)
}

private fun setFlashBounds(scale: Float, panel: Int, contentHeight: Int, bounds: BoundsBuilder) {
    bounds.left(0.dimension(scale))
    bounds.top(0.dimension(scale))
    bounds.width(panel.dimension(scale))
    bounds.height(contentHeight.dimension(scale))
}

private fun styleFlashBackground(style: StyleBuilder) {
    style.fill(TextValue.literal(Color.ColorPalette.transparent))
    style.zIndex(122)
}

private fun applyPanelStyle(panelStyle: ComponentProps, stageId: String, card: CardBuilder) {
    card.applyTo(panelStyle.withPathPrefix("panel", ComponentKind.Card), ComponentKind.Card)
    card.kind(ComponentKind2.Modal)
    // The panel grows from 90% scale over 520 ms with EaseOutBack and stays visible once done.
    card.animation(Animation(name = stageId, transitionMs = 520L, loop = false, colorPulseTransparent = false, autoReverse = true, stayWhenFinished = true, startScale = 0.9f, effectEasing = Easing.EaseOutBack))
}

private fun drawRewardLayer(artId: String, overlay: SettingsRow, orb: Int, scale: Float, panel: Int, top: Int, scope: ComponentScope) {
    scope.bounds { setRewardBounds(panel, orb, scale, top, this) }
    scope.style { styleRewardBackground(this) }
    scope.card { applyRewardStyle(artId, this) }
    scope.addGemOrArt("$artId-reward", overlay.description, overlay.alignment, 0, 0, orb, scale, 125)
}

private fun setRewardBounds(panel: Int, orb: Int, scale: Float, top: Int, bounds: BoundsBuilder) {
    // Centres the orb square horizontally within the panel, top px from the top.
    bounds.left(((panel - orb) / 2).dimension(scale))
    bounds.top(top.dimension(scale))
    bounds.width(orb.dimension(scale))
    bounds.height(orb.dimension(scale))
}

private fun styleRewardBackground(style: StyleBuilder) {
    style.fill(TextValue.literal(Color.ColorPalette.transparent))
    style.zIndex(125)
}

private fun applyRewardStyle(artId: String, card: CardBuilder) {
    // The art grows from scale 0 over 700 ms after a 140 ms delay, so it starts after the panel's
    // own 520 ms grow-in has begun.
    card.animation(Animation(name = artId, transitionMs = 700L, loop = false, colorPulseTransparent = false, autoReverse = true, loopDelayMs = 140L, startScale = 0f, effectEasing = Easing.EaseOutBack))
}

/**
 * Fills a plain name row: the row id as text, a stroke in fallbackColor and centred title styling.
 */
private fun addEntryLayer(line: ActionRow, x: Int, fontScale: Float, y: Int, width: Int, height: Int, fallbackColor: Color, z: Int, style: ComponentProps, anim: Animation?, scope: ComponentScope) {
    scope.text(TextValue.literal(line.id))
    scope.bounds { setEntryBounds(x, fontScale, y, width, height, this) }
    scope.style { styleEntryText(fallbackColor, z, this) }
    scope.card { applyEntryStyle(style, fontScale, anim, this) }
}

private fun setEntryBounds(x: Int, fontScale: Float, y: Int, width: Int, height: Int, bounds: BoundsBuilder) {
    bounds.left(x.dimension(fontScale))
    bounds.top(y.dimension(fontScale))
    bounds.width(width.dimension(fontScale))
    bounds.height(height.dimension(fontScale))
}

private fun styleEntryText(fallbackColor: Color, z: Int, style: StyleBuilder) {
    style.stroke(TextValue.literal(fallbackColor))
    style.zIndex(z)
}

private fun applyEntryStyle(style: ComponentProps, fontScale: Float, anim: Animation?, card: CardBuilder) {
    card.applyTo(style, style = TextStyle.Title)
    card.align(Alignment.Center)
    card.verticalAlign(Alignment2.Center)
    card.overflow(Overflow.ShrinkToFit)
    // A fixed 19-point scaled font. ShrinkToFit without wrapping keeps long names on one line.
    card.fontSize(19f * fontScale)
    card.wrap(false)
    // Unlike applyTitleStyle, this passes anim through even when it is null.
    card.animation(anim)
}

/**
 * Fills a centred row group: an optional caption image, then a rendered row offset by headerWidth
 * plus offset. The row is 28 px tall and sits 12 px down in the 52 px line.
 */
private fun drawEntryHeader(caption: String?, id: String, line: ActionRow, headerWidth: Int, offset: Int, lineHeight: Int, z: Int, style: ComponentProps, labelHeight: Int, fontScale: Float, fallbackColor: Color, x: Int, width: Int, totalHeight: Int, y: Int, anim: Animation?, scope: ComponentScope) {
    scope.bounds { setHeaderBounds(x, width, totalHeight, fontScale, y, lineHeight, this) }
    scope.style { styleHeaderBackground(z, this) }
    scope.card { applyAnimation(anim, this) }
    caption?.let {
        scope.section("$id-head") { drawTitleLabel(caption, fontScale, lineHeight, headerWidth, z, this) }
    }
    scope.renderRow(cardRowId = "$id-name-card", labelId = "$id-name", label = line.id, caption = line.action, icon = null, style = style, x = headerWidth + offset, y = (lineHeight - 28) / 2, width = labelHeight, height = 28, fontScale = fontScale, z = z + 1, labelColor = fallbackColor, captionColor = fallbackColor, labelStyle = TextStyle.Title, labelWrap = 22f, labelSize = 18f, gap = 6)
}

private fun setHeaderBounds(x: Int, width: Int, totalHeight: Int, fontScale: Float, y: Int, lineHeight: Int, bounds: BoundsBuilder) {
    // Centres the group's combined width. For example, width 196 with a caption and a label of 100
    // gives 132 px, starting 32 px in.
    bounds.left((x + (width - totalHeight) / 2).dimension(fontScale))
    bounds.top(y.dimension(fontScale))
    bounds.width(totalHeight.dimension(fontScale))
    bounds.height(lineHeight.dimension(fontScale))
}

private fun styleHeaderBackground(z: Int, style: StyleBuilder) {
    style.fill(TextValue.literal(Color.ColorPalette.transparent))
    style.zIndex(z)
}

private fun applyAnimation(anim: Animation?, card: CardBuilder) {
    card.animation(anim)
}

private fun drawTitleLabel(caption: String, fontScale: Float, lineHeight: Int, headerWidth: Int, z: Int, scope: ComponentScope) {
    scope.label(TextValue.literal(caption))
    scope.bounds { setTitleLabelBounds(fontScale, lineHeight, headerWidth, this) }
    scope.style { styleTitleLabel(fontScale, z, this) }
    scope.card { disableWrap(this) }
}

private fun setTitleLabelBounds(fontScale: Float, lineHeight: Int, headerWidth: Int, bounds: BoundsBuilder) {
    bounds.left(0.dimension(fontScale))
    // Centres the caption square vertically. A 24 px square in a 52 px line starts at 14.
    bounds.top(((lineHeight - headerWidth) / 2).dimension(fontScale))
    bounds.width(headerWidth.dimension(fontScale))
    bounds.height(headerWidth.dimension(fontScale))
}

private fun styleTitleLabel(fontScale: Float, z: Int, style: StyleBuilder) {
    style.imageFit(ImageFit.Cover)
    style.radius(4f * fontScale)
    style.clip(true)
    style.zIndex(z + 1)
}

private fun disableWrap(card: CardBuilder) {
    card.clip(false)
}
