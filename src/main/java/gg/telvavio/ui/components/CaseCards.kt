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
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ButtonStyle2
import kotlin.math.max
import kotlin.math.min
import kotlin.text.Regex
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.Icon2 as Icon // these builders take an action handle (gg.telvavio.ui.Icon is the nine-slice spec)
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.Density
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ImageMode
import gg.telvavio.ui.InteractionKind
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Tone
import gg.telvavio.ui.Value
import gg.telvavio.ui.components.pixel as boundUnit
import gg.telvavio.ui.components.CaseCards.buildQueueSection
import gg.telvavio.ui.components.CaseCards.buildRowSection
import gg.telvavio.ui.components.CaseCards.buildNotificationItem
import gg.telvavio.ui.components.CaseCards.buildBadge
import gg.telvavio.ui.components.CaseCards.buildTag
import gg.telvavio.ui.components.CaseCards.buildPill
import gg.telvavio.ui.components.CaseCards.addIcon
import gg.telvavio.ui.components.CaseCards.addIconLabelAction
import gg.telvavio.ui.components.CaseCards.addFeedbackSection

/**
 * Matches an ASCII letter followed by any run of ASCII letters, digits, underscores, dots or
 * hyphens; the pattern has no anchors, so whether it checks a whole string depends on the matching
 * call used.
 */
private val identifierPattern = Regex("[A-Za-z][A-Za-z0-9_.-]*")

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
    val subtitleHeight = measureTextWidth(header.subtitle(), 14f)
    val footnoteHeight = measureTextWidth(header.footnote(), 14f)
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
    val subtitleHeight = measureTextWidth(header.subtitle(), 14f)
    val footnoteHeight = measureTextWidth(header.footnote(), 14f)
    // Repeats the title measurement from titledModalHeight, so the body begins right under however
    // many title lines were counted there.
    val bodyTop = 139 + titleHeight
    scope.modal(id) {
        addFeedbackSection(id, props, actionLabel, accent, scale, theme, header, width, titleHeight, bodyTop, subtitleHeight, footnoteHeight, height, onBounds, it)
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

/**
 * The request dialog's card (layoutRequestCard is defined nowhere; written from layoutDialog's
 * call and computeHeight's estimate): the panel [width] by [height], then [onBounds]; the
 * description in the header band under the 130-unit top; from [bodyTop] each option group as its
 * 32-unit label and its options in CaseDecisions' option grid (64 reserved a row), the
 * note field (220 high, its hint 24 under it) and the attachment line; the action's button ends 24
 * from the right edge at [footerTextTop], in the footer from [footerTop].
 */
private fun layoutRequestCard(
    id: String, dialog: DialogModel, width: Int, props: ComponentProps, scale: Float, theme: Theme, headerHeight: Int,
    descriptionHeight: Int, footerTextTop: Int, height: Int, onBounds: BoundsBuilder.() -> Unit, bodyTop: Int,
    footerTop: Int, scope: ComponentScope,
) {
    scope.bounds {
        width(dimension(width, scale))
        height(dimension(height, scale))
        onBounds()
    }
    scope.style {
        background(TextValue.literal(theme.surfaceRaised))
        radius(16.0f * scale)
        zIndex(150)
    }
    scope.card { applyTo(props, ComponentKind.Modal) }
    val description = dialog.description()
    if (description != null && descriptionHeight > 0) {
        scope.addTextBlock("$id-description", description, 24, 130, width - 48, headerHeight, TextStyle.Body, scope.palette().textSecondary(), props.withPathPrefix("description"), scale, 151)
    }
    var y = bodyTop
    fun group(key: String, label: String?, options: List<ActionButton>, selectable: Boolean) {
        if (label != null) {
            scope.addTextBlock("$id-$key-label", label, 24, y, width - 48, 24, TextStyle.Subtitle, scope.palette().textPrimary(), props.withPathPrefix("$key.label"), scale, 151)
        }
        // CaseDecisions' option grid: an option with its action (leftIcon) is a button firing it.
        layoutOptionGrid(scope, "$id-$key", options.map { OptionSpec(it.id, it.title, it.leftIcon, it.enabled) }, props.withPathPrefix(key), 24, y + 32, width - 48, scale, 151, theme)
        y += 32 + options.size * 64
    }
    val primary = dialog.primaryGroup()
    if (primary != null && dialog.primaryOptions().isNotEmpty()) group("primary", primary, dialog.primaryOptions(), false)
    if (dialog.showsSecondaryOptions()) group("secondary", null, dialog.secondaryOptions(), true)
    val extra = dialog.extraGroup()
    if (extra != null && dialog.extraOptions().isNotEmpty()) group("extra", extra, dialog.extraOptions(), false)
    if (dialog.hasNoteField()) {
        scope.addInputField("$id-note", TextInputConfig("$id.note", TextValue.binding("$id.note", ""), lineMode = true), props.withPathPrefix("note", ComponentKind.Input), theme, 151) {
            left(dimension(24, scale)); top(dimension(y, scale)); width(dimension(width - 48, scale)); height(dimension(220, scale))
        }
        if (dialog.noteHint().isNotBlank()) {
            scope.addTextBlock("$id-note-hint", dialog.noteHint(), 24, y + 224, width - 48, 20, TextStyle.Meta, scope.palette().textMuted(), props.withPathPrefix("note.hint"), scale, 151)
        }
        y += 244 + if (dialog.noteHint().isBlank()) 0 else 24
    }
    dialog.attachment()?.let { attachment ->
        scope.addTextBlock("$id-attachment", attachment, 24, y, width - 48, 74, TextStyle.Meta, scope.palette().textSecondary(), props.withPathPrefix("attachment"), scale, 151, overflow = Overflow.Truncate)
    }
    scope.child("$id-footer") {
        bounds { top(dimension(footerTop, scale)); width(dimension(width, scale)); height(dimension(80, scale)) }
    }
    scope.layoutButton("$id-action", dialog.actionLabel(), dialog.action(), null, width - 24, footerTextTop, props.withPathPrefix("action", ComponentKind.Button), scale, 152, theme)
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
        addTextBlock(id + "-status", statusText, x + 14, statusTop, width - 28, 22, TextStyle.Meta, if (!queue.showsLoadingStatus() && queue.showsErrorStatus()) palette().warning() else palette().textMuted(), props.withPathPrefix("count"), scale, layer + 1, fontSize = 12f)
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
            deferScroll(id + "-rows") {
                buildRowSection(queue, layout, x, scale, cursor, width, availableHeight, layer, props, baseRowHeight, baseId, theme, it)
            }
        }
    }
}

private fun ComponentScope.layoutDetail(id: String, detail: DetailModel, props: ComponentProps, x: Int, y: Int, width: Int, scale: Float, layer: Int, theme: Theme) {
    // An open (unread) case's tint, border and kind label take this colour: the accent, which reads on the panel.
    val typeColor = theme.accent
    box(id) {
        buildNotificationItem(detail, typeColor, width, id, props, scale, layer, theme, x, y, it)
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
        val labelWidth = measureChipLabelWidth(item.label(), fontSize)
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
        scope.addTextBlock(id + "-" + idToken + "-label", item.label(), xRef.element, y, labelWidth, height, TextStyle.Meta, foreground, props.withPathPrefix(idToken + ".label"), scale, layer + 1, Alignment.Center, Overflow.Truncate, verticalAlign = Alignment2.Center, fontSize = fontSize)
        // Moves the cursor past the label with a 6 px gap before the next item.
        xRef.element += labelWidth + 6
    }
}

private fun measureChipLabelWidth(text: String, fontSize: Float): Int {
    // Horizontal padding is 20 at font size 12 or above and 14 below that.
    return TextMeasurer.measureMedium(text, fontSize) + if (fontSize >= 12f) 20 else 14
}

fun ComponentScope.layoutLabel(id: String, icon: String, x: Int, y: Int, size: Int, color: Color, props: ComponentProps, scale: Float, layer: Int) {
    image(id) {
        buildPill(icon, x, scale, y, size, layer, props, color, it)
    }
}

private fun ComponentScope.layoutIconLabel(id: String, text: String, icon: String?, x: Int, y: Int, foreground: Color, background: Color, props: ComponentProps, scale: Float, layer: Int): Int {
    // An icon adds 16 px on the left, and the label text starts after it.
    val iconWidth = if (icon != null) 16 else 0
    val width = measureChipLabelWidth(text, 11f) + iconWidth
    box(id) {
        buildTag(x, scale, y, width, background, layer, props, it)
    }
    if (icon != null) {
        layoutLabel(id + "-icon", icon, x + 7, y + 4, 12, foreground, props.withPathPrefix("icon"), scale, layer + 1)
    }
    addTextBlock(id + "-label", text, x + iconWidth, y, width - iconWidth, 20, TextStyle.Subtitle, foreground, props.withPathPrefix("label"), scale, layer + 1, Alignment.Center, Overflow.Truncate, verticalAlign = Alignment2.Center, fontSize = 11f)
    // Returns the full tag width, icon included, so the caller can place the next tag.
    return width
}

/** layoutDetail called with its scope as the first argument (the queue's rows). */
@JvmName("layoutDetailIn")
private fun layoutDetail(scope: ComponentScope, id: String, detail: DetailModel, props: ComponentProps, x: Int, y: Int, width: Int, scale: Float, layer: Int, theme: Theme) =
    scope.layoutDetail(id, detail, props, x, y, width, scale, layer, theme)

/** layoutIconLabel called with its scope as the first argument (the case card's form). */
@JvmName("layoutIconLabelIn")
private fun layoutIconLabel(scope: ComponentScope, id: String, text: String, icon: String?, x: Int, y: Int, foreground: Color, background: Color, props: ComponentProps, scale: Float, layer: Int): Int =
    scope.layoutIconLabel(id, text, icon, x, y, foreground, background, props, scale, layer)

private fun ComponentScope.layoutActionButton(id: String, label: String, accent: Icon2, x: Int, y: Int, width: Int, iconName: String, props: ComponentProps, scale: Float, layer: Int, theme: Theme) {
    box(id) {
        addIcon(accent, id, iconName, width, props, scale, layer, x, y, theme, label, it)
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
        addIconLabelAction(accent, iconName, id, label, width, props, scale, layer, left, y, theme, it)
    }
    return width
}

/** layoutButton and layoutLabel called with their scope as the first argument (the case card's form; own JVM names, the extension forms hold theirs). */
@JvmName("layoutButtonIn")
fun layoutButton(scope: ComponentScope, id: String, label: String, accent: Icon2, iconName: String?, right: Int, y: Int, props: ComponentProps, scale: Float, layer: Int, theme: Theme): Int =
    scope.layoutButton(id, label, accent, iconName, right, y, props, scale, layer, theme)

@JvmName("layoutLabelIn")
fun layoutLabel(scope: ComponentScope, id: String, icon: String, x: Int, y: Int, size: Int, color: Color, props: ComponentProps, scale: Float, layer: Int) =
    scope.layoutLabel(id, icon, x, y, size, color, props, scale, layer)

/** layoutActionButton called with its scope as the first argument (the queue's refresh button). */
@JvmName("layoutActionButtonIn")
private fun layoutActionButton(scope: ComponentScope, id: String, label: String, accent: Icon2, x: Int, y: Int, width: Int, iconName: String, props: ComponentProps, scale: Float, layer: Int, theme: Theme) =
    scope.layoutActionButton(id, label, accent, x, y, width, iconName, props, scale, layer, theme)

/**
 * Holds no per-card state; each render call works only from its arguments, and every element id is
 * the caller's path plus a suffix, so ids stay unique only if paths differ between cards.
 */
object CaseCards {
    /*
     * Lays out one case card: header buttons, author avatar and name, kind and status labels, a
     * subtitle, a bottom decision bar and a scrolling body, plus rows for revertable options. Text and
     * buttons go straight onto the parent scope, while backgrounds, avatar and body are drawn later
     * through the parent's deferCustom, deferLayout and deferScroll callbacks. Vertical space is
     * settled first: measureCardHeight fixes the bottom bar, which bounds the scroll region, and
     * layoutCase sums title, block and section heights into a CaseLayout for the body. Child ids are
     * the card id or baseId plus a suffix, so card ids must differ.
     */
    val identifierPattern = Regex("[A-Za-z][A-Za-z0-9_.-]*")

