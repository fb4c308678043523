/*
 * Computes pixel sizes and lays out modal dialogs, popups and their queue, detail, badge and
 * button pieces on a ComponentScope. Heights are estimated before drawing. computeHeight measures
 * wrapped text lines for a dialog with a header; otherwise it sums fixed chrome and an estimated
 * body, and that value becomes layoutDialog's default height. layoutDialog and layoutPopup build a
 * style spec, derive offsets and pass the drawing to builder functions inside scope.modal. The
 * smaller helpers place elements at absolute x/y, draw child text one layer above its background,
 * and return widths so callers can chain elements horizontally.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentLevel
import gg.telvavio.ui.ComponentRole
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Stage
import gg.telvavio.ui.TextStyle
import kotlin.jvm.internal.Ref

/**
 * Matches an ASCII letter followed by any run of ASCII letters, digits, underscores, dots or
 * hyphens; the pattern has no anchors, so whether it checks a whole string depends on the matching
 * call used.
 */
val identifierPattern = Regex("[A-Za-z][A-Za-z0-9_.-]*")

/**
 * Without a header the height is fixed chrome plus the body estimate: a full header with a compact
 * body gives 18+112+92+16+90+88 = 416, and a compact header gives 388.
 */
fun computeHeight(dialog: DialogModel): Int {
    val header = dialog.header()
    if (header != null) {
        return titledModalHeight(header)
    }
    // Uses the same 64/92 choice as layoutDialog, so the estimated height and the laid-out body
    // offset agree.
    val headerHeight = if (dialog.hasCompactHeader()) 64 else 92
    return 18 + 112 + headerHeight + 8 * 2 + estimateBodyHeight(dialog) + 88
}

private fun estimateBodyHeight(dialog: DialogModel): Int {
    // A compact body short-circuits to 90, whatever option groups, note field or attachment the
    // dialog has.
    if (dialog.hasCompactBody()) return 90
    var total = 0
    // Each option group adds 32 plus 64 per option, so three primary options add 224. Primary and
    // extra groups count only when present and non-empty, but the secondary block depends only on
    // showsSecondaryOptions.
    if (dialog.primaryGroup() != null && dialog.primaryOptions().isNotEmpty()) {
        total += 32 + dialog.primaryOptions().size * 64
    }
    if (dialog.showsSecondaryOptions()) {
        total += 32 + dialog.secondaryOptions().size * 64
    }
    if (dialog.extraGroup() != null && dialog.extraOptions().isNotEmpty()) {
        total += 32 + dialog.extraOptions().size * 64
    }
    if (dialog.hasNoteField()) {
        // The note field adds 244, plus 24 more when its hint is not blank.
        total += 244 + if (dialog.noteHint().isBlank()) 0 else 24
    }
    if (dialog.attachment() != null) {
        total += 82
    }
    // The floor makes a dialog with no body parts as tall as one with a compact body.
    return total.coerceAtLeast(90)
}

// Height of the text wrapped at 392 px: line count times line height.
private fun measureTextWidth(text: String, fontSize: Float = 14f, lineHeight: Int = 22): Int {
    // The wrap width stays at 392 even when a caller passes a different dialog width.
    return TextMeasurer.lineCount(text, 392.0, fontSize) * lineHeight
}

private fun titledModalHeight(header: DialogHeader): Int {
    val baseHeight = 320
    val titleHeight = measureTextWidth(header.title(), 22f, 30)
    val subtitleHeight = measureTextWidth(header.subtitle())
    val footnoteHeight = measureTextWidth(header.footnote())
    // One line height is subtracted from each measurement, so one-line title, subtitle and
    // footnote give exactly 320, and a two-line subtitle gives 342.
    return baseHeight + titleHeight - 30 + subtitleHeight - 22 + footnoteHeight - 22
}

