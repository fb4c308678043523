/*
 * Builds the evidence panel of a report detail view as UI nodes in a ComponentScope, showing a
 * chat-style message list, a plain post, or a post split into sections. Each kind has a layout or
 * measuring pass that computes unscaled vertical positions from text measurement, and a render
 * pass that places boxes, text and images at those positions multiplied by scale. cardHeight and
 * renderMessages pick the evidence kind in the same order, so the reported height matches what is
 * drawn. The render pass wraps the content in a scroll container whose offset is bound to a key
 * built from the state and evidence ids. Section measurement and section rendering repeat the same
 * arithmetic and must change together. visibleVideoStage later finds the overlay box drawn over a
 * featured image and checks that it lies whole inside its scroll viewports.
 */
@file:JvmName("ReportDetailRenderer")

package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.ClickAction
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.UiNode
import gg.telvavio.ui.UiTree
import gg.telvavio.ui.VerticalAlign
import gg.telvavio.ui.components.CaseCards.contentWidth

/**
 * Returns the unscaled content height for whichever evidence the state carries. Message evidence
 * is checked before post evidence, just as renderMessages does, so the size matches what is drawn.
 * Null means the state has neither kind, and in that case nothing is rendered.
 */
fun cardHeight(state: DecisionState, width: Int): Int? {
    state.messageEvidence()?.let { evidence -> return layoutMessages(evidence, width).totalHeight() }
    state.postEvidence()?.let { evidence ->
        return if (evidence.sections().isNotEmpty()) {
            // Sectioned posts use a separate measurement that mirrors renderPostLayoutSections
            // instead of the plain post layout.
            measureSectionsLayout(evidence, width)
        } else {
            layoutPost(evidence, width).totalHeight()
        }
    }
    return null
}

/**
 * Height of wrapped text, computed as line count times lineHeight. Wrapping is measured at 95% of
 * the width, never under 40, and at least one line is counted. Blank text still reserves one line.
 * Example: width 300, 14pt, 20-unit lines wraps at 285; if that gives 3 lines, the result is 60.
 */
private fun measureTextHeight(text: String, width: Int, fontSize: Float, lineHeight: Int): Int =
    if (text.isBlank()) lineHeight else TextMeasurer.countWrappedLines(
        text,
        (width * 0.95).coerceAtLeast(40.0),
        fontSize,
    ).coerceAtLeast(1) * lineHeight

/**
 * Wraps content in a vertically scrolling container at the given unscaled rectangle. The offset is
 * bound to scrollKey with initialScroll as its starting value, which is how a saved or computed
 * position is applied. contentHeight is in unscaled units and is multiplied by scale here, as are
 * the scroll step and the scrollbar width.
 */
private fun addScrollArea(
    scope: ComponentScope,
    id: String,
    name: String,
    scrollKey: String,
    initialScroll: Float,
    contentHeight: Int,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    drawOrder: Int,
    content: (ComponentScope) -> Unit,
) {
    scope.scrollContainer(id) {
        bounds {
            left(scaled(x, scale))
            top(scaled(y, scale))
            width(scaled(width, scale))
            height(scaled(height, scale))
        }
        scroll {
            vertical(true)
            offset(TextValue.binding(scrollKey, initialScroll))
        }
        style {
            zIndex(drawOrder)
        }
        meta {
            // Props get the name as a path prefix and the list kind, so the scroll container is
            // addressed separately from the card it sits in.
            applyProps(props.withPathPrefix(name, ComponentKind.List), ComponentKind.List)
            scrollHeight(contentHeight * scale)
            showScrollbar(true)
            scrollStep(18.0f)
            scaledScrollStep(18.0f * scale)
            scrollbarWidth(2.0f * scale)
        }
        // Runs the caller's renderer inside the container. Every caller lays its content out from
        // 0,0 at the same width, not from x and y.
        content(this)
    }
}

/**
 * Draws the outlined evidence box and its scrollable content for the same evidence kind that
 * cardHeight measures. Scroll keys include both the slugified state id and the slugified evidence
 * id, so each piece of evidence keeps its own position. A saved scroll value from the state always
 * wins over any computed starting offset.
 */
fun renderMessages(
    scope: ComponentScope,
    id: String,
    state: DecisionState,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    drawOrder: Int,
    theme: Theme,
) {
    val stateKey = state.id().slugify()
    val messageEvidence = state.messageEvidence()
    if (messageEvidence != null) {
        // Evidence ids are the caller's id plus the slugified evidence id. All child ids, and the
        // lookup in visibleVideoStage, build on this form.
        val evidenceId = id + "-" + messageEvidence.id().slugify()
        val evidenceProps = props.withPathPrefix(messageEvidence.id().slugify(), ComponentKind.Card)
        val layout = layoutMessages(messageEvidence, width)
        CaseCards.addResultBox(scope, evidenceId, x, y, width, height, evidenceProps, scale, drawOrder, theme, scope.palette().outline())
        // Scroll so that the first highlighted message is visible when it lies below the fold.
        val highlighted = layout.slots().firstOrNull { it.message().isHighlighted() }
        // Auto-scroll applies only when a highlighted message exists and the content is taller
        // than the box. If that row already ends inside the box, no scroll is needed. Otherwise
        // the offset puts the row's top 8 units below the box top, clamped so the view never
        // passes the end. Example: content 600, box 300, row at 420 and 80 tall: 500 exceeds 300,
        // and min(412, 300) gives 300.
        val autoScroll = if (highlighted != null && layout.totalHeight() > height) {
            if (highlighted.top() + highlighted.rowHeight() <= height) {
                0
            } else {
                minOf(highlighted.top() - 8, layout.totalHeight() - height)
            }
        } else {
            0
        }
        val scrollKey = "reporting.detail.$stateKey.evidence.${messageEvidence.id().slugify()}.scrollY"
        // autoScroll is in unscaled units, so it is multiplied by scale before it seeds the
        // binding. The message content is drawn one draw order above the box.
        addScrollArea(
            scope,
            evidenceId + "-messages",
            "messages.scroll",
            scrollKey,
            state.savedScrollY() ?: (autoScroll * scale),
            layout.totalHeight(),
            evidenceProps,
            x,
            y,
            width,
            height,
            scale,
            drawOrder + 1,
        ) { renderMessagesInner(it, evidenceId, messageEvidence, layout, evidenceProps, width, scale, drawOrder + 1, theme) }
        // Returning here means post evidence is ignored whenever message evidence exists.
        return
    }
    // With neither kind present nothing is drawn, which matches the null height from cardHeight.
    val postEvidence = state.postEvidence() ?: return
    val evidenceId = id + "-" + postEvidence.id().slugify()
    val evidenceProps = props.withPathPrefix(postEvidence.id().slugify(), ComponentKind.Card)
    CaseCards.addResultBox(scope, evidenceId, x, y, width, height, evidenceProps, scale, drawOrder, theme, scope.palette().outline())
    val scrollKey = "reporting.detail.$stateKey.evidence.${postEvidence.id().slugify()}.scrollY"
    // Posts with sections use the section renderer and its mirrored height. Other posts build one
    // PostLayout, which both the scroll height and renderPost read, so the two cannot disagree.
    // Posts never auto-scroll and start at 0 unless a saved value exists.
    if (postEvidence.sections().isNotEmpty()) {
        addScrollArea(
            scope,
            evidenceId + "-sections-scroll",
            "sections.scroll",
            scrollKey,
            state.savedScrollY() ?: 0.0f,
            measureSectionsLayout(postEvidence, width),
            evidenceProps,
            x,
            y,
            width,
            height,
            scale,
            drawOrder + 1,
        ) { renderPostLayoutSections(it, evidenceId, postEvidence, evidenceProps, width, scale, drawOrder + 1, theme) }
    } else {
        val layout = layoutPost(postEvidence, width)
        addScrollArea(
            scope,
            evidenceId + "-body-scroll",
            "body.scroll",
            scrollKey,
            state.savedScrollY() ?: 0.0f,
            layout.totalHeight(),
            evidenceProps,
            x,
            y,
            width,
            height,
            scale,
            drawOrder + 1,
        ) { renderPost(it, evidenceId, postEvidence, layout, evidenceProps, width, scale, drawOrder + 1, theme) }
    }
}