    private fun drawCaseCard(
        parent: ComponentScope,
        id: String,
        case: DecisionState,
        style: Style,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        scale: Float,
        layer: Int,
        theme: Theme,
    ) {
        // Buttons and the decision row use baseId, with a trailing "-detail" removed, while other
        // children keep the full id; "c1-detail" gives "c1-copy-case-id" but
        // "c1-detail-author-name".
        val baseId = id.removeSuffix("-detail")
        val barHeight = measureCardHeight(case, width)
        // The bar hugs the card's bottom edge; y=100, height=400, barHeight=60 gives barTop=440.
        val barTop = y + height - barHeight

        // 右上角按钮：复制案件 ID、跳转，从右向左排列
        var rightCol = x + width
        case.copyCaseIdIcon?.let { icon ->
            val w = layoutButton(
                parent, "$baseId-copy-case-id", case.caseIdText, icon,
                "asset.launcher.ui.copy", rightCol, y + 8,
                style.withPath("copy-case-id", ComponentKind.Button),
                scale, layer + 2, theme,
            )
            // Each button shifts the right edge left by its returned width plus an 8 px gap, so
            // jump sits left of copy.
            rightCol -= w + 8
        }
        case.jumpIcon?.let { icon ->
            val w = layoutButton(
                parent, "$baseId-jump", case.jumpText, icon,
                "asset.launcher.ui.external-link", rightCol, y + 8,
                style.withPath("jump", ComponentKind.Button),
                scale, layer + 2, theme,
            )
            rightCol -= w + 8
        }
        // With no buttons this is x + width - 8.
        val contentRight = rightCol - 8

        // 作者头像，未设置时使用默认图标
        val avatar = case.authorAvatarUrl?.takeIf { it.isNotBlank() } ?: "asset.launcher.social.user-square"
        // Compares against the fallback asset, so an avatar set to that same asset also counts as
        // default.
        val defaultAvatar = avatar == "asset.launcher.social.user-square"
        parent.deferCustom("$id-author-avatar") {
            buildReportItem(
                avatar, case, x, scale, y, defaultAvatar,
                layer, style, this,
            )
        }

        // 头部行：作者名；放得下时类型/状态标签在同一行，否则换到下一行
        val authorName = case.authorName.takeIf { it.isNotBlank() } ?: case.authorHandle
        // The header starts 62 px right of the card's left edge, clear of the avatar drawn from x.
        val headerLeft = x + 24 + 38
        val labels = listOf(case.kindText, case.statusText).filter { it.isNotBlank() }
        // Each label costs its width at 11 px plus 8, and a kind icon adds 16; labels of 40 and 30
        // with an icon give 102.
        val labelBlockWidth = labels.sumOf { measureChipLabelWidth(it, 11f) + 8 } +
            if (case.kindIcon != null && case.kindText.isNotBlank()) 16 else 0
        // Kept at least 80 so very narrow cards or wide button columns still leave room for a
        // name.
        val availableHeaderWidth = (contentRight - headerLeft).coerceAtLeast(80)
        val fullNameWidth = TextMeasurer.measureBold(authorName, 20f) + 20
        // Example: available 300, name 150, labels 102 gives 258, which fits, so labels share the
        // name's row.
        val compactHeader = fullNameWidth + 6 + labelBlockWidth <= availableHeaderWidth
        // In compact mode the name is capped so the labels still fit beside it; otherwise it may
        // take the whole row and the labels drop to the second row.
        val nameWidth = fullNameWidth.coerceAtMost(
            if (compactHeader) availableHeaderWidth - labelBlockWidth else availableHeaderWidth,
        )
        parent.addTextBlock(
            "$id-author-name", authorName, headerLeft, y, nameWidth, 30,
            TextStyle.Title, parent.palette.textPrimary, style.withPath("author.name"), scale, layer + 1,
            overflow = Overflow.Truncate, align = Alignment2.Center, icon = case.authorIcon,
            iconColor = if (case.authorIcon != null) theme.colors.accent else null,
            fontSize = 20f,
        )
        var headerX = if (compactHeader) headerLeft + nameWidth + 6 else headerLeft
        // Compact labels sit at y+5 on the name row; otherwise they start at headerLeft on the row
        // at y+31.
        val headerY = if (compactHeader) y + 5 else y + 31
        // A label filled in the muted text colour is written in the surface colour.
        if (case.kindText.isNotBlank()) {
            headerX += layoutIconLabel(
                parent, "$id-kind", case.kindText, case.kindIcon, headerX, headerY,
                parent.palette.surface, theme.colors.muted, style.withPath("kind"), scale, layer + 1,
            ) + 8
        }
        if (case.statusText.isNotBlank()) {
            // A highlighted status uses accent text on an accent background at alpha 38.
            val highlight = case.statusHighlighted
            headerX += layoutIconLabel(
                parent, "$id-status", case.statusText, null, headerX, headerY,
                if (highlight) parent.palette.accent else parent.palette.surface,
                if (highlight) withAlpha(parent.palette.accent, 38) else theme.colors.muted,
                style.withPath("status"), scale, layer + 1,
            ) + 8
        }

        // 来源/摘要文字
        val subline = case.subtitle.ifBlank {
            // Order of choice: subtitle, then non-blank metaFirst and metaSecond joined by " · ",
            // then metaFallback.
            listOf(case.metaFirst, case.metaSecond).filter { it.isNotBlank() }
                .joinToString(" · ").ifBlank { case.metaFallback }
        }
        // When the labels took the second row, the subtitle shares that row and starts after them;
        // its width is kept at least 1.
        parent.addTextBlock(
            "$id-subtitle", subline,
            if (compactHeader) headerLeft else headerX,
            y + 32, (contentRight - if (compactHeader) headerLeft else headerX).coerceAtLeast(1), 18,
            TextStyle.Meta, parent.palette.textMuted, style.withPath("subtitle"), scale, layer + 1,
            overflow = Overflow.Truncate, align = Alignment2.Center, fontSize = 12f,
        )

        // 底部操作区：分隔线 + 决定行，高度由 measureCardHeight 决定
        parent.deferLayout("$id-bar-divider") {
            // The divider is drawn at barTop, and the decision row takes the remaining barHeight -
            // 1 below it.
            buildDivider(
                x, scale, barTop, width, theme, layer,
                style, this,
            )
        }
        buildDecisionBody(
            parent, "$baseId-decision", case, case.decision,
            style.withPath("actions", ComponentKind.Card),
            x, barTop + 1, width, barHeight - 1, scale, layer + 1, theme,
        )

        // 正文滚动区：头部行下方到底部操作区上方
        val sectionOffset = 66
        // Body runs from y+66 to 8 px above the bar; y=100, barTop=440 gives 440 - 166 - 8 = 266,
        // never below 1.
        val sectionHeight = (barTop - (y + sectionOffset) - 8).coerceAtLeast(1)
        val layout = layoutCase(case, width)
        parent.deferScroll("$id-content-scroll") {
            buildReportSection(
                case, id, style, layout, width, scale, layer, theme, baseId,
                x, y, sectionOffset, sectionHeight, this,
            )
        }
    }

    /**
     * Example: no badge, title 60 gives sectionTop 32+60+26 = 118; case height 32 gives footerY
     * 118+58 = 176; with no evidence or footer, totalHeight is 176 and legacySectionTop is -1.
     */
    private fun layoutCase(case: DecisionState, width: Int): CaseLayout {
        // A leading badge reserves 90 px above the title.
        val verticalPadding = if (case.leadingBadge != null) 90 else 0
        val valueGap = 32
        val footerGap = 26
        val sectionBottomPadding = 22
        val valueSize = caseWidth(case, width)
        val titleHeight = valueSize.first
        val titleWrapped = valueSize.second
        val sectionTop = verticalPadding + (valueGap + titleHeight + 26)
        val footerY = sectionTop + (measureCaseHeight(case, width) + footerGap)
        val showSection = case.evidence.isNotEmpty() || case.footer != null
        val legacySectionTop = if (showSection) footerY else -1
        val totalHeight = if (showSection) footerY + measureSectionHeight(case, width) + sectionBottomPadding else footerY
        return CaseLayout(
            0, verticalPadding, titleHeight, titleWrapped, sectionTop, legacySectionTop, totalHeight.coerceAtLeast(1),
        )
    }

    /**
     * Returns cardHeight capped at 640 for wide cases or 360 otherwise, plus whether it exceeded
     * 360; 500 on a narrow case gives (360, true), and a null measure gives (60, false).
     */
    private fun caseWidth(case: DecisionState, width: Int): Pair<Int, Boolean> {
        val compact = 360
        val wide = 640
        val limit = if (case.isWide) wide else compact
        val measured = cardHeight(case, width)
        if (measured != null) {
            return Pair(measured.coerceAtMost(limit), measured > compact)
        }
        return Pair(60, false)
    }

    internal fun drawOptionRow(
        parent: ComponentScope,
        id: String,
        option: RevertableItem,
        style: Style,
        x: Int,
        y: Int,
        width: Int,
        scale: Float,
        layer: Int,
        theme: Theme,
    ) {
        // Revertible options take warning colors, the rest success colors.
        val active = option.isRevertible
        val accent = if (active) parent.palette.warningSoft else parent.palette.successSoft
        val text = if (active) parent.palette.warning else parent.palette.success
        parent.deferLayout(id) {
            buildPanelCard(
                x, scale, y, width, accent, layer,
                style, this,
            )
        }
        parent.deferLayout("$id-icon-box") {
            buildIconBox(
                x, scale, y, accent, layer,
                style, this,
            )
        }
        // option.message, when set, is used as the icon asset in place of flag or check.
        val icon = option.message ?: if (active) "asset.launcher.ui.flag" else "asset.launcher.ui.check"
        layoutLabel(
            parent, "$id-icon", icon, x + 25, y + 24, 20, text,
            style.withPath("icon"), scale, layer + 2,
        )
        val detailsX = x + 66
        val rightInset = 16
        // Space for the revert button exists only when revert is set: label width 60 gives 116,
        // reserved 132, and at width 500 the details get 500 - 70 - 16 - 132 = 282.
        val buttonWidth = option.revert?.let { TextMeasurer.measureSemiBold(option.revertLabel, 13f) + 56 } ?: 0
        val reservedButton = if (buttonWidth > 0) 16 + buttonWidth else 0
        val detailsWidth = (width - 70 - rightInset - reservedButton).coerceAtLeast(1)
        parent.addTextBlock(
            "$id-title", option.title, detailsX, y + 12, detailsWidth, 24,
            TextStyle.Subtitle, parent.palette.textPrimary, style.withPath("title"), scale, layer + 1,
            overflow = Overflow.Truncate, align = Alignment2.Center, fontSize = 15f,
        )
        // Without a subtitle only the title line is drawn.
        if (option.subtitle.isNotBlank()) {
            parent.addTextBlock(
                "$id-description", option.subtitle, detailsX, y + 36, detailsWidth, 20,
                TextStyle.Meta, parent.palette.textMuted, style.withPath("description"), scale, layer + 1,
                overflow = Overflow.Truncate, align = Alignment2.Center, fontSize = 12f,
            )
        }
        // The button is placed from x + width - 16, the same inset subtracted from the details
        // width.
        option.revert?.let { revertAction ->
            layoutButton(
                parent, "$id-revert", option.revertLabel, revertAction, "asset.launcher.ui.history",
                x + width - rightInset, y + 18, style.withPath("revert", ComponentKind.Button),
                scale, layer + 2, theme,
            )
        }
    }

    /**
     * Blank text takes 36; otherwise 18 plus 18 per wrapped line, at least 36, so three lines give
     * 72.
     */
    private fun measureBlockHeight(entry: ReportEntry, width: Int): Int {
        val heading = 18
        if (entry.text.isBlank()) return 36
        val lines = TextMeasurer.countWrappedLines(entry.text, contentWidth(width), 13f, 8)
        val italic = 18 * lines
        return maxOf(36, heading + italic)
    }

    /**
     * Subtracts 264 px in all and keeps at least 80; width 400 gives 136.
     */
    internal fun contentWidth(width: Int): Int {
        val parentPadding = 14
        val rightColumn = 160
        val accent = 76
        val spacing = 14
        return (width - parentPadding - rightColumn - accent - spacing).coerceAtLeast(80)
    }

    private fun hasDetails(case: DecisionState): Boolean {
        return case.bodyText.isNotBlank() || case.embedded != null || case.linkedCase != null
    }

    /**
     * Example: with tags, entries of 36 and 72 and details present, 32+34+108+36+2 = 212; an empty
     * case stays at 32.
     */
    private fun measureCaseHeight(case: DecisionState, width: Int): Int {
        var result = 32
        if (case.tags.isNotEmpty()) result += 34
        val rowHeight = case.items.sumOf { measureBlockHeight(it, width) }
        val detailsHeight = if (hasDetails(case)) 36 else 0
        val showBody = rowHeight > 0 || hasDetails(case)
        if (showBody) result += rowHeight + detailsHeight + 2
        return result
    }