private fun layoutTitledModal(
    scope: ComponentScope,
    id: String,
    header: DialogHeader,
    accent: Icon2?,
    actionLabel: String,
    style: DialogStyle,
    specId: String?,
    width: Int,
    height: Int,
    onBounds: BoundsBuilder.() -> Unit,
) {
    val scale = style.scale()
    val theme = style.theme()
    val props = style.createSpec(specId, ComponentRole.Modal, accent = accent, level = ComponentLevel.Modal, stage = Stage.Overlay)
    val titleHeight = measureTextWidth(header.title(), 22f, 30)
    val subtitleHeight = measureTextWidth(header.subtitle())
    val footnoteHeight = measureTextWidth(header.footnote())
    // Repeats the title measurement from titledModalHeight, so the body begins right under however
    // many title lines were counted there.
    val bodyTop = 139 + titleHeight
    scope.modal(id) {
        buildTitledModal(id, props, actionLabel, accent, scale, theme, header, width, titleHeight, bodyTop, subtitleHeight, footnoteHeight, height, onBounds, it)
    }
}

/**
 * Default arguments are evaluated in order from the dialog passed in, so a header selects width
 * 440 and the text-based height, and no header selects width 600.
 */
fun layoutDialog(
    scope: ComponentScope,
    id: String,
    dialog: DialogModel,
    style: DialogStyle,
    specId: String? = "submit",
    width: Int = if (dialog.header() != null) 440 else 600,
    height: Int = computeHeight(dialog),
    onBounds: BoundsBuilder.() -> Unit = { emptyLayout(this) },
) {
    val header = dialog.header()
    if (header != null) {
        layoutTitledModal(scope, id, header, dialog.appearance().accent(), dialog.actionLabel(), style, specId, width, height, onBounds)
        // The early return keeps the request-card path from running for titled dialogs.
        return
    }
    val scale = style.scale()
    val theme = style.theme()
    val props = style.createSpec(specId, ComponentRole.Modal, accent = dialog.appearance().accent(), level = ComponentLevel.Modal, stage = Stage.Overlay)
    val headerHeight = if (dialog.hasCompactHeader()) 64 else 92
    // 130 equals the 18+112 in computeHeight and 16 equals its 8*2, so a full header puts the body
    // at 238.
    val bodyTop = 130 + headerHeight + 16
    // The footer takes the last 80 px: at the default height of 416 it starts at 336, with its
    // text at 356.
    val footerTop = height - 80
    val footerTextTop = footerTop + 20
    val description = dialog.description()
    // A null or blank description reserves no space; any other description reserves a fixed 136.
    val descriptionHeight = if (description == null || description.isBlank()) 0 else 136
    scope.modal(id) {
        layoutRequestCard(id, dialog, width, props, scale, theme, headerHeight, descriptionHeight, footerTextTop, height, onBounds, bodyTop, footerTop, it)
    }
}

fun layoutPopup(
    scope: ComponentScope,
    id: String,
    model: PopupModel,
    style: DialogStyle,
    specId: String? = "popup",
    width: Int = 1160,
    height: Int = 820,
    useAccent: Boolean = true,
    onBounds: BoundsBuilder.() -> Unit = { emptyStyle(this) },
) {
    val scale = style.scale()
    val theme = style.theme()
    val popupWidth = width
    val popupHeight = height
    // When useAccent is false the accent is null, so the spec is created without one.
    val accent = model.appearance().accent().takeIf { useAccent }
    val props = style.createSpec(specId, ComponentRole.Modal, accent = accent, level = ComponentLevel.Modal, stage = Stage.Overlay)
    val queueProps = style.createSpec("queue", ComponentRole.List, level = ComponentLevel.Modal, stage = Stage.Overlay)
    val detailProps = style.createSpec("detail", ComponentRole.Card, level = ComponentLevel.Modal, stage = Stage.Overlay)
    scope.modal(id) {
        buildQueueSection(model, width, id, props, scale, theme, style, queueProps, height, popupWidth, popupHeight, onBounds, accent, detailProps, it)
    }
}