/**
 * Lays out one header row from both ends. An optional copy button is placed at the right edge
 * first and shrinks the free space. The lock icon, heading and staff badge then go left to right,
 * and the capture time fills whatever remains on the right.
 */
fun renderEvidenceMeta(
    scope: ComponentScope,
    id: String,
    state: DecisionState,
    props: ComponentProps,
    y: Int,
    width: Int,
    scale: Float,
    drawOrder: Int,
    theme: Theme,
) {
    var right = width
    val copyAction = state.copyAction()
    if (copyAction != null) {
        // addOptionalLabelRow receives the current right edge. Its return value plus a 12-unit gap
        // is subtracted from that edge, so later items stop short of the button.
        right -= scope.layoutButton(
            id + "-evidence-copy",
            state.copyLabel(),
            copyAction,
            "asset.launcher.ui.copy",
            right,
            y - 4,
            props.withPathPrefix("evidence.copy", ComponentKind.Button),
            scale,
            drawOrder + 1,
            theme,
        ) + 12
    }
    var headingX = 0
    // Restricted states show a 16-unit lock icon at the left and push the heading right by 22,
    // which is the icon plus a 6-unit gap.
    if (state.isRestricted()) {
        scope.layoutLabel(
            id + "-evidence-lock",
            "asset.launcher.theme.dawn-ui.icon.lock",
            0,
            y + 4,
            16,
            scope.palette().textSecondary(),
            props.withPathPrefix("evidence.lock"),
            scale,
            drawOrder + 1,
        )
        headingX = 22
    }
    // Heading width is the measured title plus 12, capped so that 120 units stay free to its
    // right, but the cap never drops below 80. Example: right 600 with the lock gives a cap of
    // 458, so a title measuring 200 gets 212.
    val headingWidth =
        (TextMeasurer.measureSemiBold(state.title(), 15.0f) + 12).coerceAtMost((right - headingX - 120).coerceAtLeast(80))

    scope.addTextBlock(
        id + "-evidence-heading",
        state.title(),
        headingX,
        y,
        headingWidth,
        24,
        TextStyle.Subtitle,
        scope.palette().textPrimary(),
        props.withPathPrefix("evidence.heading"),
        scale,
        drawOrder + 1,
        overflow = Overflow.Truncate,
        verticalAlign = VerticalAlign.Center,
        fontSize = 15.0f,
    )
    var usedWidth = headingX + headingWidth
    // The staff badge appears only together with the lock, directly after the heading. Its width
    // plus an 8-unit gap advances usedWidth.
    if (state.isRestricted() && state.staffLabel().isNotBlank()) {
        usedWidth += addLabelRow(
            scope,
            id + "-evidence-staff",
            state.staffLabel(),
            usedWidth,
            y + 3,
            scope.palette().textSecondary(),
            scope.palette().badgeBackground(),
            props.withPathPrefix("evidence.staff"),
            scale,
            drawOrder + 1,
        ) + 8
    }
    // The capture time gets the space between usedWidth and the right edge, less 8, and is
    // right-aligned. It is dropped entirely when that space is 40 or less rather than squeezed.
    val capturedWidth = (right - usedWidth - 8).coerceAtLeast(0)
    if (capturedWidth > 40 && state.capturedAt().isNotBlank()) {
        scope.addTextBlock(
            id + "-evidence-captured",
            state.capturedAt(),
            right - capturedWidth,
            y,
            capturedWidth,
            24,
            TextStyle.Meta,
            scope.palette().textMuted(),
            props.withPathPrefix("evidence.captured"),
            scale,
            drawOrder + 1,
            textAlign = Alignment.End,
            overflow = Overflow.Truncate,
            verticalAlign = VerticalAlign.Center,
            fontSize = 12.0f,
        )
    }
}

/**
 * Draws a rounded pill badge sized to its text: the measured semibold 11pt width plus 18, and 18
 * units high. The text sits 8 in from the left, is labelWidth minus 14 wide, and truncates.
 * Returns the unscaled width so callers can advance a cursor past the badge.
 */
private fun addLabelRow(
    scope: ComponentScope,
    id: String,
    text: String,
    x: Int,
    y: Int,
    textColor: Color,
    fillColor: Color,
    props: ComponentProps,
    scale: Float,
    drawOrder: Int,
): Int {
    val labelWidth = TextMeasurer.measureSemiBold(text, 11.0f) + 18
    scope.box(id) {
        bounds {
            left(scaled(x, scale))
            top(scaled(y, scale))
            width(scaled(labelWidth, scale))
            height(scaled(18, scale))
        }
        style {
            background(TextValue.literal(fillColor))
            cornerRadius(6.0f * scale)
            zIndex(drawOrder)
        }
        meta {
            applyProps(props, ComponentKind.Badge)
        }
    }
    scope.addTextBlock(
        id + "-label",
        text,
        x + 8,
        y,
        labelWidth - 14,
        18,
        TextStyle.Subtitle,
        textColor,
        props.withPathPrefix("label"),
        scale,
        drawOrder + 1,
        overflow = Overflow.Truncate,
        verticalAlign = VerticalAlign.Center,
        fontSize = 11.0f,
    )
    return labelWidth
}

/**
 * Draws a fixed 32 by 32 avatar image that runs the action when clicked. A null avatar is passed
 * to resolveAvatarAsset as an empty string.
 */
private fun addAvatarButton(
    scope: ComponentScope,
    id: String,
    avatar: String?,
    action: ClickAction?,
    props: ComponentProps,
    x: Int,
    y: Int,
    scale: Float,
    drawOrder: Int,
) {
    val asset = resolveAvatarAsset(avatar ?: "")
    scope.image(id) {
        source(TextValue.literal(asset))
        onClick(action)
        bounds {
            left(scaled(x, scale))
            top(scaled(y, scale))
            width(scaled(32, scale))
            height(scaled(32, scale))
        }
        style {
            fit(ImageFit.Contain)
            cornerRadius(6.0f * scale)
            zIndex(drawOrder)
        }
        meta {
            // The resolved asset is attached to the props path only when it matches assetKeyRegex;
            // other sources are passed as null.
            applyProps(
                props.withPathPrefix("avatar", ComponentKind.Card, if (assetKeyRegex().matches(asset)) asset else null),
                ComponentKind.Card,
            )
            fit(ImageFit.Contain)
            // Marks the image as a fallback exactly when resolution produced the generic
            // user-square asset.
            fallbackImage(asset == "asset.launcher.social.user-square")
        }
    }
}