    /*
     * Lays out case cards as text blocks, layers and link buttons inside a ComponentScope, placing
     * each element in absolute coordinates from an origin x/y and a given width. renderSubmission
     * stacks a title and count line, an optional reasons list, a table of detail rows and a footer of
     * summary text plus actions. A mutable Ref.IntRef vertical cursor is threaded through the layer
     * builders so each row lands below the previous one. renderDetails does the same for deleted
     * items, and its per-item height drives both the note clip and the cursor advance.
     * buildActionLayout picks a button arrangement from measured widths, and measureCardHeight turns
     * that arrangement into a card height.
     */
    /**
     * Draws in a fixed order: title, count, reasons, detail table with its rows, then the footer.
     * The early return after the reasons means a card with no detail rows and no footer ends
     * there.
     */
    internal fun renderSubmission(
        scope: ComponentScope,
        path: String,
        model: CaseModel,
        parentTransform: ComponentProps,
        x: Int,
        y: Int,
        width: Int,
        opacity: Float,
        zIndex: Int,
        theme: ThemeContext,
    ) {
        // A blank body falls back to the headline, so the title line is never empty unless both
        // are blank.
        val title = model.body.ifBlank { model.headline }
        // The title is narrowed by 220 px, which is exactly the block the count occupies at x +
        // width - 220, so the two sit side by side without overlapping.
        scope.addTextBlock(
            path + "-title",
            title,
            x,
            y,
            width - 220,
            24,
            TextStyle.Subtitle,
            scope.colors.text,
            parentTransform.withPathPrefix("title"),
            opacity,
            zIndex + 1,
            overflow = Overflow.Truncate,
            fontSize = 15f,
        )
        // removeSuffix rewrites an id such as "case-submissions" to "case-reports-count"; a path
        // without that suffix just gets "-reports-count" appended.
        scope.addTextBlock(
            path.removeSuffix("-submissions") + "-reports-count",
            model.detail,
            x + width - 220,
            y + 2,
            220,
            20,
            TextStyle.Meta,
            scope.colors.textTertiary,
            parentTransform.withPathPrefix("count"),
            opacity,
            zIndex + 1,
            Alignment.End,
            Overflow.Truncate,
            fontSize = 12f,
        )

        // The cursor is boxed so that the layer builder lambdas below can receive and read the
        // same value.
        val cursorY = Ref.IntRef().apply { element = y + 32 }
        if (model.reasons.isNotEmpty()) {
            layoutItemList(
                scope,
                path + "-reason",
                model.reasons,
                x,
                cursorY.element,
                width,
                24,
                12f,
                parentTransform.withPathPrefix("reasons"),
                opacity,
                zIndex + 1,
                theme,
            )
            // The reasons list is charged a fixed 34 px whatever its contents; with y = 100 the
            // cursor goes from 132 to 166.
            cursorY.element += 34
        }

        val hasFooter = hasDetails(model)
        val details = model.details
        if (details.isEmpty() && !hasFooter) {
            return
        }

        // Table background sized to all detail rows plus the optional footer line.
        val sectionHeight = details.sumOf { measureBlockHeight(it, width) } + (if (hasFooter) 36 else 0) + 2
        scope.layer(path + "-table") {
            buildTable(x, opacity, cursorY, width, sectionHeight, theme, zIndex, parentTransform, it)
        }

        // A second cursor starts 1 px below the table top, and only this one is advanced by the
        // row loop.
        val transitionsRef = Ref.IntRef().apply { element = cursorY.element + 1 }
        details.forEachIndexed { index, detail ->
            val clientId = detail.key.sanitizedId()
            val height = measureBlockHeight(detail, width)
            // Rules go only between rows, never above the first one.
            if (index > 0) {
                scope.layer(path + "-" + clientId + "-rule") {
                    buildTableRule(x, opacity, transitionsRef, width, theme, zIndex, parentTransform, clientId, it)
                }
            }
            scope.layer(path + "-" + clientId + "-card") {
                buildRowCard(x, opacity, transitionsRef, width, height, zIndex, parentTransform, clientId, it)
            }
            // The row title has a fixed 150 px column starting 14 px in; the note starts at x +
            // 174, leaving a 10 px gap.
            scope.addTextBlock(
                path + "-" + clientId + "-reason",
                detail.title,
                x + 14,
                transitionsRef.element + 8,
                150,
                20,
                TextStyle.Subtitle,
                scope.colors.text,
                parentTransform.withPathPrefix(clientId),
                opacity,
                zIndex + 2,
                overflow = Overflow.Truncate,
                verticalAlignment = Alignment2.Center,
                fontSize = 12f,
            )

            val noteWidth = contentWidth(width)
            // takeIf yields null for a blank body, so no note element is created at all. Otherwise
            // it is offset 9 px down and made 18 px shorter than the row, leaving 9 px above and
            // below.
            noteWidth.takeIf { detail.body.isNotBlank() }?.let {
                scope.addTextBlock(
                    path + "-" + clientId + "-note",
                    detail.body,
                    x + 14 + 160,
                    transitionsRef.element + 9,
                    noteWidth,
                    height - 18,
                    TextStyle.Body,
                    scope.colors.textSecondary,
                    parentTransform.withPathPrefix(clientId + ".note"),
                    opacity,
                    zIndex + 2,
                    wrap = true,
                    clipGroup = path + "-notes",
                    lineHeight = 18f,
                    fontSize = 13f,
                )
            }

            // The time column is 76 px wide, right-aligned and ending 14 px from the right edge,
            // so it starts at x + width - 90.
            scope.addTextBlock(
                path + "-" + clientId + "-time",
                detail.detail,
                x + width - 14 - 76,
                transitionsRef.element + 8,
                76,
                20,
                TextStyle.Meta,
                scope.colors.textTertiary,
                parentTransform.withPathPrefix(clientId + ".time"),
                opacity,
                zIndex + 2,
                Alignment.End,
                Overflow.Truncate,
                verticalAlignment = Alignment2.Center,
                fontSize = 11f,
            )
            // The cursor advances by the same measured height that was summed into sectionHeight,
            // so the last row ends inside the table background.
            transitionsRef.element += height
        }

        if (hasFooter) {
            // The footer rule appears only when rows sit above it.
            if (details.isNotEmpty()) {
                scope.layer(path + "-footer-rule") {
                    buildFooterRule(x, opacity, transitionsRef, width, theme, zIndex, parentTransform, it)
                }
            }

            // footerX starting at x + 14 also serves as the "nothing placed yet" marker tested
            // before each separator.
            var footerX = x + 14
            if (model.summary.isNotBlank()) {
                val text = model.summary
                // The summary takes its measured width plus 12 px, capped at width - 200. For
                // example, with a measured width of 300 and width = 400, min(312, 200) gives 200
                // and the text truncates.
                val summaryWidth = min(TextMeasurer.measureBody(text, 12f) + 12, width - 200)
                scope.addTextBlock(
                    path + "-more-summary",
                    text,
                    footerX,
                    transitionsRef.element + 8,
                    summaryWidth,
                    20,
                    TextStyle.Meta,
                    scope.colors.textTertiary,
                    parentTransform.withPathPrefix("more.summary"),
                    opacity,
                    zIndex + 2,
                    overflow = Overflow.Truncate,
                    verticalAlignment = Alignment2.Center,
                    fontSize = 12f,
                )
                footerX += summaryWidth + 4
            }

            // Footer actions, separated by a middle dot once something precedes them.
            listOfNotNull(
                model.toggle?.let { Triple("toggle", model.collapsedLabel, it) },
                model.more?.let { Triple("more", model.moreLabel, it) },
            ).forEach { (id, label, action) ->
                if (label.isBlank()) {
                    // A blank label skips both the separator and the button.
                    return@forEach
                }
                // Once anything is placed, each action gets a 10 px middle dot first and footerX
                // moves 14 px; the first action with no summary gets no dot.
                if (footerX > x + 14) {
                    scope.addTextBlock(
                        path + "-" + id + "-separator",
                        "·",
                        footerX,
                        transitionsRef.element + 8,
                        10,
                        20,
                        TextStyle.Meta,
                        scope.colors.textTertiary,
                        parentTransform.withPathPrefix("$id.separator"),
                        opacity,
                        zIndex + 2,
                        Alignment.Center,
                        verticalAlignment = Alignment2.Center,
                        fontSize = 12f,
                    )
                    footerX += 14
                }
                // Each footer button is sized to its medium-weight label plus 12 px padding, with
                // 4 px between items.
                val buttonWidth = TextMeasurer.measureMedium(label, 12f) + 12
                scope.addTextBlock(
                    path + "-" + id,
                    label,
                    footerX,
                    transitionsRef.element + 8,
                    buttonWidth,
                    20,
                    TextStyle.Meta,
                    scope.colors.textSecondary,
                    parentTransform.withPathPrefix(id, ComponentKind.Button),
                    opacity,
                    zIndex + 2,
                    overflow = Overflow.Truncate,
                    hyperlink = action,
                    verticalAlignment = Alignment2.Center,
                    background = theme.interaction.hover,
                    fontSize = 12f,
                )
                footerX += buttonWidth + 4
            }
        }
    }

    /**
     * Text width is the card width minus a 16 px indent and 110 px reserved for a restore action,
     * never below 80. For example, width 300 with an action gives 174, while width 150 with an
     * action would give 24 and so becomes 80.
     */
    private fun availableTextWidth(detail: RestorableItem, width: Int): Int = max(width - 16 - if (detail.restoreAction != null) 110 else 0, 80)

    /**
     * An item without a note is 30 px. With a note it is a 26 px header, 17 px per wrapped line
     * and an 8 px bottom margin, so three lines give 26 + 51 + 8 = 85.
     */
    private fun measureItemHeight(detail: RestorableItem, width: Int): Int = if (detail.note.isBlank()) {
        30
    } else {
        26 + TextMeasurer.countWrappedLines(detail.note, availableTextWidth(detail, width), 12f, 12) * 17 + 8
    }

    /**
     * This is 30 px for the headline, plus every item height, plus 26 px for the undo link, which
     * matches how renderDetails advances its cursor.
     */
    private fun measureSectionHeight(model: CaseModel, width: Int): Int = 30 + model.deletedItems.sumOf { measureItemHeight(it, width) } + if (model.undoAction != null) 26 else 0

    /**
     * Lists deleted items under a headline, each with a dot, a label, time text, an optional
     * restore link and an optional wrapped note, followed by an optional undo link.
     */
    internal fun renderDetails(
        scope: ComponentScope,
        path: String,
        model: CaseModel,
        parentTransform: ComponentProps,
        x: Int,
        y: Int,
        width: Int,
        opacity: Float,
        zIndex: Int,
        theme: ThemeContext,
    ) {
        scope.addTextBlock(
            path + "-title",
            model.restoreHeadline,
            x,
            y,
            width - 24,
            24,
            TextStyle.Subtitle,
            scope.colors.text,
            parentTransform.withPathPrefix("title"),
            opacity,
            zIndex + 1,
            overflow = Overflow.Truncate,
            fontSize = 15f,
        )

        // Items begin 30 px below y, just under the 24 px headline.
        val cursorY = Ref.IntRef().apply { element = y + 30 }
        model.deletedItems.forEach { item ->
            val clientId = item.key.sanitizedId()
            // The dot builder receives the shared cursor so that the dot lines up with the current
            // item.
            scope.layer(path + "-" + clientId + "-dot") {
                buildRowEntry(x, opacity, cursorY, zIndex, parentTransform, clientId, it)
            }

            val actionWidth = if (item.restoreAction != null) 110 else 0
            // The label takes its bold measured width plus 6 px, but at most half of the space
            // left after the indent and action. For example, width 400 with an action caps it at
            // (400 - 16 - 110) / 2 = 137.
            val labelWidth = min(TextMeasurer.measureBold(item.title, 13f) + 6, (width - 16 - actionWidth) / 2)
            scope.addTextBlock(
                path + "-" + clientId + "-label",
                item.title,
                x + 16,
                cursorY.element,
                labelWidth,
                22,
                TextStyle.Subtitle,
                scope.colors.text,
                parentTransform.withPathPrefix(clientId),
                opacity,
                zIndex + 1,
                overflow = Overflow.Truncate,
                verticalAlignment = Alignment2.Center,
                fontSize = 13f,
            )
            // The time text fills whatever remains after the label and a 6 px gap, never narrower
            // than 1 px.
            scope.addTextBlock(
                path + "-" + clientId + "-time",
                item.detail,
                x + 16 + labelWidth + 6,
                cursorY.element,
                max(1, width - 16 - labelWidth - 6 - actionWidth),
                22,
                TextStyle.Meta,
                scope.colors.textTertiary,
                parentTransform.withPathPrefix(clientId + ".time"),
                opacity,
                zIndex + 1,
                overflow = Overflow.Truncate,
                verticalAlignment = Alignment2.Center,
                fontSize = 12f,
            )

            // The restore link is 100 px flush with the right edge, within the 110 px reserved by
            // actionWidth and availableTextWidth.
            item.restoreAction?.let { action ->
                scope.addLinkText(
                    path + "-" + clientId + "-restore",
                    item.restoreLabel,
                    x + width - 100,
                    cursorY.element + 1,
                    100,
                    20,
                    TextStyle.Meta,
                    theme.interaction.hover,
                    parentTransform.withPathPrefix(clientId + ".restore", ComponentKind.Button),
                    opacity,
                    zIndex + 1,
                    action,
                )
            }
            if (item.note.isNotBlank()) {
                val noteWidth = availableTextWidth(item, width)
                // The clip is the item height minus the 26 px offset and 8 px margin, so for the
                // 85 px example it is 51 px, exactly three 17 px lines.
                val clipHeight = measureItemHeight(item, width) - 34
                scope.addTextBlock(
                    path + "-" + clientId + "-note",
                    item.note,
                    x + 16,
                    cursorY.element + 26,
                    noteWidth,
                    clipHeight,
                    TextStyle.Meta,
                    scope.colors.textSecondary,
                    parentTransform.withPathPrefix(clientId + ".note"),
                    opacity,
                    zIndex + 1,
                    wrap = true,
                    clipGroup = path + "-notes",
                    lineHeight = 17f,
                    fontSize = 12f,
                )
            }
            // The cursor advances by the same height measureSectionHeight sums, keeping this
            // layout and that total in step.
            cursorY.element += measureItemHeight(item, width)
        }

        // Without an undo action the list ends here; otherwise a 200 px link is placed 2 px below
        // the last item.
        val undo = model.undoAction ?: return
        scope.addLinkText(
            path + "-more",
            model.undoLabel,
            x + 16,
            cursorY.element + 2,
            200,
            20,
            TextStyle.Meta,
            theme.interaction.hover,
            parentTransform.withPathPrefix("more", ComponentKind.Button),
            opacity,
            zIndex + 1,
            undo,
        )
    }

    /**
     * Turns each non-null action into a button in a fixed order, using the ids, styles and icon
     * keys as written. Every button shares the same confirmPrompt.
     */
    internal fun buildActionButtons(state: ConfirmationState): List<ComponentBinding2> = listOfNotNull(
        state.approveAction?.let { ComponentBinding2("dismiss", state.approveLabel, it, ButtonStyle2.Success, state.confirmPrompt, "asset.launcher.ui.check") },
        state.dismissAction?.let { ComponentBinding2("hide", state.dismissLabel, it, ButtonStyle2.Neutral, state.confirmPrompt, "asset.launcher.ui.window-minimize") },
        state.deleteAction?.let { ComponentBinding2("delete", state.deleteLabel, it, ButtonStyle2.Neutral, state.confirmPrompt, "asset.launcher.ui.trash") },
        state.warnAction?.let { ComponentBinding2("mute", state.warnLabel, it, ButtonStyle2.Danger, state.confirmPrompt, "asset.launcher.ui.volume-off") },
        state.banAction?.let { ComponentBinding2("ban", state.banLabel, it, ButtonStyle2.Danger, state.confirmPrompt, "asset.launcher.ui.flag") },
        state.restoreAction?.let { ComponentBinding2("restore", state.restoreLabel, it, ButtonStyle2.Success, state.confirmPrompt, "asset.launcher.ui.window-restore") },
    )

    /**
     * The width is the label measured at 15 px with 1 px letter spacing and 12 px padding, plus 26
     * px when an icon is present.
     */
    private fun measureButtonWidth(button: ComponentBinding2): Int = TextMeasure.measureRowWidth(
        label = button.label,
        fontSize = 15f,
        letterSpacing = 1f,
        padding = 12,
    ) + if (button.icon != null) 26 else 0