private fun ComponentScope.layoutQueueItem(id: String, queue: QueueModel, props: ComponentProps, x: Int, top: Int, width: Int, height: Int, scale: Float, layer: Int, theme: Theme) {
    // Strips a trailing "-queue" only when present: "inbox-queue" becomes "inbox", and other ids
    // pass through unchanged.
    val baseId = id.removeSuffix("-queue")
    val statusTop = top + height - 26
    // Loading status wins over error status, and only error status is drawn in the warning colour.
    val statusText: String? = if (queue.showsLoadingStatus()) {
        queue.loadingText()
    } else if (queue.showsErrorStatus()) {
        queue.errorTitle()
    } else {
        null
    }
    if (statusText != null) {
        addTextBlock(id + "-status", statusText, x + 14, statusTop, width - 28, 22, TextStyle.Meta, if (queue.showsErrorStatus()) palette().warning() else palette().textMuted(), props.withPathPrefix("count"), scale, layer + 1, fontSize = 12f)
    }
    // The partial banner is suppressed whenever the queue has an error, even if a warning text
    // exists.
    val showPartialBanner = queue.isPartial() && queue.partialWarning().isNotBlank() && !queue.hasError()
    // The banner sits at the top and pushes the remaining content down.
    val cursor = top + if (showPartialBanner) 34 else 0
    if (showPartialBanner) {
        addTextBlock(id + "-partial-warning", queue.partialWarning(), x + 4, top, width - 8, 26, TextStyle.Meta, palette().warning(), props.withPathPrefix("partial.warning"), scale, layer + 1, overflow = Overflow.Truncate)
    }
    when {
        // Branch order sets precedence: loading beats error, which beats empty, so a loading queue
        // that already has items shows only the loading text.
        queue.isLoading() -> {
            addTextBlock(id + "-loading", queue.loadingText(), x + 4, cursor, width - 8, 30, TextStyle.Body, palette().textMuted(), props.withPathPrefix("loading"), scale, layer + 1)
        }

        queue.hasError() -> {
            addTextBlock(id + "-error-title", queue.errorTitle(), x + 4, cursor, width - 8, 28, TextStyle.Subtitle, palette().highlight(), props.withPathPrefix("error.title"), scale, layer + 1)
            addTextBlock(id + "-error-description", queue.errorDescription(), x + 4, cursor + 30, width - 8, 44, TextStyle.Body, palette().textMuted(), props.withPathPrefix("error.description"), scale, layer + 1, lineHeight = 20f)
        }

        queue.items().isEmpty() -> {
            addTextBlock(id + "-empty-title", queue.emptyTitle(), x + 4, cursor, width - 8, 28, TextStyle.Subtitle, palette().textPrimary(), props.withPathPrefix("empty.title"), scale, layer + 1)
            addTextBlock(id + "-empty-description", queue.emptyDescription(), x + 4, cursor + 30, width - 8, 44, TextStyle.Body, palette().textMuted(), props.withPathPrefix("empty.description"), scale, layer + 1, lineHeight = 20f)
        }

        else -> {
            val statusBlockHeight = if (statusText != null) 32 else 0
            // Rows get what is left after the banner and status line: height 400 with both leaves
            // 400-34-32 = 334. The floor of 1 keeps the value positive.
            val availableHeight = (height - (cursor - top) - statusBlockHeight).coerceAtLeast(1)
            val baseRowHeight = 84
            // A tile layout is computed only when a scroll offset exists, with the offset divided
            // by scale; otherwise buildRowSection receives null.
            val layout = queue.scrollOffset()?.let { TileLayout.layoutWithSpacing(queue.items().size, it / scale, availableHeight, 78, 6) }
            list(id + "-rows") {
                buildRowSection(queue, layout, x, scale, cursor, width, availableHeight, layer, props, baseRowHeight, baseId, theme, it)
            }
        }
    }
}

private fun ComponentScope.layoutDetail(id: String, detail: DetailModel, props: ComponentProps, x: Int, y: Int, width: Int, scale: Float, layer: Int, theme: Theme) {
    val background = theme.surfaces().panel()
    box(id) {
        buildNotificationItem(detail, background, width, id, props, scale, layer, theme, x, y, it)
    }
}