/**
 * Draws a single 18-unit row made of the name, an optional tag badge and meta text, each placed
 * after the one before. The row spans width starting at x, so the meta text gets whatever is left
 * at the right end.
 */
private fun addAuthorLine(
    scope: ComponentScope,
    id: String,
    name: String,
    nameColor: Color,
    action: ClickAction?,
    tag: String,
    meta: String,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    scale: Float,
    drawOrder: Int,
    theme: Theme,
    metaId: String = "$id-meta",
) {
    val accent = theme.colors().accent()
    // Name width is the measured text plus 6, capped at 60% of the row, but the cap never drops
    // below 60. Example: a 324-wide row gives a cap of 194.
    val nameWidth =
        (TextMeasurer.measureSemiBold(name, 13.0f) + 6).coerceAtMost((width * 0.6f).toInt().coerceAtLeast(60))
    // A clickable name is not selectable and takes the accent colour on hover. A name without an
    // action stays selectable and has no hover colour.
    scope.addTextBlock(
        id,
        name,
        x,
        y,
        nameWidth,
        18,
        TextStyle.Subtitle,
        nameColor,
        props.withPathPrefix("author"),
        scale,
        drawOrder,
        overflow = Overflow.Truncate,
        onClick = action,
        verticalAlign = VerticalAlign.Center,
        selectable = action == null,
        hoverColor = if (action != null) accent else null,
        fontSize = 13.0f,
    )
    var cursor = x + nameWidth + 6
    if (tag.isNotBlank()) {
        cursor += addLabelRow(
            scope,
            "$id-tag",
            tag,
            cursor,
            y,
            accent,
            withAlpha(accent, 41),
            props.withPathPrefix("tag"),
            scale,
            drawOrder,
        ) + 8
    }
    // Meta width runs from the cursor to the row's right end. Under 25 units the meta is left out
    // rather than truncated to nothing.
    val metaWidth = x + width - cursor
    if (meta.isNotBlank() && metaWidth > 24) {
        scope.addTextBlock(
            metaId,
            meta,
            cursor,
            y,
            metaWidth,
            18,
            TextStyle.Meta,
            scope.palette().textMuted(),
            props.withPathPrefix("meta"),
            scale,
            drawOrder,
            overflow = Overflow.Truncate,
            verticalAlign = VerticalAlign.Center,
            fontSize = 11.0f,
        )
    }
}

/**
 * Width of the message text column. Content starts at x 60, to the right of the 32-unit avatar
 * drawn at x 16, and keeps a 16-unit right margin; the width is never below 80. Example: width 400
 * gives 324.
 */
private fun messageContentWidth(width: Int): Int = (width - 60 - 16).coerceAtLeast(80)

/**
 * Computes every vertical position for the message list, in unscaled units, before anything is
 * drawn. renderMessagesInner must place items at exactly these offsets. cardHeight and the scroll
 * height both use totalHeight.
 */
private fun layoutMessages(evidence: CaseEvidence, width: Int): MessageLayout {
    val textWidth = messageContentWidth(width)
    var cursor = 6
    // A day label reserves a 28-unit band above the list.
    if (evidence.dayLabel().isNotBlank()) cursor += 28

    // Only the first six messages are laid out, and only those are drawn.
    val messages = evidence.messages().take(6)
    var noticeY = -1
    var noticeHeight = 0
    // The notice is shown only in place of an empty list, 8 units below the cursor. It is measured
    // at 13pt with 19-unit lines and its 16-unit side insets. Otherwise noticeY stays -1, which
    // the renderer checks.
    if (messages.isEmpty() && evidence.notice().isNotBlank()) {
        noticeY = cursor + 8
        noticeHeight = measureTextHeight(evidence.notice(), width - 32, 13.0f, 19)
        cursor = noticeY + noticeHeight + 8
    }

    val slots = messages.map { message ->
        val bodyHeight = measureTextHeight(message.text(), textWidth, 14.0f, 20)
        // Row height is a 28-unit author line, the body, an optional media strip and 8 units of
        // padding. The media strip adds a 4-unit gap plus 28 per row from layoutCountRows.
        // Example: a 40-unit body with no media gives 76. The renderer draws the strip at top + 32
        // + body, which is the same 28 + 4 offset.
        val rowHeight = 28 + bodyHeight + (if (message.media().isEmpty()) {
            0
        } else {
            4 + layoutCountRows(
                message.media().size,
                contentWidth(textWidth),
            ) * 28
        }) + 8
        // Each slot records its top before the cursor moves past its row.
        MessageSlot(message, cursor, rowHeight, bodyHeight).also { cursor += rowHeight }
    }

    var previewY = -1
    // A preview takes 52 units: a 4-unit gap, the 44-unit badge, and 4 more below it.
    if (evidence.preview() != null) {
        previewY = cursor + 4
        cursor += 52
    }

    // The total adds 6 units of bottom padding and has a floor of 42. Example: a day label and one
    // 76-unit row give 6 + 28 + 76 + 6 = 116.
    return MessageLayout(
        slots,
        noticeY,
        noticeHeight,
        previewY,
        (cursor + 6).coerceAtLeast(42),
    )
}

/**
 * Draws the message list at the offsets from layoutMessages, starting at 0 and using the full
 * width. All message bodies share one selection group. Rising draw orders stack the row
 * background, the highlight bar and the row content in that order.
 */