    /**
     * Tries, in order: a single row with room for an inline hint, a plain single row, equal-width
     * stretched buttons, and finally a multi-row grid.
     */
    internal fun buildActionLayout(model: CaseModel, width: Int): GridLayout {
        val buttons = buildActionButtons(model.confirmation)
        return when {
            // With no buttons the layout has zero rows; the hint flag depends only on whether the
            // prompt is non-blank.
            buttons.isEmpty() -> GridLayout(emptyList(), 1, 0, model.prompt.isNotBlank())
            else -> {
                val widths = buttons.map { measureButtonWidth(it) }
                val rowWidth = widths.sum() + 10 * (buttons.size - 1)
                // The inline hint is possible only when there is a prompt and neither notice text
                // is set.
                val hasInlineHint = model.prompt.isNotBlank() && model.confirmation.approvalNotice.isBlank() && model.confirmation.appealNotice.isBlank()
                val equalWidth = (width - 8 * (buttons.size - 1)) / buttons.size
                when {
                    // For example, buttons of 90 and 100 px give rowWidth 200, so the hint row
                    // needs width of at least 200 + 16 + 170 = 386.
                    hasInlineHint && rowWidth + 16 + 170 <= width -> GridLayout(widths, buttons.size, 1, true)
                    rowWidth <= width -> GridLayout(widths, buttons.size, 1, false)
                    // For example, width 320 with three buttons gives (320 - 16) / 3 = 101, which
                    // is at least 96, so all three stretch to 101 px.
                    equalWidth >= 96 -> GridLayout(widths.map { equalWidth }, buttons.size, 1, false, 8, true)
                    else -> {
                        val columns = min(columnCount(width), buttons.size)
                        // Every grid cell gets the same width. For example, width 300 in two
                        // columns gives (300 - 10) / 2 = 145.
                        val gridWidth = (width - 10 * (columns - 1)) / columns
                        GridLayout(widths.map { gridWidth }, columns, pageCount(buttons.size, columns), false)
                    }
                }
            }
        }
    }

    /**
     * Height is an 18 px base, 20 px for each non-blank notice, 40 px per button row and 8 px
     * between rows. One notice and two rows give 18 + 20 + 80 + 8 = 126.
     */
    private fun measureCardHeight(model: CaseModel, width: Int): Int {
        val confirmation = model.confirmation
        val metaHeight = (if (confirmation.approvalNotice.isNotBlank()) 20 else 0) +
            (if (confirmation.appealNotice.isNotBlank()) 20 else 0)
        return when {
            // While an action is pending, the card is sized for a single 40 px row whatever
            // buttons exist.
            confirmation.pendingAction != null -> 18 + metaHeight + 40
            else -> {
                // Zero rows from an empty button list are raised to one, so the card still
                // reserves a 40 px row.
                val rows = buildActionLayout(model, width).rows.coerceAtLeast(1)
                18 + metaHeight + rows * 40 + (rows - 1) * 8
            }
        }
    }

    /*
     * Builds parts of case cards and of a result dialog by adding nodes to a ComponentScope. Each part
     * is positioned in unscaled units that pass through dimension(value, scale), so one layout serves
     * every scale. The feedback dialog stacks its pieces by layer: header style 150, status circle
     * 151, status icon and texts 152, close and submit buttons 154. Buttons therefore sit above any
     * text that overlaps them. The result box, avatar row and nav item each wrap a single builder call
     * in a named group, node or item so their children share that id.
     */
    /**
     * Lays out a fixed 66-high error card with a 14-unit inset on both sides. The description
     * stops early to leave room for the retry label, which runs from x+width-88 for 74 units and
     * so also ends 14 units from the right edge. With width 300 the description covers x+14 to
     * x+194 and the retry label covers x+212 to x+286.
     */
    private fun addErrorContent(
        available: ComponentScope,
        id: String,
        info: LabeledValue3,
        retryIcon: Icon?,
        props: ComponentProps,
        x: Int,
        y: Int,
        width: Int,
        scale: Float,
        zIndex: Int,
        theme: Theme,
    ) {
        // The tinted surface colour is passed as addResultBox's textColor, replacing the
        // typography default.
        addResultBox(available, id, x, y, width, 66, props, scale, zIndex, theme, withAlpha(available.palette.surfaceColor, 24))
        available.addTextBlock(
            "$id-title",
            info.label,
            x + 14,
            y + 10,
            width - 28,
            20,
            TextStyle.Subtitle,
            available.palette.primaryText,
            props.part("title"),
            scale,
            zIndex + 1,
            overflow = Overflow.Truncate,
        )
        available.addTextBlock(
            "$id-description",
            info.value,
            x + 14,
            y + 32,
            width - 120,
            22,
            TextStyle.Body,
            available.palette.secondaryText,
            props.part("description"),
            scale,
            zIndex + 1,
            overflow = Overflow.Truncate,
        )
        // The retry label needs both an icon and a hint; if either is null the card shows only the
        // title and description.
        if (retryIcon != null && info.hint != null) {
            available.addLabelledText(
                "$id-retry",
                info.hint,
                x + width - 88,
                y + 30,
                74,
                22,
                TextStyle.Meta,
                available.palette.accentColor,
                props.part("retry", ComponentKind.Button),
                scale,
                zIndex + 1,
                icon = retryIcon,
            )
        }
    }

    /**
     * All content comes from addIconCard inside a group named nodeId, so the box's children are
     * grouped under that id. textColor falls back to the theme's default typography colour.
     */
    fun addResultBox(
        available: ComponentScope,
        nodeId: String,
        x: Int,
        y: Int,
        contentWidth: Int,
        contentHeight: Int,
        props: ComponentProps,
        scale: Float,
        zIndex: Int,
        theme: Theme,
        textColor: Color = theme.typography.defaultColor,
    ) {
        available.group(nodeId) {
            addIconCard(x, scale, y, contentWidth, contentHeight, textColor, theme, zIndex, props, this)
        }
    }

    /**
     * The name text starts 48 units right of x, leaving that strip for the avatar node. Compact
     * rows move the name down 8 units, otherwise it moves up 3. A non-null headingScale switches
     * the name to Title style with height 24 instead of 20.
     */
    internal fun addAvatarAndName(
        available: ComponentScope,
        nodeId: String,
        name: String,
        avatar: String?,
        props: ComponentProps,
        x: Int,
        y: Int,
        width: Int,
        scale: Float,
        zIndex: Int,
        theme: Theme,
        compact: Boolean = false,
        headingScale: Float? = null,
        trailingIcon: Icon? = null,
    ) {
        val palette = theme.colors
        // Blank or missing avatars fall back to the default user asset.
        val avatarSource = avatar?.takeIf(String::isNotBlank) ?: "asset.launcher.social.user-square"
        // This is also true when the caller passes the default asset id explicitly, not only for
        // blank or null avatars.
        val fallback = avatarSource == "asset.launcher.social.user-square"
        available.node("$nodeId-avatar") {
            addTaggedRow(avatarSource, trailingIcon, x, scale, y, fallback, palette, zIndex, props, this)
        }
        available.addTextBlock(
            "$nodeId-name",
            name,
            x + 48,
            y + if (compact) 8 else -3,
            width - 48,
            if (headingScale != null) 24 else 20,
            if (headingScale != null) TextStyle.Title else TextStyle.Body,
            palette.primaryText,
            props.part("name"),
            scale,
            zIndex,
            overflow = Overflow.Truncate,
            trailingIcon = trailingIcon,
            accentColor = palette.accentColor.takeIf { trailingIcon != null },
            headingScale = headingScale,
        )
    }

    /**
     * Wraps addNavItem in an item named nodeId and forwards that id and the optional navId to it.
     */
    internal fun addAvatarButton(
        available: ComponentScope,
        nodeId: String,
        label: String,
        labelIcon: Icon?,
        x: Int,
        y: Int,
        props: ComponentProps,
        scale: Float,
        zIndex: Int,
        theme: Theme,
        navId: String? = null,
    ) {
        available.item(nodeId) {
            addNavItem(navId, labelIcon, x, scale, y, theme, zIndex, nodeId, props, label, this)
        }
    }

    // Fills a result dialog: close button, status badge, the three texts and the submit button.
    internal fun addFeedbackSection(
        id: String,
        props: ComponentProps,
        details: String,
        statusIcon: Icon?,
        scale: Float,
        theme: Theme,
        result: DialogHeader,
        width: Int,
        top: Int,
        titleHeight: Int,
        descriptionHeight: Int,
        followUpHeight: Int,
        buttonHeight: Int,
        statusSize: (BoundsBuilder) -> Unit,
        scope: ComponentScope,
    ) {
        // The bounds get the given width and buttonHeight, both scaled, then the statusSize
        // callback runs last and may override them.
        scope.bounds {
            dimensions(width, scale, buttonHeight, statusSize, this)
        }
        scope.style {
            closeLabelHeader(theme, scale, this)
        }
        // The card takes the component props and the status icon.
        scope.card {
            applyAction(props, statusIcon, this)
        }
        // The close button has an empty label and shows details as its tooltip. closeQuadFieldIcon
        // fixes its position and width.
        scope.addButton(
            "$id-close",
            TextValue.Factory.literal(""),
            statusIcon,
            ButtonStyle2.Nav,
            size = ButtonSize.Small,
            icon = IconSource.Asset("asset.launcher.ui.close", size = 20, padding = 5),
            width = 30,
            scale = scale,
            theme = theme,
            props = props.part("close", ComponentKind.IconButton).copy(tooltip = details),
            zIndex = 154,
            style = closeQuadFieldIcon(width, scale),
        )
        scope.group("$id-status-circle") {
            closeQuadFieldIconAltText(width, scale, this)
        }
        scope.node("$id-status-icon") {
            addStatusIcon(result, width, scale, theme, this)
        }
        // The title sits at a fixed y of 120, and the top parameter is used as its block height.
        // All three texts start at x 24 and span width-48, so they are centered with equal
        // margins.
        scope.addTextBlock(
            "$id-feedback-title",
            result.title,
            24,
            120,
            width - 48,
            top,
            TextStyle.Title,
            scope.palette.primaryText,
            props.part("result.title"),
            scale,
            152,
            Alignment.Center,
            textAlignment = Alignment2.Center,
            lineHeight = 30f,
            headingScale = 22f,
        )
        scope.addTextBlock(
            "$id-feedback-description",
            result.description,
            24,
            titleHeight,
            width - 48,
            descriptionHeight,
            TextStyle.Body,
            scope.palette.secondaryText,
            props.part("result.description"),
            scale,
            152,
            Alignment.Center,
            textAlignment = Alignment2.Center,
            lineHeight = 22f,
            headingScale = 14f,
        )
        // The follow-up text begins 2 units below the description's span. With titleHeight 160 and
        // descriptionHeight 44 it starts at y 206.
        scope.addTextBlock(
            "$id-feedback-follow-up",
            result.followUp,
            24,
            titleHeight + descriptionHeight + 2,
            width - 48,
            followUpHeight,
            TextStyle.Body,
            scope.palette.secondaryText,
            props.part("result.follow-up"),
            scale,
            152,
            Alignment.Center,
            textAlignment = Alignment2.Center,
            lineHeight = 22f,
            headingScale = 14f,
        )
        // The style callback sets the button's left, top and width after the width argument is
        // given.
        scope.addButton(
            "$id-submit",
            TextValue.Factory.literal(result.buttonLabel),
            result.buttonIcon,
            ButtonStyle2.Primary,
            width = 40,
            scale = scale,
            theme = theme,
            props = props.part("submit", ComponentKind.Button),
            zIndex = 154,
            style = dawnPrimaryAltTextColorScale(width, scale, buttonHeight),
        )
    }

    /**
     * size is called after width and height are set, so the caller's callback has the final say on
     * any bound it touches.
     */
    private fun dimensions(
        width: Int,
        scale: Float,
        statusSize: Int,
        size: (BoundsBuilder) -> Unit,
        builder: BoundsBuilder,
    ) {
        builder.width(dimension(width, scale))
        builder.height(dimension(statusSize, scale))
        size(builder)
    }

    /**
     * The dialog header uses the theme's title text at 20 scaled units on layer 150, under the
     * status circle and icon.
     */
    private fun closeLabelHeader(
        theme: Theme,
        scale: Float,
        builder: StyleBuilder,
    ) {
        builder.text(TextValue.Factory.literal(theme.typography.titleText))
        builder.size(scale * 20f)
        builder.colorAlpha(theme.typography.strokeColor, 1)
        builder.layer(150)
    }

    private fun applyAction(
        props: ComponentProps,
        statusIcon: Icon?,
        builder: CardBuilder,
    ) {
        builder.applyTo(props)
        if (statusIcon != null) builder.icon(statusIcon)
    }

    /**
     * The close button ends 19 units short of the right edge. With width 400 its left is 351, its
     * top 15 and its width 30.
     */
    private fun closeQuadFieldIcon(
        width: Int,
        scale: Float,
    ): (BoundsBuilder) -> Unit {
        return { bounds ->
            bounds.left(dimension(width - 49, scale))
            bounds.top(dimension(15, scale))
            bounds.width(dimension(30, scale))
        }
    }

    /**
     * A 64-square circle is centered horizontally at top 36. Integer division floors odd widths:
     * 400 and 401 both give left 168.
     */
    private fun closeQuadFieldIconAltText(
        width: Int,
        scale: Float,
        group: ComponentScope,
    ) {
        group.bounds {
            left(dimension((width - 64) / 2, scale))
            top(dimension(36, scale))
            width(dimension(64, scale))
            height(dimension(64, scale))
        }
        group.style {
            text(TextValue.Factory.literal(palette.statusBackground))
            size(scale * 32f)
            layer(151)
        }
    }

    /**
     * The 32-square icon shares the circle's center: both have a vertical center of 68 (36+32 and
     * 52+16), and at width 400 the lefts are 184 and 168+16. Odd widths can be off by a unit. Its
     * card is disabled.
     */
    private fun addStatusIcon(
        result: DialogHeader,
        width: Int,
        scale: Float,
        theme: Theme,
        icon: ComponentScope,
    ) {
        icon.text(TextValue.Factory.literal(result.statusText))
        icon.bounds {
            left(dimension((width - 32) / 2, scale))
            top(dimension(52, scale))
            width(dimension(32, scale))
            height(dimension(32, scale))
        }
        icon.style {
            fit(ImageFit.Contain)
            altText(TextValue.Factory.literal(theme.brand.brandName))
            layer(152)
        }
        icon.card {
            enabled(false)
        }
    }