private fun layoutItemList(
    scope: ComponentScope,
    id: String,
    items: List<QueueRow>,
    startX: Int,
    y: Int,
    maxWidth: Int,
    height: Int,
    fontSize: Float,
    props: ComponentProps,
    scale: Float,
    layer: Int,
    theme: Theme,
) {
    // The x cursor lives in an IntRef so buildBadge and this loop read and advance the same value.
    val xRef = Ref.IntRef().apply { element = startX }
    for (item in items) {
        val labelWidth = measureLabelWidth(item.label(), fontSize)
        // Stops at the first label that overflows maxWidth, so later and shorter labels are not
        // tried.
        if (xRef.element + labelWidth > startX + maxWidth) break

        val idToken = item.key().toIdToken()
        // A selected item gets the accent colour at alpha 51 as its background.
        val background = if (item.isSelected()) scope.palette().accent().withAlpha(51) else theme.surfaces().chip()
        val foreground = if (item.isSelected()) scope.palette().highlight() else scope.palette().textSecondary()
        scope.box("$id-$idToken") {
            buildBadge(xRef, scale, y, labelWidth, height, background, item, layer, props, idToken, it)
        }
        scope.addTextBlock(id + "-" + idToken + "-label", item.label(), xRef.element, y, labelWidth, height, TextStyle.Meta, foreground, props.withPathPrefix(idToken + ".label"), scale, layer + 1, Alignment.Center, Overflow.Truncate, align2 = Alignment2.Center, fontSize = fontSize)
        // Moves the cursor past the label with a 6 px gap before the next item.
        xRef.element += labelWidth + 6
    }
}

private fun measureLabelWidth(text: String, fontSize: Float): Int {
    // Horizontal padding is 20 at font size 12 or above and 14 below that.
    return TextMeasurer.measureMedium(text, fontSize) + if (fontSize >= 12f) 20 else 14
}

fun ComponentScope.layoutLabel(id: String, icon: String, x: Int, y: Int, size: Int, color: Color, props: ComponentProps, scale: Float, layer: Int) {
    pill(id) {
        buildPill(icon, x, scale, y, size, layer, props, color, it)
    }
}

private fun ComponentScope.layoutIconLabel(id: String, text: String, icon: String?, x: Int, y: Int, foreground: Color, background: Color, props: ComponentProps, scale: Float, layer: Int): Int {
    // An icon adds 16 px on the left, and the label text starts after it.
    val iconWidth = if (icon != null) 16 else 0
    val width = measureLabelWidth(text, 11f) + iconWidth
    box(id) {
        buildTag(x, scale, y, width, background, layer, props, it)
    }
    if (icon != null) {
        layoutLabel(id + "-icon", icon, x + 7, y + 4, 12, foreground, props.withPathPrefix("icon"), scale, layer + 1)
    }
    addTextBlock(id + "-label", text, x + iconWidth, y, width - iconWidth, 20, TextStyle.Subtitle, foreground, props.withPathPrefix("label"), scale, layer + 1, Alignment.Center, Overflow.Truncate, align2 = Alignment2.Center, fontSize = 11f)
    // Returns the full tag width, icon included, so the caller can place the next tag.
    return width
}

private fun ComponentScope.layoutActionButton(id: String, label: String, accent: Icon2, x: Int, y: Int, width: Int, iconName: String, props: ComponentProps, scale: Float, layer: Int, theme: Theme) {
    box(id) {
        buildIconRow(accent, id, iconName, width, props, scale, layer, x, y, theme, label, it)
    }
}

// Lays out a button whose right edge sits at [right]; returns its width.
fun ComponentScope.layoutButton(id: String, label: String, accent: Icon2, iconName: String?, right: Int, y: Int, props: ComponentProps, scale: Float, layer: Int, theme: Theme): Int {
    // Fixed padding totals 36. A label measuring 50 with an icon gives a width of 50+36+20 = 106,
    // so left = right - 106.
    val padding = 10 + 14 + 12
    val width = TextMeasurer.measureSemiBold(label, 13f) + padding + if (iconName != null) 20 else 0
    val left = right - width
    box(id) {
        buildButton(accent, iconName, id, label, width, props, scale, layer, left, y, theme, it)
    }
    return width
}