private fun renderMessagesInner(
    scope: ComponentScope,
    id: String,
    evidence: CaseEvidence,
    layout: MessageLayout,
    props: ComponentProps,
    width: Int,
    scale: Float,
    drawOrder: Int,
    theme: Theme,
) {
    val accent = theme.colors().accent()
    val selectionGroup = id + "-text"

    if (evidence.dayLabel().isNotBlank()) {
        val labelWidth = TextMeasurer.measureBody(evidence.dayLabel(), 11.0f) + 16
        // Two rules flank the centred day label, each ending 8 units short of it. Example: width
        // 400 and label 80 give rules 136 wide at x 16 and x 248, and the label spans 160 to 240.
        val ruleWidth = ((width - 32 - labelWidth) / 2 - 8).coerceAtLeast(0)

        listOf(16, width - 16 - ruleWidth).forEachIndexed { index, ruleX ->
            scope.box(id + "-day-rule-" + (index + 1)) {
                bounds {
                    left(scaled(ruleX, scale))
                    top(scaled(20, scale))
                    width(scaled(ruleWidth, scale))
                    height(scaled(1, scale))
                }
                style {
                    background(TextValue.literal(theme.colors().divider()))
                    zIndex(drawOrder)
                }
                meta {
                    applyProps(props.withPathPrefix("day.rule"))
                }
            }
        }

        scope.addTextBlock(
            id + "-day",
            evidence.dayLabel(),
            (width - labelWidth) / 2,
            10,
            labelWidth,
            20,
            TextStyle.Meta,
            scope.palette().textMuted(),
            props.withPathPrefix("day"),
            scale,
            drawOrder + 1,
            textAlign = Alignment.Center,
            overflow = Overflow.Truncate,
            verticalAlign = VerticalAlign.Center,
            fontSize = 11.0f,
        )
    }

    // noticeY is -1 unless layoutMessages reserved space for a notice.
    if (layout.noticeY() >= 0) {
        scope.addTextBlock(
            id + "-notice",
            evidence.notice(),
            16,
            layout.noticeY(),
            width - 32,
            layout.noticeHeight(),
            TextStyle.Body,
            scope.palette().textMuted(),
            props.withPathPrefix("notice"),
            scale,
            drawOrder + 1,
            lineHeight = 19.0f,
            fontSize = 13.0f,
        )
    }

    // Recomputed with the same function the layout used, so each body is drawn at the width it was
    // measured at.
    val textWidth = messageContentWidth(width)

    for (slot in layout.slots()) {
        val message = slot.message()
        val messageKey = message.id().slugify()
        val messageId = id + "-message-" + messageKey
        scope.box(messageId) {
            bounds {
                left(scaled(0, scale))
                top(scaled(slot.top(), scale))
                width(scaled(width, scale))
                height(scaled(slot.rowHeight(), scale))
            }
            style {
                // Highlighted rows get an accent tint and are typed as cards. Other rows are
                // transparent list items.
                background(TextValue.literal(if (message.isHighlighted()) withAlpha(accent, 20) else Color.Transparent))
                zIndex(drawOrder)
            }
            meta {
                applyProps(
                    props.withPathPrefix(
                        "message.$messageKey",
                        if (message.isHighlighted()) ComponentKind.Card else ComponentKind.List,
                    ),
                    if (message.isHighlighted()) ComponentKind.Card else ComponentKind.List,
                )
            }
        }

        // A 3-unit accent bar at the row's left edge marks highlighted messages and is drawn above
        // the row background.
        if (message.isHighlighted()) {
            scope.box("$messageId-bubble") {
                bounds {
                    left(scaled(0, scale))
                    top(scaled(slot.top(), scale))
                    width(scaled(3, scale))
                    height(scaled(slot.rowHeight(), scale))
                }
                style {
                    background(TextValue.literal(accent))
                    cornerRadius(2.0f * scale)
                    zIndex(drawOrder + 1)
                }
                meta {
                    applyProps(props.withPathPrefix("message.$messageKey.bar"))
                }
            }
        }

        addAvatarButton(
            scope,
            id + "-" + messageKey + "-avatar",
            message.avatarUrl(),
            message.action(),
            props.withPathPrefix("message.$messageKey"),
            16,
            slot.top() + 9,
            scale,
            drawOrder + 2,
        )

        // The display name falls back to the username when it is blank.
        val displayName = message.displayName().ifBlank { message.username() }

        // The meta text falls back to the username only when a display name is shown, so the
        // username never appears twice. The label id is passed explicitly instead of the default
        // meta id.
        addAuthorLine(
            scope,
            id + "-" + messageKey + "-author",
            displayName,
            if (message.isStaff()) accent else scope.palette().textPrimary(),
            message.action(),
            message.tag(),
            message.meta().ifBlank { if (message.displayName().isNotBlank()) message.username() else "" },
            props.withPathPrefix("message.$messageKey"),
            60,
            slot.top() + 8,
            textWidth,
            scale,
            drawOrder + 2,
            theme,
            id + "-" + messageKey + "-label",
        )

        // The body starts 28 below the row top, the same author-line allowance the layout used,
        // and takes the height the layout measured.
        scope.addTextBlock(
            id + "-" + messageKey + "-body",
            message.text(),
            60,
            slot.top() + 28,
            textWidth,
            slot.bodyHeight(),
            TextStyle.Body,
            scope.palette().textPrimary(),
            props.withPathPrefix("message.$messageKey.body"),
            scale,
            drawOrder + 2,
            selectable = true,
            selectionGroup = selectionGroup,
            lineHeight = 20.0f,
            fontSize = 14.0f,
        )

        if (message.media().isNotEmpty()) {
            scope.addMediaStrip(
                id + "-" + messageKey + "-media",
                message.media(),
                props.withPathPrefix("message.$messageKey.media", ComponentKind.Button),
                60,
                slot.top() + 32 + slot.bodyHeight(),
                textWidth,
                scale,
                drawOrder + 2,
                theme,
            )
        }
    }

    // The preview badge goes at previewY, which layoutMessages sets only when a preview exists.
    evidence.preview()?.let { preview ->
        scope.addStatusBadge(
            id + "-preview",
            preview,
            props.withPathPrefix("preview", ComponentKind.Card),
            16,
            layout.previewY(),
            width - 32,
            44,
            scale,
            drawOrder + 1,
            theme,
        )
    }
}

/**
 * Computes unscaled positions for a plain post, stacking the context bar, author row, headline,
 * body, tiles or media, and preview down one column. Parts absent from the evidence keep -1 as
 * their y and reserve no height, and renderPost checks these values.
 */
private fun layoutPost(evidence: PostEvidence, width: Int): PostLayout {
    val hasAuthor = evidence.authorName().isNotBlank()
    // With an author the column starts at 60 to clear the avatar, otherwise at 16. textWidth keeps
    // a 16-unit right margin and is at least 80.
    val contentX = if (hasAuthor) 60 else 16
    val textWidth = (width - contentX - 16).coerceAtLeast(80)
    val contextHeight = if (evidence.context().isNotBlank()) 36 else 0
    // The author row starts 12 below the context bar and takes 20 units of flow, although its
    // 32-unit avatar is taller. totalHeight accounts for that at the end.
    var cursor = contextHeight + 12
    val authorY = cursor
    if (hasAuthor) cursor += 20

    var headlineY = -1
    var headlineHeight = 0
    if (evidence.headline().isNotBlank()) {
        headlineY = cursor + 2
        // Headlines are measured at 90% of the column, so they wrap earlier than the body.
        headlineHeight = measureTextHeight(evidence.headline(), (textWidth * 0.9f).toInt(), 17.0f, 24)
        cursor = headlineY + headlineHeight + 4
    }

    val bodyY = cursor
    val bodyHeight = if (evidence.body().isNotBlank()) measureTextHeight(evidence.body(), textWidth, 15.0f, 22) else 0
    var bottom = cursor + bodyHeight
    // Tiles are 140 wide with 10-unit gaps, so n columns need 150n - 10 units. Example: textWidth
    // 324 gives 334 / 150 = 2 columns. At least one column is used even when the column is
    // narrower than a tile.
    val tileColumns = ((textWidth + 10) / 150).coerceAtLeast(1)

    var tilesY = -1
    if (evidence.tiles().isNotEmpty()) {
        tilesY = bottom + 12
        // Ceiling division of tile count by columns. Rows are 100 high with 10 between them, which
        // matches the 110 step in renderPost.
        val rows = (evidence.tiles().size + tileColumns - 1) / tileColumns
        bottom = tilesY + rows * 100 + (rows - 1) * 10
    }

    var mediaY = -1
    // A media strip is laid out only when there are no tiles.
    if (evidence.tiles().isEmpty() && evidence.media().isNotEmpty()) {
        mediaY = bottom + 10
        bottom = mediaY + layoutCountRows(
            evidence.media().size,
            contentWidth(textWidth),
        ) * 28
    }

    var previewY = -1
    var previewHeight = 0
    evidence.preview()?.let { preview ->
        previewY = bottom + 12
        // Previews with an image get a 220-unit block; others get the 44-unit badge.
        previewHeight = if (preview.imageUrl() != null) 220 else 44
        bottom = previewY + previewHeight
    }

    // Adds 14 units of bottom padding. With an author, the height must also cover the avatar row
    // plus padding, so a short post does not clip the avatar.
    var totalHeight = bottom + 14
    if (hasAuthor) totalHeight = maxOf(totalHeight, authorY + 32 + 14)
    return PostLayout(
        contentX,
        textWidth,
        contextHeight,
        authorY,
        headlineY,
        headlineHeight,
        bodyY,
        bodyHeight,
        tilesY,
        tileColumns,
        mediaY,
        previewY,
        previewHeight,
        totalHeight,
    )
}