    // Centers the 240-wide submit button 72 units above the bottom edge.
    private fun dawnPrimaryAltTextColorScale(
        width: Int,
        scale: Float,
        height: Int,
    ): (BoundsBuilder) -> Unit {
        // With width 400 and height 300, the button's left is 80 and its top is 228, before
        // scaling.
        return { bounds ->
            bounds.left(dimension((width - 240) / 2, scale))
            bounds.top(dimension(height - 72, scale))
            bounds.width(dimension(240, scale))
        }
    }

    /*
     * Lays out a case-queue screen inside a popup frame: a title, a close button, optional tabs, a row
     * of filter dropdowns with search and refresh, a footer label, a scrolling list of cases, a
     * vertical divider and a detail card. buildQueueSection is the main path; it works out every
     * position in unscaled units from the frame's width and height, then hands them to small bounds
     * helpers that pass each length through dimension with the shared scale. Stacking is controlled by
     * fixed z-indexes from 140 for the frame up to 145 for the filter row. buildRowSection fills the
     * scroll area either with every case or only with the virtual window's slice, and binds the scroll
     * offset to a key derived from the queue id.
     */
    // Private helpers of the CaseCards object that place the case queue, its filter bar, its rows and
    // the detail panel inside a popup, and that set their bounds.
    /**
     * Builds a thin horizontal rule: one unit tall, inset 24 on each side, filled with the outline
     * colour and drawn above the other layers at z-index 153.
     */
    private fun buildHeaderSection(
        scale: Float,
        top: Int,
        containerWidth: Int,
        theme: Theme,
        config: ComponentScope
    ) {
        config.bounds { setHeaderBounds(scale, top, containerWidth, it) }
        config.style { setRuleFill(theme, it) }
    }

    /**
     * The width is containerWidth minus 48, so the rule keeps a 24-unit margin on both sides; for
     * example, a 900-wide container gives a rule from 24 to 876.
     */
    private fun setHeaderBounds(scale: Float, top: Int, containerWidth: Int, config: BoundsBuilder) {
        config.left(dimension(24, scale))
        config.top(dimension(top, scale))
        config.width(dimension(containerWidth - 48, scale))
        config.height(dimension(1, scale))
    }

    /**
     * Sets only the rule's background colour and a z-index, with no text styling.
     */
    private fun setRuleFill(theme: Theme, config: StyleBuilder) {
        config.background(TextValue.Factory.literal(theme.colors().outline()))
        config.zIndex(153)
    }

    /**
     * Sets left, top and width only, leaving the height to the content; it uses the same 24-unit
     * side margins as the rule.
     */
    private fun setTitleBounds(scale: Float, top: Int, containerWidth: Int, config: BoundsBuilder) {
        config.left(dimension(24, scale))
        config.top(dimension(top, scale))
        config.width(dimension(containerWidth - 48, scale))
    }

    /**
     * A fixed 120-unit column at the left margin, with the height left unset.
     */
    private fun setIconBounds(scale: Float, top: Int, config: BoundsBuilder) {
        config.left(dimension(24, scale))
        config.top(dimension(top, scale))
        config.width(dimension(120, scale))
    }

    /**
     * Same as the icon column but 132 units wide.
     */
    private fun setButtonBounds(scale: Float, top: Int, config: BoundsBuilder) {
        config.left(dimension(24, scale))
        config.top(dimension(top, scale))
        config.width(dimension(132, scale))
    }

    /**
     * Right-aligned column: left is containerWidth minus 270 and width is 246, so its right edge
     * sits 24 units inside the container, matching the left margin used elsewhere.
     */
    private fun setPanelBounds(containerWidth: Int, scale: Float, top: Int, config: BoundsBuilder) {
        config.left(dimension(containerWidth - 270, scale))
        config.top(dimension(top, scale))
        config.width(dimension(246, scale))
    }

    /**
     * Makes no change to the builder, so any bounds already applied stay in place.
     */
    private fun emptyBounds(config: BoundsBuilder) {
    }

    /**
     * Every position below is in unscaled units measured from the frame's top-left corner;
     * frameWidth and frameHeight size the frame itself, while width and height drive the inner
     * layout.
     */
    internal fun buildQueueSection(
        screen: QueueScreen,
        width: Int,
        id: String,
        props: ComponentProps,
        scale: Float,
        theme: Theme,
        actions: ActionSink,
        filterProps: ComponentProps,
        height: Int,
        frameWidth: Int,
        frameHeight: Int,
        fill: (BoundsBuilder) -> Unit,
        icon: Icon2?,
        detailProps: ComponentProps,
        config: ComponentScope
    ) {
        // The frame's own bounds, style and card binding come first; the children added afterwards
        // are placed relative to it.
        config.bounds { setFilterBounds(frameWidth, scale, frameHeight, fill, it) }
        config.style { setStatusText(theme, scale, it) }
        config.card { bindSelection(props, icon, it) }
        // The title is measured at 24pt plus 12 of padding, then clamped between 120 and half the
        // width (never below 120). Example: text 200 wide in a 900-wide frame gives 212, inside
        // the range 120 to 450.
        val titleWidth =
            (TextMeasurer.measureWidth(screen.title(), 24f) + 12)
                .coerceIn(
                    120,
                    (width / 2).coerceAtLeast(120)
                )
        config.addTextBlock(
            "$id-title",
            screen.title(),
            24,
            22,
            titleWidth,
            36,
            TextStyle.Title,
            config.palette().titleColor(),
            props.withPathPrefix("title"),
            scale,
            141,
            overflow = Overflow.Truncate,
            alignment = Alignment2.Center,
            fontSize = 24f
        )

        // The close button sits 52 units from the right edge, near the title's baseline.
        addAvatarButton(
            config,
            "$id-close",
            screen.closeLabel(),
            screen.icons().close(),
            width - 52,
            25,
            props.withPathPrefix("close", ComponentKind.IconButton),
            scale,
            142,
            theme,
            "asset.launcher.ui.close"
        )

        // The tab strip is only built when the queue has tabs. Each tab prefers a queue-level icon
        // override keyed by its key, and a blank badge becomes a null accent.
        if (screen.queue().tabs().isNotEmpty()) {
            val tabs =
                screen.queue().tabs().map { tab ->
                    ButtonConfig2(
                        key = tab.key(),
                        label = tab.label(),
                        icon = screen.queue().tabIcons()[tab.key()] ?: tab.icon(),
                        selected = tab.key() == screen.queue().selectedTab(),
                        accent = tab.badge().takeIf { it.isNotBlank() }
                    )
                }
            // Tabs start 20 units after the title.
            val tabsLeft = 24 + titleWidth + 20
            // The natural width is the sum of the tab widths, plus 6 between neighbours and 10 of
            // padding. Example: three tabs of 80 give 240 + 12 + 10 = 262.
            val fullTabsWidth =
                tabs.sumOf {
                    tabWidth(
                        it,
                        compact = false,
                        textScale = scale
                    )
                } + (tabs.size - 1).coerceAtLeast(0) * 6 +
                    10
            // The tabs are capped to the space left before a 72-unit right reserve, never below 1.
            // With width 900 and titleWidth 212, tabsLeft is 256 and the cap is 572, so 262 is
            // kept.
            val tabsWidth =
                fullTabsWidth.coerceAtMost(
                    (width - tabsLeft - 72)
                        .coerceAtLeast(1)
                )
            config.buildTabs(
                id = "$id-tabs",
                tabs = tabs,
                model = actions,
                availableWidth = tabsWidth,
                height = 12,
                zIndex = 143,
                compact = false,
                localFallback = false,
                left = tabsLeft
            )
        }

        // The filter row's top edge; the dropdowns, search field and refresh button all share it
        // and its 38-unit height.
        val rowY = 84
        val gap = 10
        // Wide frames use a fixed 180; otherwise the width minus margins and gaps is split in
        // four, with at least 120 each. Example: width 900 gives (900 - 126) / 4 = 193.
        val fieldWidth =
            if (width >= 1000) {
                180
            } else {
                ((width
                    -
                    48
                    -
                    30
                    -
                    48)
                    / 4)
                    .coerceAtLeast(120)
            }
        // The three dropdowns go left to right in this order, each offset by fieldWidth plus the
        // 10-unit gap; the label element of each triple is ignored here.
        listOf(
            Triple("kind", screen.queue().kindLabel(), screen.queue().kindOptions()),
            Triple("status", screen.queue().statusLabel(), screen.queue().statusOptions()),
            Triple("order", screen.queue().orderLabel(), screen.queue().orderOptions())
        )
            .forEachIndexed { index, (field, _, options) ->
                val fieldLeft = 24 + index * (fieldWidth + gap)
                // The shown label is the first selected option's label, or an empty literal when
                // none is selected. The default flag is true only for the field named as the open
                // filter, and a missing filter state falls back to an empty OptionalPair.
                config.addSelectDropdown(
                    "$id-queue-$field",
                    SelectBox(
                        id = field,
                        label =
                            options
                                .firstOrNull { it.isSelected() }
                                ?.label()
                                .orEmpty()
                                .let(TextValue.Factory::literal),
                        options =
                            options.map {
                                SelectOption3(
                                    it.key(),
                                    it.label(),
                                    it.icon(),
                                    it.isSelected(),
                                    it.hint()
                                )
                            },
                        default =
                            TextValue.Factory.literal(
                                screen.queue().openFilter() == field
                            ),
                        visibleOptions = 6,
                        binding = screen.queue().filterStates()[field] ?: OptionalPair(),
                        placement = DropdownPlacement.Below
                    ),
                    filterProps.withPathPrefix(
                        "filters.$field",
                        ComponentKind.Select
                    ),
                    fieldWidth,
                    38,
                    scale = scale,
                    theme = theme,
                    zIndex = 145,
                    layer = ComponentKind2.Modal,
                    bounds = { setCellBounds(fieldLeft, scale, rowY, fieldWidth, it) }
                )
            }
        // Reserves a 38-unit refresh button inside the 24-unit right margin.
        val refreshLeft = width - 24 - 38
        // The search field takes the fourth slot after the three dropdowns; with fieldWidth 193 it
        // starts at 24 + 3 × 203 = 633.
        val searchLeft = 24 + 3 * (fieldWidth + gap)
        // This value is a right edge, not a width: setSizedBounds subtracts the left edge from it.
        // Without a refresh icon the field runs to the right margin; otherwise it stops 10 units
        // before the button.
        val searchWidth =
            if (screen.icons().refresh() == null) {
                width - 24
            } else {
                refreshLeft - 10
            }

        // The search field appears only when there is a search icon or the search text is
        // non-blank.
        if (screen.queue().searchIcon() != null || screen.queue().searchText().isNotBlank()) {
            addSearchField(
                parent = config,
                id = "$id-queue-search",
                field =
                    SearchFieldConfig(
                        id = "reporting-search",
                        placeholder = screen.queue().searchPlaceholder(),
                        value = screen.queue().searchText(),
                        left =
                            ComponentSlots2(icon = screen.queue().searchIcon()),
                        fontSize = 14f * Density.fontScale()
                    ),
                props = filterProps.withPathPrefix("filters.search", ComponentKind.Input),
                theme = theme,
                zIndex = 145,
                scale = scale,
                config = {
                    setSizedBounds(
                        searchLeft,
                        scale,
                        rowY,
                        searchWidth,
                        it
                    )
                }
            )
        }

        // The refresh button is added only when a refresh icon exists. While refreshing it shows
        // the refreshing icon, falling back to the normal icon if none is set.
        screen.icons().refresh()?.also { refreshIcon ->
            val buttonIcon =
                if (screen.queue().isRefreshing()) {
                    screen.queue().refreshingIcon() ?: refreshIcon
                } else {
                    refreshIcon
                }
            layoutActionButton(
                config,
                "$id-refresh",
                screen.queue().refreshLabel(),
                buttonIcon,
                refreshLeft,
                rowY,
                38,
                "asset.launcher.ui.refresh-ccw",
                props.withPathPrefix("refresh", ComponentKind.Button),
                scale,
                145,
                theme
            )
        }

        // The list region starts 50 units below the filter row, at 134, and its column is 338
        // units wide on frames of 1000 or more, otherwise 260.
        val listTop = rowY + 50
        val listWidth =
            if (width >= 1000) {
                338
            } else {
                260
            }
        config.addTextBlock(
            id = "$id-footer-label",
            text = screen.queue().footerText(),
            left = 28,
            top = listTop,
            width = listWidth - 8,
            height = 20,
            style = TextStyle.Meta,
            color = config.palette().metaColor(),
            props = props.withPathPrefix("footer"),
            scale = scale,
            zIndex = 144,
            overflow = Overflow.Truncate,
            alignment = Alignment2.Center,
            fontSize = 12f
        )

        // The list card starts 26 units below the footer label and stops 16 above the bottom; for
        // height 700 it spans 160 to 684, a height of 524.
        val listCardTop = listTop + 26
        config.layoutQueueItem(
            id = "$id-queue",
            queue = screen.queue(),
            props = filterProps,
            x = 24,
            top = listCardTop,
            width = listWidth,
            height = height - listCardTop - 16,
            scale = scale,
            layer = 141,
            theme = theme
        )

        // A one-unit divider sits 16 units to the right of the list column, at 378 or 300, and the
        // detail card is inset a further 18 from it.
        val detailLeft = 24 + listWidth + 16
        config.child("$id-divider") {
            buildCellSection(
                x = detailLeft,
                scale = scale,
                y = listTop,
                h = height,
                theme = theme,
                config = it
            )
        }

        // The detail card is drawn only when a detail is selected. It fills the space to the
        // 24-unit right margin and ends 20 units above the bottom.
        screen.detail()?.also { detail ->
            val detailLeftInset = detailLeft + 18
            drawCaseCard(
                config,
                "$id-detail",
                detail,
                detailProps,
                detailLeftInset,
                listTop,
                width - detailLeftInset - 24,
                height - listTop - 20,
                scale,
                141,
                theme
            )
            // The confirmation overlay needs both an action and a prompt; it is sized to the whole
            // frame.
            if (detail.confirmation().action() != null && detail.confirmation().prompt() != null) {
                buildConfirmationDialog(
                    config,
                    "$id-confirmation",
                    detail,
                    detail.confirmation(),
                    props,
                    scale,
                    theme,
                    width,
                    height
                )
            }
        }
    }

    /**
     * Width and height are set first, then the caller's fill runs last, so it can add or override
     * the remaining bounds.
     */
    private fun setFilterBounds(
        width: Int,
        scale: Float,
        height: Int,
        fill: (BoundsBuilder) -> Unit,
        config: BoundsBuilder
    ) {
        config.width(dimension(width, scale))
        config.height(dimension(height, scale))
        fill(config)
    }

    /**
     * The corner radius is scaled here directly rather than through dimension, so it grows with
     * the layout.
     */
    private fun setStatusText(theme: Theme, scale: Float, config: StyleBuilder) {
        config.background(TextValue.Factory.literal(theme.colors().surface()))
        config.cornerRadius(24f * scale)
        config.border(theme.colors().outline(), 1)
        config.zIndex(140)
    }

    /**
     * Applies the component props to the card first, then sets its icon.
     */
    private fun bindSelection(
        props: ComponentProps,
        icon: Icon2?,
        config: CardBuilder
    ) {
        config.applyTo(props)
        if (icon != null) config.icon(icon)
    }

    /**
     * A fixed-height (38) cell whose w is a real width.
     */
    private fun setCellBounds(
        x: Int,
        scale: Float,
        y: Int,
        w: Int,
        config: BoundsBuilder
    ) {
        config.left(dimension(x, scale))
        config.top(dimension(y, scale))
        config.width(dimension(w, scale))
        config.height(dimension(38, scale))
    }

    /**
     * Unlike setCellBounds, w is a right edge: the width is w minus x, at least 1. Example: x 633
     * and w 828 give a width of 195.
     */
    private fun setSizedBounds(
        x: Int,
        scale: Float,
        y: Int,
        w: Int,
        config: BoundsBuilder
    ) {
        config.left(dimension(x, scale))
        config.top(dimension(y, scale))
        config.width(dimension((w - x).coerceAtLeast(1), scale))
        config.height(dimension(38, scale))
    }

    /**
     * The vertical divider between the list and detail columns.
     */
    private fun buildCellSection(
        x: Int,
        scale: Float,
        y: Int,
        h: Int,
        theme: Theme,
        config: ComponentScope
    ) {
        config.bounds { setCounterBounds(x, scale, y, h, it) }
        config.style { setCountText(theme, it) }
    }

    /**
     * The height runs from y down to 16 units above h. Example: h 700 and y 134 give 550.
     */
    private fun setCounterBounds(
        x: Int,
        scale: Float,
        y: Int,
        h: Int,
        config: BoundsBuilder
    ) {
        config.left(dimension(x, scale))
        config.top(dimension(y, scale))
        config.width(dimension(1, scale))
        config.height(dimension(h - y - 16, scale))
    }

    private fun setCountText(theme: Theme, config: StyleBuilder) {
        config.background(TextValue.Factory.literal(theme.colors().outline()))
        config.zIndex(142)
    }

    /**
     * Builds the scrolling case list: its bounds, a vertical scroll bound to the queue, a z-index
     * one above the given one, and the card's content height. Each row is placed at its absolute
     * index times the row height.
     */
    internal fun buildRowSection(
        queue: QueueModel,
        window: ListWindow?,
        x: Int,
        scale: Float,
        y: Int,
        w: Int,
        h: Int,
        zIndex: Int,
        props: ComponentProps,
        offset: Int,
        id: String,
        theme: Theme,
        config: ComponentScope
    ) {
        config.bounds { setRowBounds(x, scale, y, w, h, it) }
        config.scroll { bindScrollPosition(queue, it) }
        config.style { setRowNumber(zIndex, it) }
        config.card {
            setScrollOffset(
                props,
                window,
                queue,
                offset,
                scale,
                it
            )
        }

        // Without a virtual window, or when no window was passed, every case is rendered. With
        // both, only indices from start up to (not including) end are rendered. The cases list
        // must also cover that range.
        val rows =
            if (queue.virtualWindow() == null || window == null) {
                queue.cases().withIndex().toList()
            } else {
                (window!!.start() until window.end()).map { index ->
                    IndexedValue(index, queue.cases()[index])
                }
            }
        // Rows keep their absolute index, so in windowed mode the first visible row still sits at
        // start times rowHeight and the scroll offset lines up. The window's row height wins over
        // offset.
        rows.forEach { item ->
            layoutDetail(
                config,
                "$id-case-${item.value.id().slug()}",
                item.value,
                props.withPathPrefix(
                    item.value.id().slug(),
                    ComponentKind.List
                ),
                0,
                item.index * (window?.rowHeight() ?: offset),
                w,
                scale,
                zIndex + 1,
                theme
            )
        }
    }

    private fun setRowBounds(
        x: Int,
        scale: Float,
        y: Int,
        w: Int,
        h: Int,
        config: BoundsBuilder
    ) {
        config.left(dimension(x, scale))
        config.top(dimension(y, scale))
        config.width(dimension(w, scale))
        config.height(dimension(h, scale))
    }

    /**
     * The scroll offset is a binding keyed by the queue id's slug, seeded with the queue's current
     * scrollY, so each queue keeps its own scroll state.
     */
    private fun bindScrollPosition(queue: QueueModel, config: ScrollBuilder) {
        config.vertical(true)
        config.offsetY(
            TextValue.Factory.binding(
                "reporting.queue.${queue.id().slug()}.scrollY",
                queue.scrollY()
            )
        )
    }

    /**
     * Puts the list one level above the z-index it was given; its rows are added at that same
     * level.
     */
    private fun setRowNumber(zIndex: Int, config: StyleBuilder) {
        config.zIndex(zIndex + 1)
    }

    /**
     * The rowHeight parameter receives buildRowSection's offset argument.
     */
    private fun setScrollOffset(
        props: ComponentProps,
        window: ListWindow?,
        queue: QueueModel,
        rowHeight: Int,
        scale: Float,
        config: CardBuilder
    ) {
        config.applyTo(
            props.withPathPrefix("rows.scroll", ComponentKind.List),
            ComponentKind.List
        )
        // The window's content height wins; otherwise it is the number of cases times the row
        // height, minus 6, then scaled. Example: 10 cases at 64 give 634 × scale.
        config.contentHeight((window?.contentHeight()
            ?: (queue.cases().size * rowHeight - 6)) * scale)
    }

    /*
     * Builds the component tree for a notification card and for several small badge, tag, pill and
     * button controls, by setting bounds, style and card bindings on a ComponentScope.
     * buildNotificationItem is the main path. It styles the card, then adds the thumbnail, kind icon,
     * type and age labels, avatar and actor, excerpt, meta and reasons in three fixed rows inside a
     * 78-unit card. Children sit one z-level above the card. Coordinates are unscaled units passed
     * through boundUnit with the scale, and radii are multiplied by scale directly. Each child gets
     * its own binding path from bindings.withPathPrefix.
     */
    // Layout and styling helpers for notification items, thumbnails, avatars, badges, tags, icons and buttons.
    /**
     * Rows sit at y 7 (type and age, 20 high), y 29 (actor and excerpt, 22 high) and y 53 (meta
     * and reasons, 18 high), all within the 78-unit height set below.
     */
    internal fun buildNotificationItem(item: NotificationItem, typeColor: Color, itemWidth: Int, itemId: String, bindings: ComponentProps, scale: Float, zIndex: Int, theme: Theme, x: Int, y: Int, parent: ComponentScope) {
        parent.onClick(item.action().icon())
        parent.highlighted(TextValue.Factory.literal(item.unread()))
        parent.bounds { b ->
            b.x(boundUnit(x, scale))
            b.y(boundUnit(y, scale))
            b.width(boundUnit(itemWidth, scale))
            b.height(boundUnit(78, scale))
        }
        parent.style { s ->
            s.background(TextValue.Factory.literal(if (item.unread()) withAlpha(typeColor, 24) else withAlpha(theme.colors().surface(), 102)))
            s.shadow(s.palette().shadowColor(), 0.06f, 0.12f)
            s.radius(10.0f * scale)
            s.border(if (item.unread()) typeColor else withAlpha(s.palette().borderColor(), 153), 1)
            s.zIndex(zIndex)
        }
        parent.card { card ->
            card.applyTo(bindings, ComponentKind.List)
        }
        // If itemId does not end in "-" plus the slug, removeSuffix leaves it unchanged and the
        // type id just appends "-type-" and the slug.
        val typeSlug = item.id().slug()
        val typeTextColor = if (item.unread()) typeColor else parent.palette().textSecondary()
        val thumbnail = item.thumbnail()?.takeIf { it.isNotBlank() }
        val metaX = 12
        // A thumbnail on the right takes 72 units plus an 8 unit gap from the text area.
        val bodyWidth = if (thumbnail != null) itemWidth - 12 - 72 - 8 else itemWidth - 12

        if (thumbnail != null) {
            parent.image("$itemId-thumbnail") { child ->
                buildThumbnail(thumbnail, itemWidth, scale, zIndex, bindings, child)
            }
        }

        val kindIcon = item.kindIcon()
        // The type label moves right to 30 when a 13-unit kind icon is drawn at x 12, keeping it
        // clear of the icon.
        val typeX = if (kindIcon != null) 30 else metaX
        if (kindIcon != null) {
            parent.layoutLabel("$itemId-kind-icon", kindIcon, metaX, 10, 13, typeTextColor, bindings.withPathPrefix("kind.icon"), scale, zIndex + 1)
        }

        // Age width is the measured text plus 12 padding, capped at 96; a 30-unit measurement
        // gives 42, placing the age block at 360 - 12 - 42 = 306 so it ends 12 units from the
        // right edge.
        val timeWidth = (TextMeasurer.measureWidth(item.age(), 11.0f) + 12).coerceAtMost(96)
        // The type label's id replaces the item's trailing slug with a "-type-" segment.
        parent.addTextBlock("${itemId.removeSuffix("-$typeSlug")}-type-$typeSlug", item.typeLabel(), typeX, 7, itemWidth - typeX - timeWidth - 20, 20, TextStyle.Subtitle, typeTextColor, bindings.withPathPrefix("type"), scale, zIndex + 1, overflow = Overflow.Truncate, verticalAlignment = Alignment2.Center, fontSize = 11.0f)
        parent.addTextBlock("$itemId-age", item.age(), itemWidth - 12 - timeWidth, 7, timeWidth, 20, TextStyle.Meta, parent.palette().textMuted(), bindings.withPathPrefix("age"), scale, zIndex + 1, align = Alignment.End, overflow = Overflow.Truncate, verticalAlignment = Alignment2.Center, fontSize = 11.0f)

        var contentX = metaX
        // A blank actor skips the avatar and actor label, so the excerpt starts at the left margin
        // and uses the primary text color instead of the secondary one.
        if (item.actor().isNotBlank()) {
            val avatar = item.avatar()?.takeIf { it.isNotBlank() } ?: "asset.launcher.social.user-square"
            parent.image("$itemId-avatar") { child ->
                buildAvatar(avatar, scale, zIndex, bindings, child)
            }
            // The actor may use at most half of the body width left after the avatar column;
            // bodyWidth 268 gives (268 - 40) / 2 = 114.
            val maxActorWidth = (bodyWidth - 40) / 2
            val actorWidth = (TextMeasurer.measureSubtitleWidth(item.actor(), 13.0f) + 6).coerceAtMost(maxActorWidth)
            parent.addTextBlock("$itemId-actor", item.actor(), 34, 29, actorWidth, 22, TextStyle.Subtitle, parent.palette().textPrimary(), bindings.withPathPrefix("actor"), scale, zIndex + 1, overflow = Overflow.Truncate, verticalAlignment = Alignment2.Center, fontSize = 13.0f)
            // The excerpt starts 4 units after the actor label, which itself starts 6 units after
            // the 16-unit avatar at x 12.
            contentX = 34 + actorWidth + 4
        }

        // The floor of 1 keeps the excerpt width positive even if contentX reaches or passes
        // bodyWidth.
        val excerptAvailableWidth = (bodyWidth - contentX).coerceAtLeast(1)
        parent.addTextBlock("$itemId-excerpt", item.excerpt(), contentX, 29, excerptAvailableWidth, 22, TextStyle.Body, if (item.actor().isNotBlank()) parent.palette().textSecondary() else parent.palette().textPrimary(), bindings.withPathPrefix("excerpt"), scale, zIndex + 1, overflow = Overflow.Truncate, verticalAlignment = Alignment2.Center, fontSize = 13.0f)
        // The meta label may take at most half of the body width after the left margin; with
        // bodyWidth 268 that cap is 128.
        val metaLabelWidth = (TextMeasurer.measureWidth(item.meta(), 11.0f) + 12).coerceAtMost((bodyWidth - 12) / 2)
        parent.addTextBlock("$itemId-meta", item.meta(), 12, 53, metaLabelWidth, 18, TextStyle.Meta, parent.palette().textMuted(), bindings.withPathPrefix("meta"), scale, zIndex + 1, overflow = Overflow.Truncate, verticalAlignment = Alignment2.Center, fontSize = 11.0f)
        // Reasons start 6 units after the meta label and get bodyWidth - metaLabelWidth - 18
        // units, so they always end exactly at bodyWidth.
        layoutItemList(parent, "$itemId-reason", item.reasons(), 12 + metaLabelWidth + 6, 53, bodyWidth - metaLabelWidth - 18, 18, 11.0f, bindings.withPathPrefix("reasons"), scale, zIndex + 1, theme)
    }