/**
 * Draws a plain post at the positions in a PostLayout, which must come from layoutPost for the
 * same evidence and width. Context, headline and body text share one selection group.
 */
private fun renderPost(
    scope: ComponentScope,
    id: String,
    evidence: PostEvidence,
    layout: PostLayout,
    props: ComponentProps,
    width: Int,
    scale: Float,
    drawOrder: Int,
    theme: Theme,
) {
    val selectionGroup = id + "-text"

    // The context bar fills the top 36 units. It holds a 14-unit icon at x 16, text from x 38, and
    // a 1-unit divider on its last row at y 35.
    if (layout.contextHeight() > 0) {
        scope.layoutLabel(
            id + "-context-icon",
            "asset.launcher.theme.dawn-ui.icon.message-reply-sharp",
            16,
            11,
            14,
            scope.palette().textMuted(),
            props.withPathPrefix("context.icon"),
            scale,
            drawOrder + 1,
        )
        scope.addTextBlock(
            id + "-context",
            evidence.context(),
            38,
            0,
            width - 32 - 22,
            36,
            TextStyle.Meta,
            scope.palette().textSecondary(),
            props.withPathPrefix("context"),
            scale,
            drawOrder + 1,
            overflow = Overflow.Truncate,
            verticalAlign = VerticalAlign.Center,
            selectable = true,
            selectionGroup = selectionGroup,
            fontSize = 12.0f,
        )
        scope.box(id + "-context-rule") {
            bounds {
                left(scaled(0, scale))
                top(scaled(35, scale))
                width(scaled(width, scale))
                height(scaled(1, scale))
            }
            style {
                background(TextValue.literal(theme.colors().divider()))
                zIndex(drawOrder + 1)
            }
            meta {
                applyProps(props.withPathPrefix("context.rule"))
            }
        }
    }

    // The avatar and name are drawn only when an author name exists. This is the same condition
    // that made layoutPost start the column at 60.
    if (evidence.authorName().isNotBlank()) {
        addAvatarButton(
            scope,
            id + "-author-avatar",
            evidence.authorAvatar(),
            evidence.authorAction(),
            props.withPathPrefix("author"),
            16,
            layout.authorY() + 2,
            scale,
            drawOrder + 1,
        )
        // Post author names are always in the accent colour and have no tag.
        addAuthorLine(
            scope,
            id + "-author",
            evidence.authorName(),
            theme.colors().accent(),
            evidence.authorAction(),
            "",
            evidence.authorMeta(),
            props.withPathPrefix("author"),
            layout.contentX(),
            layout.authorY(),
            layout.columnWidth(),
            scale,
            drawOrder + 1,
            theme,
        )
    }

    if (layout.headlineY() >= 0) {
        scope.addTextBlock(
            id + "-headline",
            evidence.headline(),
            layout.contentX(),
            layout.headlineY(),
            layout.columnWidth(),
            layout.headlineHeight(),
            TextStyle.Title,
            scope.palette().textPrimary(),
            props.withPathPrefix("headline"),
            scale,
            drawOrder + 1,
            selectable = true,
            selectionGroup = selectionGroup,
            lineHeight = 24.0f,
            fontSize = 17.0f,
        )
    }

    // bodyHeight is 0 when the body is blank, which skips it.
    if (layout.bodyHeight() > 0) {
        scope.addTextBlock(
            id + "-body",
            evidence.body(),
            layout.contentX(),
            layout.bodyY(),
            layout.columnWidth(),
            layout.bodyHeight(),
            TextStyle.Body,
            scope.palette().textPrimary(),
            props.withPathPrefix("body"),
            scale,
            drawOrder + 1,
            selectable = true,
            selectionGroup = selectionGroup,
            lineHeight = 22.0f,
            fontSize = 15.0f,
        )
    }

    // Tile i sits at column i mod tileColumns and row i div tileColumns, stepping 150 across and
    // 110 down. Example: with 2 columns, tile 3 is at contentX + 150 and tilesY + 110.
    evidence.tiles().forEachIndexed { index, tile ->
        val tileX = layout.contentX() + index % layout.tileColumns() * 150
        val tileY = layout.tilesY() + index / layout.tileColumns() * 110
        renderTile(
            scope,
            id + "-tile-" + tile.id().slugify(),
            tile,
            props.withPathPrefix("tile." + tile.id().slugify(), ComponentKind.Button),
            tileX,
            tileY,
            scale,
            drawOrder + 1,
            theme,
        )
    }

    // mediaY is -1 whenever tiles are present, so tiles and a media strip never appear together.
    if (layout.mediaY() >= 0) {
        scope.addMediaStrip(
            id + "-media",
            evidence.media(),
            props.withPathPrefix("media", ComponentKind.Button),
            layout.contentX(),
            layout.mediaY(),
            layout.columnWidth(),
            scale,
            drawOrder + 1,
            theme,
        )
    }

    // An image preview fills the column at the 220-unit height the layout reserved. Without an
    // image, the 44-unit status badge is drawn instead.
    evidence.preview()?.let { preview ->
        val imageUrl = preview.imageUrl()
        if (imageUrl != null) {
            scope.image(id + "-preview-image") {
                source(TextValue.literal(imageUrl))
                bounds {
                    left(scaled(layout.contentX(), scale))
                    top(scaled(layout.previewY(), scale))
                    width(scaled(layout.columnWidth(), scale))
                    height(scaled(layout.previewHeight(), scale))
                }
                style {
                    fit(ImageFit.Contain)
                    cornerRadius(6.0f * scale)
                    zIndex(drawOrder + 2)
                }
                meta {
                    applyProps(
                        props.withPathPrefix(
                            "preview.image",
                            ComponentKind.Card,
                            if (assetKeyRegex().matches(imageUrl)) imageUrl else null,
                        ),
                    )
                    fit(ImageFit.Contain)
                    label(preview.label())
                }
            }
        } else {
            scope.addStatusBadge(
                id + "-preview",
                preview,
                props.withPathPrefix("preview", ComponentKind.Card),
                layout.contentX(),
                layout.previewY(),
                layout.columnWidth(),
                44,
                scale,
                drawOrder + 1,
                theme,
            )
        }
    }
}

/**
 * Draws one 140 by 100 tile in one of three forms: a loading placeholder, a thumbnail over a
 * framed box, or an icon with a label.
 */