    /**
     * The thumbnail is pinned 12 units from the right edge at y 31, spanning 72 by 40 units across
     * the lower two rows.
     */
    private fun buildThumbnail(imageAsset: String, width: Int, scale: Float, zIndex: Int, bindings: ComponentProps, parent: ComponentScope) {
        parent.source(TextValue.Factory.literal(imageAsset))
        parent.bounds { b ->
            b.x(boundUnit(width - 12 - 72, scale))
            b.y(boundUnit(31, scale))
            b.width(boundUnit(72, scale))
            b.height(boundUnit(40, scale))
        }
        parent.style { s ->
            s.fit(ImageFit.Cover)
            s.radius(6.0f * scale)
            s.zIndex(zIndex + 1)
        }
        parent.card { card ->
            card.applyTo(bindings.withPathPrefix("thumbnail", ComponentKind.Card, if (identifierPattern.matches(imageAsset)) imageAsset else null), ComponentKind.Card)
            card.fit(ImageFit.Cover)
        }
    }

    /**
     * The avatar is a 16-unit square at (12, 32), vertically centered on the actor row that spans
     * y 29 to 51.
     */
    private fun buildAvatar(imageAsset: String, scale: Float, zIndex: Int, bindings: ComponentProps, parent: ComponentScope) {
        parent.source(TextValue.Factory.literal(imageAsset))
        parent.bounds { b ->
            b.x(boundUnit(12, scale))
            b.y(boundUnit(32, scale))
            b.width(boundUnit(16, scale))
            b.height(boundUnit(16, scale))
        }
        parent.style { s ->
            s.fit(ImageFit.Contain)
            s.radius(3.0f * scale)
            s.zIndex(zIndex + 1)
        }
        parent.card { card ->
            card.applyTo(bindings.withPathPrefix("avatar", ComponentKind.Card, if (identifierPattern.matches(imageAsset)) imageAsset else null), ComponentKind.Card)
            card.fit(ImageFit.Contain)
            // Only the placeholder avatar is tinted.
            card.tinted(imageAsset == "asset.launcher.social.user-square")
        }
    }

    // The x position is read from a running offset shared with the caller.
    internal fun buildBadge(
        offsetX: Ref.IntRef,
        scale: Float,
        y: Int,
        width: Int,
        height: Int,
        color: Color,
        row: QueueRow,
        zIndex: Int,
        bindings: ComponentProps,
        key: String,
        parent: ComponentScope,
    ) {
        parent.bounds { b ->
            b.x(boundUnit(offsetX.element, scale))
            b.y(boundUnit(y, scale))
            b.width(boundUnit(width, scale))
            b.height(boundUnit(height, scale))
        }
        parent.style { s ->
            s.background(TextValue.Factory.literal(color))
            s.radius(6.0f * scale)
            // Selected rows get an accent-colored border and other rows a translucent palette
            // border, both 1 unit wide.
            s.border(if (row.selected()) withAlpha(s.palette().accentColor(), 85) else withAlpha(s.palette().borderColor(), 136), 1)
            s.zIndex(zIndex)
        }
        parent.card { card ->
            card.applyTo(bindings.withPathPrefix(key, ComponentKind.Badge), ComponentKind.Badge)
        }
    }

    internal fun buildTag(
        x: Int,
        scale: Float,
        y: Int,
        width: Int,
        color: Color,
        zIndex: Int,
        bindings: ComponentProps,
        parent: ComponentScope,
    ) {
        // Tags have a fixed 20-unit height; only x, y and width come from the caller.
        parent.bounds { b ->
            b.x(boundUnit(x, scale))
            b.y(boundUnit(y, scale))
            b.width(boundUnit(width, scale))
            b.height(boundUnit(20, scale))
        }
        parent.style { s ->
            s.background(TextValue.Factory.literal(color))
            s.radius(6.0f * scale)
            s.zIndex(zIndex)
        }
        parent.card { card ->
            card.applyTo(bindings, ComponentKind.Badge)
        }
    }

    /**
     * Draws an image as a size-by-size square, untinted, with a border style built from the single
     * given color.
     */
    internal fun buildPill(
        imageAsset: String,
        x: Int,
        scale: Float,
        y: Int,
        size: Int,
        zIndex: Int,
        bindings: ComponentProps,
        color: Color,
        parent: ComponentScope,
    ) {
        parent.source(TextValue.Factory.literal(imageAsset))
        parent.bounds { b ->
            b.x(boundUnit(x, scale))
            b.y(boundUnit(y, scale))
            b.width(boundUnit(size, scale))
            b.height(boundUnit(size, scale))
        }
        parent.style { s ->
            s.fit(ImageFit.Contain)
            s.zIndex(zIndex)
        }
        parent.card { card ->
            card.applyTo(bindings, ComponentKind.Badge)
            card.fit(ImageFit.Contain)
            card.tinted(false)
            card.borderStyle(BorderStyle(color, color))
        }
    }

    internal fun addIcon(
        action: Icon2,
        id: String,
        iconAsset: String,
        size: Int,
        bindings: ComponentProps,
        scale: Float,
        zIndex: Int,
        x: Int,
        y: Int,
        theme: Theme,
        tooltip: String,
        parent: ComponentScope,
    ) {
        // The card is a square size-by-size button with a 16-unit icon centered inside it.
        parent.onClick(action)
        parent.bounds { b ->
            b.x(boundUnit(x, scale))
            b.y(boundUnit(y, scale))
            b.width(boundUnit(size, scale))
            b.height(boundUnit(size, scale))
        }
        parent.style { s ->
            s.background(TextValue.Factory.literal(theme.colors().surface()))
            s.shadow(s.palette().shadowColor(), 0.08f, 0.14f)
            s.radius(10.0f * scale)
            s.border(theme.colors().outline(), 1)
            s.zIndex(zIndex)
        }
        parent.card { card ->
            card.applyTo(bindings, ComponentKind.Button)
            // A blank tooltip becomes a null label rather than an empty one.
            card.label(if (tooltip.isNotBlank()) tooltip else null)
        }
        val iconSize = 16
        // The icon offset is (size - 16) / 2 on both axes, so a 32-unit button places it at (8,
        // 8); sizes below 16 give a negative offset.
        parent.layoutLabel("$id-icon", iconAsset, (size - iconSize) / 2, (size - iconSize) / 2, iconSize, parent.palette().textSecondary(), bindings.withPathPrefix("icon"), scale, zIndex + 1)
    }

    internal fun addIconLabelAction(
        action: Icon2,
        iconAsset: String?,
        id: String,
        label: String,
        width: Int,
        bindings: ComponentProps,
        scale: Float,
        zIndex: Int,
        x: Int,
        y: Int,
        theme: Theme,
        parent: ComponentScope,
    ) {
        // The button is always 32 units high; the label block spans that full height and is
        // centered vertically.
        parent.onClick(action)
        parent.bounds { b ->
            b.x(boundUnit(x, scale))
            b.y(boundUnit(y, scale))
            b.width(boundUnit(width, scale))
            b.height(boundUnit(32, scale))
        }
        parent.style { s ->
            s.background(TextValue.Factory.literal(theme.colors().surface()))
            s.shadow(s.palette().shadowColor(), 0.08f, 0.14f)
            s.radius(10.0f * scale)
            s.border(theme.colors().outline(), 1)
            s.zIndex(zIndex)
        }
        parent.card { card ->
            card.applyTo(bindings, ComponentKind.Button)
            card.label(label)
        }
        // With an icon, the 14-unit icon at x 14 is followed by a 6-unit gap, so the label starts
        // at 34; without one it starts at the 14-unit padding.
        val labelX = if (iconAsset != null) 34 else 14
        if (iconAsset != null) {
            // The 14-unit icon at y 9 is vertically centered in the 32-unit button, since 9 + 7 =
            // 16.
            parent.layoutLabel("$id-icon", iconAsset, 14, 9, 14, parent.palette().textSecondary(), bindings.withPathPrefix("icon"), scale, zIndex + 1)
        }
        // The label keeps 12 units of right padding; a 120-unit button with an icon leaves 120 -
        // 34 - 12 = 74 for text, which is truncated beyond that.
        parent.addTextBlock("$id-label", label, labelX, 0, width - labelX - 12, 32, TextStyle.Subtitle, parent.palette().textPrimary(), bindings.withPathPrefix("label"), scale, zIndex + 1, overflow = Overflow.Truncate, verticalAlignment = Alignment2.Center, fontSize = 13.0f)
    }

    /*
     * Builds the bounds, style and card settings for the pieces of the case views: panels, rows,
     * dividers, step markers, option buttons with their icons and chevrons, checkboxes and badge
     * icons. Each element function fills a ComponentScope by passing lambdas to its bounds, style and
     * card builders, and each lambda calls a matching private helper. Every coordinate goes through
     * Dimensions.scaled with the caller's scale, so callers pass layout units. Foreground pieces
     * (images, icons, check marks) take layer + 1 so they sit above a base drawn at layer. Row and
     * step helpers read a shared Ref.IntRef, so they see the value it holds when the builder runs.
     */
    // Bounds, style and card settings for the tiles, rows, step markers, options, icons and badges of the case views.
    /**
     * Position and size take separate factors: x and y use scale, width and height use sizeScale.
     * With x = 10, scale = 2, width = 40 and sizeScale = 1, the element is placed at scaled(10, 2)
     * but keeps scaled(40, 1) as its width.
     */
    private fun insetBounds(x: Int, scale: Float, y: Int, width: Int, sizeScale: Float, height: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x, scale))
        bounds.y(Dimensions.scaled(y, scale))
        bounds.width(Dimensions.scaled(width, sizeScale))
        bounds.height(Dimensions.scaled(height, sizeScale))
    }

    /**
     * The z-index 181 keeps the panel just under the dividers, which use 182.
     */
    private fun panelStyle(ui: UiContext, scale: Float, style: StyleBuilder) {
        style.background(Value.literal(ui.surfaces.panel))
        style.radius(24.0f * scale)
        style.border(ui.surfaces.outline, 1)
        style.zIndex(181)
    }

    /**
     * The entry id is set after binding, so it is the last id given to the card.
     */
    private fun entryCard(context: CardContext, entry: CardEntry, card: CardBuilder) {
        CardBindings.bind(card, context)
        card.id(entry.id)
    }

    // The row offset is read when the bounds are built, not when the row is declared.
    private fun rowBounds(scale: Float, rowOffset: Ref.IntRef, width: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(24, scale))
        bounds.y(Dimensions.scaled(rowOffset.element + 28, scale))
        bounds.width(Dimensions.scaled(width, scale))
        bounds.height(Dimensions.scaled(38, scale))
    }

    /**
     * Same vertical placement as rowBounds (offset + 28, height 38), but the caller also picks the
     * x, so several cells can share one row line.
     */
    private fun rowCellBounds(x: Int, scale: Float, rowOffset: Ref.IntRef, width: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x, scale))
        bounds.y(Dimensions.scaled(rowOffset.element + 28, scale))
        bounds.width(Dimensions.scaled(width, scale))
        bounds.height(Dimensions.scaled(38, scale))
    }

    /**
     * The 24-unit left inset plus a width of panelWidth - 48 leaves an equal 24-unit margin on the
     * right. For panelWidth = 400 the row spans from 24 to 376.
     */
    private fun fullRowBounds(scale: Float, rowOffset: Ref.IntRef, panelWidth: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(24, scale))
        bounds.y(Dimensions.scaled(rowOffset.element + 28, scale))
        bounds.width(Dimensions.scaled(panelWidth - 48, scale))
        bounds.height(Dimensions.scaled(38, scale))
    }

    /**
     * Starts 2 units higher than the standard row (offset + 26) and is 84 units tall instead of
     * 38, for content that needs more height.
     */
    private fun tallRowBounds(scale: Float, rowOffset: Ref.IntRef, panelWidth: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(24, scale))
        bounds.y(Dimensions.scaled(rowOffset.element + 26, scale))
        bounds.width(Dimensions.scaled(panelWidth - 48, scale))
        bounds.height(Dimensions.scaled(84, scale))
    }

    /**
     * A one-unit-high rule with the same 24-unit side margins as fullRowBounds, drawn in the
     * outline color.
     */
    private fun dividerElement(scale: Float, y: Int, panelWidth: Int, ui: UiContext, element: ComponentScope) {
        element.bounds { dividerBounds(scale, y, panelWidth, it) }
        element.style { dividerStyle(ui, it) }
    }

    private fun dividerBounds(scale: Float, y: Int, panelWidth: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(24, scale))
        bounds.y(Dimensions.scaled(y, scale))
        bounds.width(Dimensions.scaled(panelWidth - 48, scale))
        bounds.height(Dimensions.scaled(1, scale))
    }

    private fun dividerStyle(ui: UiContext, style: StyleBuilder) {
        style.background(Value.literal(ui.surfaces.outline))
        style.zIndex(182)
    }

    /**
     * Sets no height here, so the height comes from whatever the builder does when none is given.
     */
    private fun widthOnlyBounds(x: Int, scale: Float, y: Int, width: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x, scale))
        bounds.y(Dimensions.scaled(y, scale))
        bounds.width(Dimensions.scaled(width, scale))
    }

    /**
     * Places an image inside a tile at (x, y) of the given height. The card is bound to a child
     * context named "image" that is keyed by the asset, and the image draws at layer + 1 so it
     * sits over the tile.
     */
    private fun imageTileElement(
        asset: String,
        x: Int,
        scale: Float,
        y: Int,
        height: Int,
        layer: Int,
        context: CardContext,
        element: ComponentScope,
    ) {
        element.image(Value.literal(asset))
        element.bounds { imageTileBounds(x, scale, y, height, it) }
        element.style { imageStyle(layer, it) }
        element.card { imageTileCard(context, asset, it) }
    }

    /**
     * Insets the image 8 units from the left and 6 from the top and bottom, at a fixed width of
     * 48. For height = 60 the image is 48 tall and spans y + 6 to y + 54.
     */
    private fun imageTileBounds(x: Int, scale: Float, y: Int, height: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x + 8, scale))
        bounds.y(Dimensions.scaled(y + 6, scale))
        bounds.width(Dimensions.scaled(48, scale))
        bounds.height(Dimensions.scaled(height - 12, scale))
    }

    private fun imageStyle(layer: Int, style: StyleBuilder) {
        style.imageFit(ImageFit.Contain)
        style.zIndex(layer + 1)
    }

    private fun imageTileCard(context: CardContext, asset: String, card: CardBuilder) {
        CardBindings.bind(card, CardBindings.child(context, "image", ComponentKind.Card, asset), ComponentKind.Card)
        card.imageFit(ImageFit.Contain)
    }

    /**
     * Same as widthOnlyBounds: x, y and width only, with no height.
     */
    private fun columnBounds(x: Int, scale: Float, y: Int, width: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x, scale))
        bounds.y(Dimensions.scaled(y, scale))
        bounds.width(Dimensions.scaled(width, scale))
    }

    /**
     * stepX is read when the bounds are built, so the caller can move it between steps and each
     * dot takes the position current at that time.
     */
    private fun stepDotElement(
        stepX: Ref.IntRef,
        scale: Float,
        y: Int,
        step: Int,
        currentStep: Int,
        ui: UiContext,
        layer: Int,
        element: ComponentScope,
    ) {
        element.bounds { stepDotBounds(stepX, scale, y, it) }
        element.style { stepDotStyle(step, currentStep, ui, scale, layer, it) }
    }

    /**
     * The dot is a 24 by 24 square. With the 12 * scale radius in stepDotStyle it renders as a
     * circle.
     */
    private fun stepDotBounds(stepX: Ref.IntRef, scale: Float, y: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(stepX.element, scale))
        bounds.y(Dimensions.scaled(y, scale))
        bounds.width(Dimensions.scaled(24, scale))
        bounds.height(Dimensions.scaled(24, scale))
    }

    /**
     * Only the dot whose step equals currentStep gets the active accent, at alpha 40. Every other
     * dot, before or after it, uses the inactive accent.
     */
    private fun stepDotStyle(step: Int, currentStep: Int, ui: UiContext, scale: Float, layer: Int, style: StyleBuilder) {
        style.background(Value.literal(if (step == currentStep) Colors.withAlpha(ui.accents.active, 40) else ui.accents.inactive))
        style.radius(12.0f * scale)
        style.zIndex(layer)
    }

    private fun stepLineElement(
        stepX: Ref.IntRef,
        dotSize: Int,
        scale: Float,
        y: Int,
        width: Int,
        ui: UiContext,
        layer: Int,
        element: ComponentScope,
    ) {
        element.bounds { stepLineBounds(stepX, dotSize, scale, y, width, it) }
        element.style { stepLineStyle(ui, layer, it) }
    }

    /**
     * The line starts 12 units after the dot's right edge and sits at y + 11 with height 2, so it
     * is centred on the 24-unit dot. For stepX = 100 and dotSize = 24 it begins at 136.
     */
    private fun stepLineBounds(stepX: Ref.IntRef, dotSize: Int, scale: Float, y: Int, width: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(stepX.element + dotSize + 12, scale))
        bounds.y(Dimensions.scaled(y + 11, scale))
        bounds.width(Dimensions.scaled(width, scale))
        bounds.height(Dimensions.scaled(2, scale))
    }

    private fun stepLineStyle(ui: UiContext, layer: Int, style: StyleBuilder) {
        style.background(Value.literal(ui.accents.inactive))
        style.zIndex(layer)
    }

    /**
     * Builds a button with empty text and neutral tone in its normal, hovered and pressed states.
     * The visible content comes from separate icon and chevron elements. Clicks go to
     * option.onSelect, and option.disabled switches the button off.
     */
    private fun optionElement(
        option: OptionItem,
        x: Int,
        scale: Float,
        y: Int,
        width: Int,
        fill: Color,
        theme: Theme,
        highlightSelected: Boolean,
        ui: UiContext,
        layer: Int,
        context: CardContext,
        element: ComponentScope,
    ) {
        element.text(Value.literal(""))
        element.tone(Tone.Neutral)
        element.hoverTone(Tone.Neutral)
        element.pressedTone(Tone.Neutral)
        element.size(ButtonSize.Normal)
        element.onClick(option.onSelect)
        element.disabled(Value.literal(option.disabled))
        element.bounds { optionBounds(x, scale, y, width, it) }
        element.style { optionStyle(fill, theme, scale, highlightSelected, option, ui, layer, it) }
        element.card { optionCard(context, option, it) }
    }

    private fun optionBounds(x: Int, scale: Float, y: Int, width: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x, scale))
        bounds.y(Dimensions.scaled(y, scale))
        bounds.width(Dimensions.scaled(width, scale))
        bounds.height(Dimensions.scaled(58, scale))
    }

    /**
     * The border takes the theme accent only when highlightSelected is on and the option is
     * selected. In every other case it uses the outline color, so a selected option looks like the
     * others when highlighting is off.
     */
    private fun optionStyle(
        fill: Color,
        theme: Theme,
        scale: Float,
        highlightSelected: Boolean,
        option: OptionItem,
        ui: UiContext,
        layer: Int,
        style: StyleBuilder,
    ) {
        style.background(Value.literal(fill))
        style.shadow(theme.shadowColor, 0.06f, 0.12f)
        style.radius(16.0f * scale)
        style.border(if (highlightSelected && option.selected) theme.accent else ui.surfaces.outline, 1)
        style.zIndex(layer)
    }

    /**
     * Binds the card as a button and keys it with option.key, which lets the card tell options
     * apart by selection.
     */
    private fun optionCard(context: CardContext, option: OptionItem, card: CardBuilder) {
        CardBindings.bind(card, context, ComponentKind.Button, InteractionKind.Button)
        card.selectionKey(option.key)
    }

    /**
     * A null iconAsset falls back to the flag asset. optionIconCard repeats the same fallback, so
     * both must change together or the image and its card key will differ.
     */
    private fun optionIconElement(
        option: OptionItem,
        x: Int,
        scale: Float,
        y: Int,
        theme: Theme,
        layer: Int,
        context: CardContext,
        element: ComponentScope,
    ) {
        element.image(Value.literal(option.iconAsset ?: "asset.launcher.ui.flag"))
        element.bounds { optionIconBounds(x, scale, y, it) }
        element.style { optionIconStyle(theme, layer, it) }
        element.card { optionIconCard(context, option, it) }
    }

    /**
     * The 24-unit icon sits 18 units in from the option's left edge. At y + 17 it is centred in
     * the 58-unit option height (17 + 24 + 17 = 58).
     */
    private fun optionIconBounds(x: Int, scale: Float, y: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x + 18, scale))
        bounds.y(Dimensions.scaled(y + 17, scale))
        bounds.width(Dimensions.scaled(24, scale))
        bounds.height(Dimensions.scaled(24, scale))
    }

    private fun optionIconStyle(theme: Theme, layer: Int, style: StyleBuilder) {
        style.tint(Value.literal(theme.iconColor))
        style.imageFit(ImageFit.Contain)
        style.zIndex(layer + 1)
    }

    /**
     * Binds a Badge child context named "icon", keyed by the same asset the element shows, and
     * marks the card non-interactive.
     */
    private fun optionIconCard(context: CardContext, option: OptionItem, card: CardBuilder) {
        val kind = ComponentKind.Badge
        val asset = option.iconAsset ?: "asset.launcher.ui.flag"
        CardBindings.bind(card, CardBindings.child(context, "icon", kind, asset), ComponentKind.Badge)
        card.imageFit(ImageFit.Contain)
        card.interactive(false)
    }

    private fun chevronElement(
        x: Int,
        width: Int,
        scale: Float,
        y: Int,
        theme: Theme,
        layer: Int,
        context: CardContext,
        element: ComponentScope,
    ) {
        element.image(Value.literal("asset.launcher.ui.chevron-right"))
        element.bounds { chevronBounds(x, width, scale, y, it) }
        element.style { chevronStyle(theme, layer, it) }
        element.card { chevronCard(context, it) }
    }

    /**
     * The 16-unit chevron ends 20 units before the option's right edge (width - 36 + 16). At y +
     * 21 it is vertically centred in the 58-unit option (21 + 16 + 21 = 58).
     */
    private fun chevronBounds(x: Int, width: Int, scale: Float, y: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x + width - 36, scale))
        bounds.y(Dimensions.scaled(y + 21, scale))
        bounds.width(Dimensions.scaled(16, scale))
        bounds.height(Dimensions.scaled(16, scale))
    }

    private fun chevronStyle(theme: Theme, layer: Int, style: StyleBuilder) {
        style.tint(Value.literal(theme.mutedIconColor))
        style.imageFit(ImageFit.Contain)
        style.zIndex(layer + 1)
    }

    /**
     * Like the option icon, the chevron is bound as a non-interactive Badge child, here named
     * "chevron".
     */
    private fun chevronCard(context: CardContext, card: CardBuilder) {
        CardBindings.bind(
            card,
            CardBindings.child(context, "chevron", ComponentKind.Badge, "asset.launcher.ui.chevron-right"),
            ComponentKind.Badge,
        )
        card.imageFit(ImageFit.Contain)
        card.interactive(false)
    }

    /**
     * Draws only the box. The tick is a separate checkMarkElement that the caller adds at the same
     * x and y when checked.
     */
    private fun checkboxElement(
        x: Int,
        scale: Float,
        y: Int,
        checked: Boolean,
        theme: Theme,
        ui: UiContext,
        layer: Int,
        context: CardContext,
        element: ComponentScope,
    ) {
        element.bounds { checkboxBounds(x, scale, y, it) }
        element.style { checkboxStyle(checked, theme, ui, scale, layer, it) }
        element.card { checkboxCard(context, it) }
    }

    private fun checkboxBounds(x: Int, scale: Float, y: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x, scale))
        bounds.y(Dimensions.scaled(y, scale))
        bounds.width(Dimensions.scaled(24, scale))
        bounds.height(Dimensions.scaled(24, scale))
    }

    /**
     * When checked, the fill and the border both use the accent. When unchecked, the box uses the
     * panel surface with an outline border.
     */
    private fun checkboxStyle(checked: Boolean, theme: Theme, ui: UiContext, scale: Float, layer: Int, style: StyleBuilder) {
        style.background(Value.literal(if (checked) theme.accent else ui.surfaces.panel))
        style.radius(6.0f * scale)
        style.border(if (checked) theme.accent else ui.surfaces.outline, 1)
        style.zIndex(layer)
    }

    private fun checkboxCard(context: CardContext, card: CardBuilder) {
        CardBindings.bind(card, context)
    }

    private fun checkMarkElement(
        x: Int,
        scale: Float,
        y: Int,
        theme: Theme,
        layer: Int,
        context: CardContext,
        element: ComponentScope,
    ) {
        element.image(Value.literal("asset.launcher.ui.check"))
        element.bounds { checkMarkBounds(x, scale, y, it) }
        element.style { checkMarkStyle(theme, layer, it) }
        element.card { checkMarkCard(context, it) }
    }

    /**
     * A 20-unit mark offset by 2 units on each axis is centred inside the 24-unit checkbox.
     */
    private fun checkMarkBounds(x: Int, scale: Float, y: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x + 2, scale))
        bounds.y(Dimensions.scaled(y + 2, scale))
        bounds.width(Dimensions.scaled(20, scale))
        bounds.height(Dimensions.scaled(20, scale))
    }

    /**
     * The mark draws at layer + 1, so it stays above a checkbox at the same layer.
     */
    private fun checkMarkStyle(theme: Theme, layer: Int, style: StyleBuilder) {
        // Opaque black when the theme defines no accent ink.
        style.tint(Value.literal(theme.color(ColorRole.AccentInk, 4278190080L)))
        style.imageFit(ImageFit.Contain)
        style.zIndex(layer + 1)
    }

    /**
     * Bound as a non-interactive Badge child named "check", keyed by the check asset.
     */
    private fun checkMarkCard(context: CardContext, card: CardBuilder) {
        CardBindings.bind(
            card,
            CardBindings.child(context, "check", ComponentKind.Badge, "asset.launcher.ui.check"),
            ComponentKind.Badge,
        )
        card.imageFit(ImageFit.Contain)
        card.interactive(false)
    }

    /**
     * A rounded panel at the caller's position and size, filled with the given color and outlined.
     * It draws at layer, so pieces placed at layer + 1 appear over it.
     */
    private fun panelElement(
        x: Int,
        scale: Float,
        y: Int,
        width: Int,
        height: Int,
        fill: Color,
        ui: UiContext,
        layer: Int,
        context: CardContext,
        element: ComponentScope,
    ) {
        element.bounds { panelBounds(x, scale, y, width, height, it) }
        element.style { filledPanelStyle(fill, scale, ui, layer, it) }
        element.card { panelCard(context, it) }
    }

    private fun panelBounds(x: Int, scale: Float, y: Int, width: Int, height: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x, scale))
        bounds.y(Dimensions.scaled(y, scale))
        bounds.width(Dimensions.scaled(width, scale))
        bounds.height(Dimensions.scaled(height, scale))
    }

    private fun filledPanelStyle(fill: Color, scale: Float, ui: UiContext, layer: Int, style: StyleBuilder) {
        style.background(Value.literal(fill))
        style.radius(16.0f * scale)
        style.border(ui.surfaces.outline, 1)
        style.zIndex(layer)
    }

    private fun panelCard(context: CardContext, card: CardBuilder) {
        CardBindings.bind(card, context)
    }

    /**
     * Sets the asset and image mode directly. The highlighted flag goes to both the style and the
     * card helpers, so both the look and the card binding can depend on it.
     */
    private fun badgeIconElement(
        asset: String,
        mode: ImageMode,
        x: Int,
        scale: Float,
        y: Int,
        highlighted: Boolean,
        theme: Theme,
        layer: Int,
        context: CardContext,
        element: ComponentScope,
    ) {
        element.image(Value.literal(asset))
        element.imageMode(mode)
        element.bounds { badgeIconBounds(x, scale, y, it) }
        element.style { badgeIconStyle(highlighted, theme, layer, it) }
        element.card { badgeIconCard(context, asset, highlighted, it) }
    }
}