private fun renderTile(
    scope: ComponentScope,
    id: String,
    tile: MediaPreview,
    props: ComponentProps,
    x: Int,
    y: Int,
    scale: Float,
    drawOrder: Int,
    theme: Theme,
) {
    val accent = theme.colors().accent()
    // Loading tiles become a placeholder card and skip everything else.
    if (tile.isLoading()) {
        scope.buildCard(
            id + "-loading",
            listOf(ItemInsets("image", 0, 0, 140, 100, 6.0f)),
            140,
            100,
            props.withPathPrefix("loading", ComponentKind.Card),
            scale,
            theme,
            x,
            y,
            tile.label(),
            drawOrder,
        )
        return
    }
    val isFile = tile.type() == MediaType.File
    scope.box(id) {
        onClick(tile.action())
        bounds {
            left(scaled(x, scale))
            top(scaled(y, scale))
            width(scaled(140, scale))
            height(scaled(100, scale))
        }
        style {
            // File tiles get an accent tint and a tinted accent border. The border turns full
            // accent when the tile is selected.
            background(TextValue.literal(if (isFile) withAlpha(accent, 18) else theme.colors().surface()))
            // The hover overlay is added only when there is an action to run.
            if (tile.action() != null) {
                hoverOverlay(themeColors().shadow(), 0.06f, 0.12f)
            }
            cornerRadius(10.0f * scale)
            border(
                if (tile.isSelected()) accent else if (isFile) withAlpha(accent, 85) else theme.colors().divider(),
                1,
            )
            zIndex(drawOrder)
        }
        meta {
            applyProps(props, if (tile.action() != null) ComponentKind.Button else ComponentKind.Card)
            label(tile.label())
        }
    }
    val thumbnail = tile.thumbnailUrl()
    // The thumbnail is inset by 1 on every side, at 138 by 98, so the frame's border stays
    // visible. It also takes the click, and it ends the tile.
    if (thumbnail != null) {
        scope.image(id + "-image") {
            source(TextValue.literal(thumbnail))
            onClick(tile.action())
            bounds {
                left(scaled(x + 1, scale))
                top(scaled(y + 1, scale))
                width(scaled(138, scale))
                height(scaled(98, scale))
            }
            style {
                fit(ImageFit.Contain)
                cornerRadius(10.0f * scale)
                zIndex(drawOrder + 1)
            }
            meta {
                applyProps(
                    props.withPathPrefix(
                        "image",
                        ComponentKind.Card,
                        if (assetKeyRegex().matches(thumbnail)) thumbnail else null,
                    ),
                )
                fit(ImageFit.Contain)
                label(tile.label())
            }
        }
        return
    }
    // Because this when is an expression, it must cover every MediaType, so a new type needs its
    // own icon here.
    val icon = when (tile.type()) {
        MediaType.Video -> "asset.launcher.ui.play-fill"
        MediaType.File -> "asset.launcher.ui.alert-circle"
        MediaType.Image -> "asset.launcher.ui.external-link"
    }
    // A 20-unit icon at x + 60 is centred across the 140-wide tile. The label below it spans 124
    // units, with 8-unit margins on each side.
    scope.layoutLabel(
        id + "-icon",
        icon,
        x + 60,
        y + 26,
        20,
        if (isFile) accent else scope.palette().textSecondary(),
        props.withPathPrefix("icon"),
        scale,
        drawOrder + 1,
    )
    scope.addTextBlock(
        id + "-label",
        tile.label(),
        x + 8,
        y + 56,
        124,
        36,
        TextStyle.Meta,
        if (isFile) accent else scope.palette().textSecondary(),
        props.withPathPrefix("label"),
        scale,
        drawOrder + 1,
        textAlign = Alignment.Center,
        onClick = tile.action(),
        lineHeight = 16.0f,
        fontSize = 12.0f,
    )
}

/**
 * A section counts as an avatar only when its key contains avatar in any case, it has exactly one
 * image, and it has no text. The first such section is moved into the left column by both the
 * measuring and the rendering code.
 */
private fun isAvatarSection(section: ChoiceGroup): Boolean =
    section.key().contains("avatar", ignoreCase = true) &&
            section.images().size == 1 &&
            section.text().isNullOrBlank()

/**
 * Keys must equal theme or clip exactly. The first such section switches the whole post to the
 * featured layout, and the other sections are then not drawn.
 */
private fun isThemeOrClipSection(section: ChoiceGroup): Boolean =
    section.key() == "theme" || section.key() == "clip"

/**
 * Sizes the featured layout: a 16:9 main image, a four-column row of 16:9 thumbnails below it, and
 * a text column to its right. The main image is at most 420 wide and at most 60% of the inner
 * width, never under 120. Example: width 600 gives a main image of 340 by 191, thumbnails of 79 by
 * 44, and text at x 376 that is 208 wide.
 */
private fun layoutImageGrid(section: ChoiceGroup, width: Int): MediaLayout {
    val mainWidth = minOf(420, ((width - 32) * 0.6f).toInt()).coerceAtLeast(120)
    // Four thumbnails with three 8-unit gaps fill the main image's width.
    val thumbWidth = ((mainWidth - 24) / 4).coerceAtLeast(20)
    // The first image is the main one; rows are counted for the rest, four per row.
    val extraImages = (section.images().size - 1).coerceAtLeast(0)
    val textX = 16 + mainWidth + 20
    return MediaLayout(
        mainWidth,
        mainWidth * 9 / 16,
        thumbWidth,
        thumbWidth * 9 / 16,
        (extraImages + 3) / 4,
        textX,
        (width - textX - 16).coerceAtLeast(60),
    )
}

/**
 * Height of the featured text column, mirroring renderPostLayoutSections: the headline plus 4, 20
 * for author meta, and the section text with 8 above it. A change to one must be made to the
 * other, or the scroll height no longer matches the content.
 */
private fun measureSectionBody(evidence: PostEvidence, section: ChoiceGroup, width: Int): Int {
    var height = 0
    if (evidence.headline().isNotBlank()) {
        height += measureTextHeight(evidence.headline(), (width * 0.9f).toInt(), 17.0f, 24) + 4
    }
    if (evidence.authorMeta().isNotBlank()) height += 20
    section.text()?.takeIf(String::isNotBlank)?.let { text -> height += 8 + measureTextHeight(text, width, 13.0f, 19) }
    return height
}

/**
 * Returns the width and height of each image in a section. Banners span the full width, with a
 * height of 30% of it, capped at 120 and at least 48. A single image is at most 240 wide.
 * Otherwise two columns share the width with a 12-unit gap. Non-banner images are always 110 high.
 */
private fun imageGridSize(section: ChoiceGroup, width: Int): Pair<Int, Int> =
    if (section.key().contains("banner", ignoreCase = true)) {
        width to minOf(120, width * 3 / 10).coerceAtLeast(48)
    } else {
        (if (section.images().size == 1) minOf(width, 240) else (width - 12) / 2) to 110
    }

/**
 * Height of one non-featured section at a given text width: a 26-unit title, the text plus 8, and
 * each image row's height plus 10. The renderer uses this value to advance between sections, so
 * whatever it draws must fit inside it.
 */
private fun sectionHeight(section: ChoiceGroup, width: Int): Int {
    var height = 26
    section.text()?.takeIf(String::isNotBlank)?.let { text -> height += measureTextHeight(text, width, 14.0f, 21) + 8 }
    if (section.images().isNotEmpty()) {
        val imageHeight = imageGridSize(section, width).second
        // Two columns are used only for non-banner sections with more than one image, which
        // matches imageGridSize.
        val columns =
            if (section.images().size != 1 && !section.key().contains("banner", ignoreCase = true)) 2 else 1
        height += (section.images().size + columns - 1) / columns * (imageHeight + 10)
    }
    return height
}

/**
 * Unscaled scroll-content height for a sectioned post, with 16 units of padding at top and bottom.
 * It makes the same branch choice as renderPostLayoutSections. A featured theme or clip section
 * decides the height alone; otherwise the avatar column and the stacked sections are measured side
 * by side.
 */
private fun measureSectionsLayout(evidence: PostEvidence, width: Int): Int {
    evidence.sections().firstOrNull { isThemeOrClipSection(it) }?.let { featured ->
        val grid = layoutImageGrid(featured, width)
        val imagesHeight =
            if (featured.images().isEmpty()) 0 else grid.mainHeight() + grid.thumbRows() * (grid.thumbHeight() + 8)
        // The featured height is the taller of the image block and the text column. Without
        // images, the text spans width - 32.
        return 16 + maxOf(
            imagesHeight,
            measureSectionBody(evidence, featured, if (featured.images().isEmpty()) width - 32 else grid.textWidth()),
        ) + 16
    }
    val avatarSection = evidence.sections().firstOrNull { isAvatarSection(it) }
    // The avatar column takes 132 units: the 112-unit image plus a 20-unit gap.
    val textWidth = (width - (16 + if (avatarSection != null) 132 else 0) - 16).coerceAtLeast(80)
    // 138 covers the title band and the image. The image is drawn at y 42 and ends at 154, which
    // is 16 + 138.
    val avatarHeight = if (avatarSection != null) 138 else 0
    var sectionsHeight = 0
    // The avatar section is excluded by reference, so only that one element is dropped, even if
    // another section compares equal to it.
    evidence.sections().filter { it !== avatarSection }.forEach { section ->
        sectionsHeight += sectionHeight(section, textWidth) + 12
    }
    // Each section adds 12 after it, and the last gap is taken off again. With no other sections
    // this gives -12, so the avatar height or the 20-unit floor wins.
    return 16 + maxOf(avatarHeight, sectionsHeight - 12).coerceAtLeast(20) + 16
}

/**
 * Draws a section title with trailing colons removed, at its measured width plus 8, capped at
 * maxWidth. A tag badge follows only when the title leaves more than 60 units free.
 */
private fun renderSectionTitle(
    scope: ComponentScope,
    id: String,
    section: ChoiceGroup,
    props: ComponentProps,
    x: Int,
    y: Int,
    maxWidth: Int,
    scale: Float,
    drawOrder: Int,
    theme: Theme,
) {
    val accent = theme.colors().accent()
    val title = section.title().trimEnd(':')
    val titleWidth = (TextMeasurer.measureSemiBold(title, 12.0f) + 8).coerceAtMost(maxWidth)
    scope.addTextBlock(
        id + "-title",
        title,
        x,
        y,
        titleWidth,
        18,
        TextStyle.Subtitle,
        scope.palette().textSecondary(),
        props.withPathPrefix("title"),
        scale,
        drawOrder,
        overflow = Overflow.Truncate,
        verticalAlign = VerticalAlign.Center,
        fontSize = 12.0f,
    )
    if (section.tag().isNotBlank() && titleWidth + 60 < maxWidth) {
        addLabelRow(
            scope,
            id + "-tag",
            section.tag(),
            x + titleWidth + 6,
            y,
            accent,
            withAlpha(accent, 41),
            props.withPathPrefix("tag"),
            scale,
            drawOrder,
        )
    }
}

/**
 * Draws one section image in the given rectangle in one of three forms: a placeholder card while
 * loading, the image when a URL exists, or a surface frame with the status text centred in it.
 */
private fun renderImage(
    scope: ComponentScope,
    id: String,
    image: Choice2,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    drawOrder: Int,
    theme: Theme,
) {
    val imageUrl = image.imageUrl()
    // The loading check comes first, so a loading image that has a URL still shows the
    // placeholder.
    if (image.isLoading()) {
        scope.buildCard(
            id + "-loading",
            listOf(ItemInsets("image", 0, 0, width, height, 6.0f)),
            width,
            height,
            props.withPathPrefix("loading", ComponentKind.Card),
            scale,
            theme,
            x,
            y,
            image.label(),
            drawOrder,
        )
    } else if (imageUrl != null) {
        scope.image(id) {
            source(TextValue.literal(imageUrl))
            bounds {
                left(scaled(x, scale))
                top(scaled(y, scale))
                width(scaled(width, scale))
                height(scaled(height, scale))
            }
            style {
                fit(ImageFit.Contain)
                cornerRadius(10.0f * scale)
                zIndex(drawOrder)
            }
            meta {
                applyProps(
                    props.withPathPrefix(
                        "image",
                        ComponentKind.Card,
                        if (assetKeyRegex().matches(imageUrl)) imageUrl else null,
                    ),
                )
                fit(ImageFit.Contain)
                label(image.label())
            }
        }
    } else {
        scope.box(id + "-frame") {
            bounds {
                left(scaled(x, scale))
                top(scaled(y, scale))
                width(scaled(width, scale))
                height(scaled(height, scale))
            }
            style {
                background(TextValue.literal(theme.colors().surface()))
                cornerRadius(10.0f * scale)
                zIndex(drawOrder)
            }
            meta {
                applyProps(props.withPathPrefix("frame", ComponentKind.Card))
            }
        }
        scope.addTextBlock(
            id + "-status",
            image.status(),
            x + 8,
            y,
            width - 16,
            height,
            TextStyle.Meta,
            scope.palette().textMuted(),
            props.withPathPrefix("status"),
            scale,
            drawOrder + 1,
            textAlign = Alignment.Center,
            verticalAlign = VerticalAlign.Center,
            lineHeight = 16.0f,
            fontSize = 12.0f,
        )
    }
}

/**
 * Draws a sectioned post using the same branching as measureSectionsLayout, which supplies its
 * scroll height. Positions drawn here must stay inside that measurement.
 */
private fun renderPostLayoutSections(
    scope: ComponentScope,
    id: String,
    evidence: PostEvidence,
    props: ComponentProps,
    width: Int,
    scale: Float,
    drawOrder: Int,
    theme: Theme,
) {
    val selectionGroup = id + "-text"
    val featured = evidence.sections().firstOrNull { isThemeOrClipSection(it) }
    if (featured != null) {
        val sectionKey = featured.key().slugify()
        val grid = layoutImageGrid(featured, width)
        val hasImages = featured.images().isNotEmpty()
        featured.images().forEachIndexed { index, image ->
            val imageId = id + "-section-" + sectionKey + "-image-" + (index + 1)
            val imageProps = props.withPathPrefix("section.$sectionKey.image.${index + 1}", ComponentKind.Card)
            if (index == 0) {
                renderImage(scope, imageId, image, imageProps, 16, 16, grid.mainWidth(), grid.mainHeight(), scale, drawOrder + 1, theme)
                // For posts with video, a transparent box the size of the main image is stacked
                // above it under videoStageId. This lets visibleVideoStage find it in the tree and
                // read its bounds.
                if (evidence.hasVideo()) {
                    scope.box(videoStageId(id)) {
                        bounds {
                            left(scaled(16, scale))
                            top(scaled(16, scale))
                            width(scaled(grid.mainWidth(), scale))
                            height(scaled(grid.mainHeight(), scale))
                        }
                        style {
                            background(TextValue.literal(Color.Transparent))
                            cornerRadius(10.0f * scale)
                            zIndex(drawOrder + 2)
                        }
                        meta {
                            applyProps(props.withPathPrefix("video.stage", ComponentKind.Card))
                            label(image.label())
                        }
                    }
                }
            } else {
                // Remaining images form a four-column thumbnail grid under the main image.
                val thumbIndex = index - 1
                // Example: with 79 by 44 thumbnails and a 191-high main image, the fifth thumbnail
                // (thumbIndex 4) lands at x 16 and y 16 + 191 + 8 + 52 = 267.
                renderImage(
                    scope,
                    imageId,
                    image,
                    imageProps,
                    16 + thumbIndex % 4 * (grid.thumbWidth() + 8),
                    16 + grid.mainHeight() + 8 + thumbIndex / 4 * (grid.thumbHeight() + 8),
                    grid.thumbWidth(),
                    grid.thumbHeight(),
                    scale,
                    drawOrder + 1,
                    theme,
                )
            }
        }
        // Without images the text uses the full inner width, the same width measureSectionBody is
        // given.
        val textX = if (hasImages) grid.textX() else 16
        val textWidth = if (hasImages) grid.textWidth() else width - 32
        var cursor = 16
        if (evidence.headline().isNotBlank()) {
            val headlineHeight = measureTextHeight(evidence.headline(), (textWidth * 0.9f).toInt(), 17.0f, 24)
            scope.addTextBlock(
                id + "-headline",
                evidence.headline(),
                textX,
                cursor,
                textWidth,
                headlineHeight,
                TextStyle.Title,
                scope.palette().textPrimary(),
                props.withPathPrefix("headline"),
                scale,
                drawOrder + 1,
                selectable = true,
                selectionGroup = selectionGroup,
                lineHeight = 24.0f,
                fontSize = 17.0f,
            )
            cursor += headlineHeight + 4
        }
        if (evidence.authorMeta().isNotBlank()) {
            val accent = theme.colors().accent()
            scope.addTextBlock(
                id + "-author-meta",
                evidence.authorMeta(),
                textX,
                cursor,
                textWidth,
                18,
                TextStyle.Meta,
                scope.palette().textMuted(),
                props.withPathPrefix("author.meta"),
                scale,
                drawOrder + 1,
                overflow = Overflow.Truncate,
                onClick = evidence.authorAction(),
                hoverColor = if (evidence.authorAction() != null) accent else null,
                fontSize = 12.0f,
            )
            // This 20, and the 4 after the headline, match measureSectionBody.
            cursor += 20
        }
        featured.text()?.takeIf(String::isNotBlank)?.let { text ->
            val textHeight = measureTextHeight(text, textWidth, 13.0f, 19)
            scope.addTextBlock(
                id + "-section-" + sectionKey + "-text",
                text,
                textX,
                cursor + 8,
                textWidth,
                textHeight,
                TextStyle.Body,
                scope.palette().textMuted(),
                props.withPathPrefix("section.$sectionKey.text"),
                scale,
                drawOrder + 1,
                lineHeight = 19.0f,
                fontSize = 13.0f,
            )
        }
        // The featured branch draws only that one section; all other sections are skipped.
        return
    }
    val avatarSection = evidence.sections().firstOrNull { isAvatarSection(it) }
    // The avatar column has its title at y 16, limited to 112 units, and a 112-unit square image
    // at y 42.
    if (avatarSection != null) {
        val sectionKey = avatarSection.key().slugify()
        renderSectionTitle(
            scope,
            id + "-section-" + sectionKey,
            avatarSection,
            props.withPathPrefix("section.$sectionKey"),
            16,
            16,
            112,
            scale,
            drawOrder + 1,
            theme,
        )
        renderImage(
            scope,
            id + "-section-" + sectionKey + "-image-1",
            avatarSection.images().first(),
            props.withPathPrefix("section.$sectionKey.image.1", ComponentKind.Card),
            16,
            42,
            112,
            112,
            scale,
            drawOrder + 1,
            theme,
        )
    }
    // Same text column as measureSectionsLayout: x 148 with an avatar, otherwise x 16.
    val textX = 16 + if (avatarSection != null) 132 else 0
    val textWidth = (width - textX - 16).coerceAtLeast(80)
    var cursor = 16
    evidence.sections().filter { it !== avatarSection }.forEach { section ->
        val sectionKey = section.key().slugify()
        val sectionTop = cursor
        renderSectionTitle(
            scope,
            id + "-section-" + sectionKey,
            section,
            props.withPathPrefix("section.$sectionKey"),
            textX,
            cursor,
            textWidth,
            scale,
            drawOrder + 1,
            theme,
        )
        var contentY = cursor + 26
        section.text()?.takeIf(String::isNotBlank)?.let { text ->
            val textHeight = measureTextHeight(text, textWidth, 14.0f, 21)
            scope.addTextBlock(
                id + "-section-" + sectionKey + "-text",
                text,
                textX,
                contentY,
                textWidth,
                textHeight,
                TextStyle.Body,
                scope.palette().textPrimary(),
                props.withPathPrefix("section.$sectionKey.text"),
                scale,
                drawOrder + 1,
                selectable = true,
                selectionGroup = selectionGroup,
                lineHeight = 21.0f,
                fontSize = 14.0f,
            )
            contentY += textHeight + 8
        }
        if (section.images().isNotEmpty()) {
            val pair = imageGridSize(section, textWidth)
            val imageWidth = pair.first
            val imageHeight = pair.second
            val columns =
                if (section.images().size != 1 && !section.key().contains("banner", ignoreCase = true)) 2 else 1
            // Image i goes to column i mod columns and row i div columns, stepping the image width
            // plus 12 across and the image height plus 10 down.
            section.images().forEachIndexed { index, image ->
                renderImage(
                    scope,
                    id + "-section-" + sectionKey + "-image-" + (index + 1),
                    image,
                    props.withPathPrefix("section.$sectionKey.image.${index + 1}", ComponentKind.Card),
                    textX + index % columns * (imageWidth + 12),
                    contentY + index / columns * (imageHeight + 10),
                    imageWidth,
                    imageHeight,
                    scale,
                    drawOrder + 1,
                    theme,
                )
            }
        }
        // The cursor advances by sectionHeight rather than by contentY, which keeps the drawing in
        // step with the measured scroll height.
        cursor = sectionTop + sectionHeight(section, textWidth) + 12
    }
}

/**
 * Shared by the renderer and the lookup, so both use the same stage id.
 */
private fun videoStageId(id: String): String = "$id-video-stage"

/**
 * Returns the video stage node only if it can be seen whole. It must be visible, have opacity
 * above 0, be at least 32 by 32, and lie inside every scroll viewport that is found. It looks
 * under id + "-evidence-" plus the slugified evidence id, so it only finds stages rendered under
 * that evidence id; otherwise it returns null.
 */
fun visibleVideoStage(tree: UiTree, id: String, evidenceId: String): UiNode? {
    val evidenceKey = id + "-evidence-" + evidenceId.slugify()
    val stage = tree.find(videoStageId(evidenceKey))
        ?.takeIf {
            it.isVisible() && it.opacity() > 0.0f && it.bounds().width() >= 32.0f && it.bounds().height() >= 32.0f
        }
        ?: return null
    // Viewports missing from the tree are dropped. If neither viewport exists, all() on the empty
    // list is true and the stage is returned.
    val viewports = listOfNotNull(
        tree.find(id + "-detail-content-scroll"),
        tree.find(evidenceKey + "-sections-scroll"),
    )
    return if (viewports.all { containsRect(it.bounds(), stage.bounds()) }) stage else null
}

// Allows half a pixel of rounding error on every edge.
private fun containsRect(outer: Rect, inner: Rect): Boolean =
    inner.x() >= outer.x() - 0.5f &&
            inner.y() >= outer.y() - 0.5f &&
            inner.x() + inner.width() <= outer.x() + outer.width() + 0.5f &&
            inner.y() + inner.height() <= outer.y() + outer.height() + 0.5f
