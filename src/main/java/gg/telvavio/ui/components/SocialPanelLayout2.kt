/*
 * Lays out a social panel of friends on a ComponentScope: a header, an optional search field and
 * option row, a scrollable friend list, and a footer whose content depends on frame mode and
 * `isVisible`. `layoutSocialPanelContent` places each section down the panel with a mutable
 * cursor, `top`, then fixes the footer's top from the panel height. The friend list fills the
 * space between the two. Footer pieces advance a second cursor, `footerTop`. The private helpers
 * build each child by setting bounds, style and card in the same order. Every offset is an
 * unscaled unit that is passed through `constant` with `scale`.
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
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.ImageSource
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.ScrollMode
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.withAlpha
import kotlin.jvm.internal.Ref

/**
 * Runs the content layout with frame mode forced on and the caller's `area` as the starting y of
 * the stacked sections, in place of the default 52.
 */
fun ComponentScope.layoutSocialPanel(
    prefix: String,
    data: ProfileData2,
    style: ComponentProps,
    w: Int,
    h: Int,
    area: Int,
    scale: Float,
    theme: Theme,
    depth: Int,
) {
    layoutSocialPanelContent(prefix, data, style, w, h, scale, theme, depth, true, area)
}

/**
 * Lays out the panel sections from top to bottom. The fixed-height pieces above the list push
 * `top.element` down. The list then takes whatever height remains above the footer block, and that
 * block is sized from `h`. With the default `area` of 52, stacking starts just below the 52-unit
 * header row.
 */
fun ComponentScope.layoutSocialPanelContent(
    prefix: String,
    data: ProfileData2,
    style: ComponentProps,
    w: Int,
    h: Int,
    scale: Float,
    theme: Theme,
    depth: Int,
    frame: Boolean = false,
    area: Int = 52,
) {
    // Horizontal padding is 24 in frame mode and 14 otherwise, and `iw` is the width left between
    // the paddings. For example, w = 320 gives iw = 272 in frame mode and 292 otherwise.
    val p = if (frame) 24 else 14
    val iw = w - p * 2
    // Only entries with `visible` set are counted here. That count decides whether the send action
    // is offered, which needs at least two such entries.
    val friends = data.items.filter { it.visible }

    // Header actions.
    // Back button: only while `isVisible` is set and the panel is not in frame mode.
    val btnSz = 30
    // A null result both hides the back button and shifts the title start, because `backOffset`
    // below tests the same value.
    val backIcon = data.style.backIcon?.takeIf { data.isVisible && !frame }
    backIcon?.let { icon ->
        val backLabel = data.metrics.title
        // The button is 30 units square, at x 10 and y (52 - 30) / 2 = 11, so it is centred in the
        // 52-unit header row.
        renderActionButton(
            itemId = prefix + "-back",
            label = "asset.launcher.navigation.back-arrow",
            icon = icon,
            style = style.withPath(prefix + "-back", ComponentKind.IconButton)
                .copy(tooltip = backLabel.takeUnless { it.isBlank() }),
            x = 10,
            y = (52 - btnSz) / 2,
            width = btnSz,
            scale = scale,
            depth = depth + 2,
            tooltip = data.metrics.title,
            containerWidth = w,
            theme = theme,
        )
    }

    // Title and close button are not shown in frame mode.
    val closeSize = 30
    // The close button sits 10 units in from the right edge. For example, w = 320 puts it at x
    // 280.
    val closeX = w - 10 - closeSize
    // The title starts at 46 when the back button takes the left slot (10 + 30 + 6 gap), and at 18
    // otherwise.
    val backOffset = if (backIcon != null) 46 else 18
    if (!frame) {
        // The title width runs from its start to 8 units short of the close button, and never
        // drops below 40. For example, w = 320 with a back button gives 280 - 46 - 8 = 226.
        val titleLimit = (closeX - backOffset - 8).coerceAtLeast(40)
        addTextBlock(
            prefix + "-name",
            data.title,
            backOffset,
            0,
            titleLimit,
            52,
            TextStyle.Subtitle,
            palette.accent(),
            style.withPath(prefix + "-name"),
            scale,
            depth + 1,
            align = Alignment2.Center,
            overflow = Overflow.ShrinkToFit,
            weight = 15.0f,
        )
        val closeLabel = data.metrics.closeLabel
        renderActionButton(
            itemId = prefix + "-close",
            label = "asset.launcher.ui.close",
            icon = data.style.closeIcon,
            style = style.withPath(prefix + "-close", ComponentKind.IconButton)
                .copy(tooltip = closeLabel.takeUnless { it.isBlank() }),
            x = closeX,
            y = (52 - closeSize) / 2,
            width = closeSize,
            scale = scale,
            depth = depth + 2,
            tooltip = data.metrics.closeLabel,
            containerWidth = w,
            theme = theme,
        )
    }

    // Running vertical cursor for the stacked sections; the lambdas below read it.
    val top = Ref.IntRef()
    // Stacking starts at `area`. The search bounds lambda receives the Ref itself rather than a
    // copied int, so it reads whatever value the cursor holds when the builder calls it.
    top.element = area

    // Search field, when the data provides one.
    val searchH = if (frame) 40 else 36
    // The search field is added only when `badge` is non-null.
    data.badge?.let { badge ->
        addSearchField(prefix + "-search", badge, style.withPath(prefix + "-search", ComponentKind.Search), theme, depth + 2, scale) { c ->
            applyPanelBounds(p, scale, top, iw, searchH, c)
        }
    }
    // The cursor moves past the search slot plus a 10-unit gap even when no search field was
    // added, so later sections start at the same y either way.
    top.element += searchH + 10

    // Option group, only while `isVisible` is not set.
    data.style.symbol?.takeIf { !data.isVisible }?.also { item ->
        addOptionGroup(this, prefix + "-create-group", data.metrics, item, p, top.element, iw, style, scale, depth + 1)
        // The cursor moves 58 units past the option row.
        top.element += 12 + 46
    }

    // Section label above the friend list.
    val sectionLabel = data.metrics.friendsLabel
    // The label is drawn 2 units right of and below the cursor, in a 16-unit box. The cursor then
    // moves 22 units, and it does not move at all when the label is blank.
    if (sectionLabel.isNotBlank()) {
        addTextBlock(
            prefix + "-friends-label",
            sectionLabel,
            p + 2,
            top.element + 2,
            iw,
            16,
            TextStyle.Meta,
            palette.textPrimary(),
            style.withPath(prefix + "-friends-label"),
            scale,
            depth + 1,
            align = Alignment2.Center,
            weight = 11.5f,
        )
        top.element += 18 + 4
    }

    // Top of the footer block; the friend list fills the space between the cursor and this line.
    val errorReserve = if (data.label.isNotBlank()) 20 else 0
    // Each branch sums the fixed heights its footer uses. Frame with `isVisible` gives 34 preview
    // + error + 8 + 40 + 24 = 106 without an error. `isVisible` alone gives 10 + 34 preview, then
    // error, a 38 button and 10 more, which is 92. Otherwise it is the 30-unit hint line (when the
    // hint is present) + error + 22 in frame or 8 outside it. For example, a hint with no error
    // outside frame gives 38.
    val baseline = if (frame && data.isVisible) 34 + errorReserve + 8 + 40 + 24 else if (data.isVisible) 44 + errorReserve + 38 + 10 else (if (data.metrics.hint.isNotBlank()) 30 else 0) + errorReserve + (if (frame) 22 else 8)
    // `finalTop` is where the footer begins, so the list ends here. For example, h = 600 with a
    // baseline of 92 gives 508.
    val finalTop = h - baseline

    // Friend list, inset from the panel edges.
    val listInset = if (frame) p - 8 else 8
    // The list height is the gap between the cursor and the footer, clamped to at least 48. If the
    // sections above grow, the list shrinks down to that floor and may then overlap the footer.
    addFriendList(this, prefix, data, style, w, top.element, (finalTop - top.element).coerceAtLeast(48), scale, theme, depth + 1, listInset)

    // Footer: name preview, error text and action buttons, or just the error and hint text.
    val footerTop = Ref.IntRef()
    // The footer uses its own cursor, starting at `finalTop`. The divider and send-button lambdas
    // receive this Ref rather than a copied value.
    footerTop.element = finalTop
    // Frame mode with `isVisible` gives a name preview, an optional error line, an 8-unit gap,
    // then the action row drawn by `render`.
    if (frame && data.isVisible) {
        if (data.metrics.previewName.isNotBlank()) {
            addTextBlock(
                prefix + "-name-preview",
                data.metrics.previewName,
                p,
                footerTop.element,
                iw,
                34,
                TextStyle.Body,
                palette.textPrimary(),
                style.withPath(prefix + "-name-preview"),
                scale,
                depth + 1,
                align = Alignment2.Center,
                overflow = Overflow.ShrinkToFit,
                weight = 12.5f,
            )
        }
        // The cursor moves 34 units whether or not the preview was drawn, so the error and buttons
        // keep a fixed position.
        footerTop.element += 34
        if (data.label.isNotBlank()) {
            addErrorText(this, prefix, data.label, p, footerTop.element, iw, style, scale, depth)
            footerTop.element += 20
        }
        footerTop.element += 8
        // The send icon is passed only when at least two entries have `visible` set, and is null
        // otherwise. The back icon and title are passed unconditionally.
        render(
            prefix,
            data.style.backIcon,
            data.metrics.title,
            data.style.sendIcon.takeIf { friends.size >= 2 },
            data.metrics.sendLabel,
            w,
            footerTop.element,
            style,
            scale,
            theme,
            depth + 2,
        )
    } else if (data.isVisible) {
        // Divider between the friend list and the footer.
        child(prefix + "-footer-divider") { s2 ->
            configureSectionStyle(scale, footerTop, w, depth, s2)
        }
        footerTop.element += 10
        if (data.metrics.previewName.isNotBlank()) {
            addTextBlock(
                prefix + "-name-preview",
                data.metrics.previewName,
                p,
                footerTop.element,
                iw,
                34,
                TextStyle.Body,
                palette.textPrimary(),
                style.withPath(prefix + "-name-preview"),
                scale,
                depth + 1,
                align = Alignment2.Center,
                overflow = Overflow.ShrinkToFit,
                weight = 12.0f,
            )
        }
        footerTop.element += 34
        if (data.label.isNotBlank()) {
            addErrorText(this, prefix, data.label, p, footerTop.element, iw, style, scale, depth)
            footerTop.element += 20
        }
        // The send button is enabled only when a send icon exists and at least two entries have
        // `visible` set. It is drawn in either case, in a muted style when disabled.
        val showButton = data.style.sendIcon != null && friends.size >= 2
        // The send section reads `footerTop` after the preview and error steps, so it lands
        // directly under them.
        child(prefix + "-send") { bs ->
            addSendButtonSection(
                data,
                showButton,
                prefix,
                iw,
                style,
                scale,
                depth,
                p,
                footerTop,
                bs,
            )
        }
    } else {
        // Without `isVisible`, the footer holds only the error line and the hint, stacked from
        // `finalTop`.
        if (data.label.isNotBlank()) {
            addErrorText(this, prefix, data.label, p, footerTop.element, iw, style, scale, depth)
            footerTop.element += 20
        }
        if (data.metrics.hint.isNotBlank()) {
            // The hint is drawn 4 units below the cursor in a 20-unit box. Together these fill the
            // 30 units the baseline reserves for it.
            addTextBlock(
                prefix + "-hint",
                data.metrics.hint,
                p + 2,
                footerTop.element + 4,
                iw,
                20,
                TextStyle.Body,
                palette.textPrimary(),
                style.withPath(prefix + "-hint"),
                scale,
                depth + 1,
                align = Alignment2.Center,
                overflow = Overflow.ShrinkToFit,
                weight = 12.0f,
            )
        }
    }
}

/**
 * Draws one error line in the palette's danger colour, 20 units high, and shrinks the text to fit
 * the width. Its key is `prefix + "-error"`, so the panel has at most one error line per prefix.
 */
private fun addErrorText(
    scope: ComponentScope,
    prefix: String,
    text: String,
    x: Int,
    y: Int,
    w: Int,
    style: ComponentProps,
    scale: Float,
    depth: Int,
) {
    scope.addTextBlock(
        prefix + "-error",
        text,
        x,
        y,
        w,
        20,
        TextStyle.Body,
        scope.palette.danger(),
        style.withPath(prefix + "-error"),
        scale,
        depth + 1,
        align = Alignment2.Center,
        overflow = Overflow.ShrinkToFit,
        weight = 12.5f,
    )
}

/**
 * Wraps the selectable option row in a child keyed by `prefix`. Position and width pass through
 * unchanged.
 */
private fun addOptionGroup(
    scope: ComponentScope,
    prefix: String,
    metrics: Metrics2,
    item: Icon2,
    x: Int,
    y: Int,
    w: Int,
    style: ComponentProps,
    scale: Float,
    depth: Int,
) {
    scope.child(prefix) { gs ->
        addSelectableRow(item, prefix, w, metrics, style, depth, scale, y, x, gs)
    }
}

/**
 * Builds the empty-state text, the scrolling list of friend rows and, when the rows overflow, a
 * scrollbar beside them. Rows are 48 units tall on a 50-unit pitch, so the content height is
 * `items.size * 50`.
 */
private fun addFriendList(
    scope: ComponentScope,
    prefix: String,
    data: ProfileData2,
    style: ComponentProps,
    w: Int,
    top: Int,
    h: Int,
    scale: Float,
    theme: Theme,
    depth: Int,
    listInset: Int,
) {
    val colors = theme.colors
    val items = data.items

    val contentH = items.size * 50
    val estListH = h
    // Scrolling is needed only when the rows are taller than the given height. For example, 6
    // items give 300 units of content, which is more than a height of 250.
    val needsScroll = contentH > estListH

    // Width of the scrollbar strip shown when the rows overflow the list height.
    val scrollbarWidth = 4

    // Empty-state text, placed below the visible rows.
    val emptyText = data.metrics.emptyText
    // The empty text sits 6 units below the rows, or 6 units below `h - 32` once the rows fill the
    // list. With no items it sits at top + 6.
    val estimatedEmptyTop = top + minOf(contentH, (h - 32).coerceAtLeast(0)) + 6

    // The empty text is drawn whenever it is non-blank, whatever the item count. Only an empty
    // list stops the rest of the method.
    if (emptyText.isNotBlank()) {
        scope.addTextBlock(
            prefix + "-empty",
            emptyText,
            listInset + 8,
            estimatedEmptyTop,
            w - (listInset + 8) * 2,
            20,
            TextStyle.Body,
            scope.palette.textPrimary(),
            style.withPath(prefix + "-empty"),
            scale,
            depth,
            textAlign = Alignment.Center,
            align = Alignment2.Center,
            weight = 13.0f,
        )
    }
    // With no items, neither the list nor the scrollbar is created.
    if (items.isEmpty()) return

    // A scrolling list gives up 10 units of width (4 for the scrollbar plus 6 of spacing) so rows
    // clear the scrollbar.
    val rowInner = if (needsScroll) scrollbarWidth + 6 else 0
    // The row width is the panel width less both insets and the scrollbar space, and never less
    // than 96. For example, w = 320, an inset of 8 and scrolling give 320 - 16 - 10 = 294.
    val listW = (w - listInset * 2 - rowInner).coerceAtLeast(96)
    // A scroll pane (WidgetKind.Scroll), the kind the wheel finds a scrolling container by.
    scope.scrollPane(prefix + "-friends") { child ->
        populateFriendList(items, scale, top, w, listInset, rowInner, h, depth, style, prefix, listW, colors, data, child)
    }

    if (needsScroll) {
        scope.addScrollbar(
            prefix + "-friends-scrollbar",
            ScrollThumbConfig(
                title = prefix + "-friends-scrollbar",
                width = TextValue.Factory.literal(0f),
                visible = TextValue.Factory.literal(true),
                opacity = (h.toFloat() / contentH).coerceIn(0.05f, 1f),
                source = ImageSource.Flat,
                rounded = false,
            ),
            style.withPath(prefix + "-friends-scrollbar", ComponentKind.Scrollbar, "scrollbar-thumb"),
            theme,
            depth + 2,
        ) { applyScrollbarBounds(w, listInset, scrollbarWidth, scale, top, h, this) }
    }
}

/**
 * Configures the list container, then adds one row per item, with item `index` at y `index * 50`.
 * Each row key includes `friend.id`, so entries that share an id also share a key.
 */
private fun populateFriendList(
    items: List<FriendEntry>,
    scale: Float,
    top: Int,
    w: Int,
    listInset: Int,
    rowInner: Int,
    listH: Int,
    depth: Int,
    style: ComponentProps,
    prefix: String,
    listW: Int,
    colors: ThemeColors2,
    data: ProfileData2,
    child: ComponentScope,
) {
    child.bounds { a -> applyFriendsListBounds(scale, top, w, listInset, rowInner, listH, a) }
    child.scroll { s -> applyListScroll(s) }
    child.style { ls -> applyListStyle(depth, ls) }
    child.card { c -> applyListContent(style, prefix, scale, c) }
    // Every item gets a row, including those without `visible`. The flag only changes the row's
    // style and check box.
    items.forEachIndexed { index, friend ->
        addFriendRow(child, prefix + "-friend-" + friend.id, friend, listInset, index * 50, listW, colors.background(), data.isVisible, style, scale, depth + 1)
    }
}

/**
 * The list starts at x 0. Its width runs to `w - listInset - rowInner`, so it ends at the
 * scrollbar's column when scrolling.
 */
private fun applyFriendsListBounds(scale: Float, top: Int, w: Int, listInset: Int, rowInner: Int, listH: Int, a: BoundsBuilder) {
    a.left(constant(0, scale))
    a.top(constant(top, scale))
    a.width(constant(w - listInset - rowInner, scale))
    a.height(constant(listH, scale))
}

/**
 * Sets the list to scroll mode and turns on clipping for its content.
 */
private fun applyListScroll(s: ScrollBuilder) {
    s.mode(ScrollMode.Scroll)
    s.clip(true)
}

private fun applyListStyle(depth: Int, ls: StyleBuilder) {
    ls.background(TextValue.Factory.literal(Color.transparent))
    ls.padding(depth)
}

private fun applyListContent(style: ComponentProps, prefix: String, scale: Float, c: CardBuilder) {
    c.applyTo(style.withPath(prefix + "-friends", ComponentKind.List), ComponentKind.List)
    // Scroll speed and step both grow with `scale`. For example, scale 2 gives a step of 28.
    c.scrollSpeed(0.85f * scale)
    c.scrollStep(14.0f * scale)
}

/**
 * Places the thumb track `barWidth` units in from the right inset. It is shortened by 4 units at
 * each end, and its height never drops below 1.
 */
private fun applyScrollbarBounds(w: Int, listInset: Int, barWidth: Int, scale: Float, top: Int, h: Int, c: BoundsBuilder) {
    c.left(constant(w - listInset - barWidth, scale))
    c.top(constant(top + 4, scale))
    c.width(constant(barWidth, scale))
    c.height(constant((h - 8).coerceAtLeast(1), scale))
}

/**
 * Works out the row's alpha and column positions, then builds the row in a child keyed by
 * `prefix`. The `p` parameter becomes the row's x.
 */
private fun addFriendRow(
    scope: ComponentScope,
    prefix: String,
    friend: FriendEntry,
    p: Int,
    rowY: Int,
    targetColumnWidth: Int,
    background: Color,
    isOfMode: Boolean,
    style: ComponentProps,
    scale: Float,
    depth: Int,
) {
    // Rows with no icon are treated as `isMsgLike`. Such a row is drawn at half alpha when its
    // `visible` flag is off, and every other row stays fully opaque.
    val isMsgLike = friend.icon == null
    val rowAlpha = if (isMsgLike && !friend.visible) 0.5f else 1.0f

    // Size of the check box at the row's right end.
    val checkSize = 20

    // Name/status text starts at x 54 and ends before the check box column.
    val checkX = targetColumnWidth - 12 - checkSize
    val nameTextX = 54
    val nameAvailW = (checkX - nameTextX - 8).coerceAtLeast(1)
    scope.child(prefix) { s2 -> addFriendEntry(friend, prefix, style, scale, depth, rowAlpha, nameTextX, nameAvailW, isOfMode, p, rowY, targetColumnWidth, isMsgLike, background, checkX, checkSize, s2) }
}

/**
 * Builds one 48-unit row. The row's selected state comes from `visible` and it is bound to
 * `friend.icon`. The avatar at (10, 8) is 32 units square, with the optional presence dot over its
 * lower-right corner. The name and status sit to its right. A trailing chevron or a check box
 * follows, depending on `isOfMode`.
 */
private fun addFriendEntry(
    friend: FriendEntry,
    prefix: String,
    style: ComponentProps,
    scale: Float,
    depth: Int,
    rowAlpha: Float,
    nameTextX: Int,
    nameAvailW: Int,
    isOfMode: Boolean,
    x: Int,
    rowY: Int,
    rowWidth: Int,
    isMsgLike: Boolean,
    background: Color,
    checkX: Int,
    checkSize: Int,
    row: ComponentScope,
) {
    row.selected(TextValue.Factory.literal(friend.visible))
    row.bind(friend.icon)
    row.bounds { a -> applyFriendRowBounds(x, scale, rowY, rowWidth, a) }
    row.style { ls -> applyFriendRowStyle(friend, scale, isMsgLike, depth, ls) }
    row.card { c -> applyFriendRowContent(style, prefix, friend, c) }
    row.addAvatar(prefix + "-avatar", friend.avatar, 10, 8, 32, 7.0f, style, scale, depth + 1, rowAlpha)
    friend.presenceColor?.let { presence ->
        row.child(prefix + "-presence") { dot -> addPresenceDot(scale, presence, background, depth, style, prefix, dot) }
    }
    // Without a status line, the 20-unit name box starts at 14 so it is centred in the 48-unit
    // row. With a status line it starts at 6, and the status sits at 25.
    val nameY = if (friend.status.isBlank()) 14 else 6
    row.addRichText(
        prefix + "-name",
        parseFormatted(friend.name),
        friend.nameTag,
        nameTextX,
        nameY,
        nameAvailW,
        20,
        TextStyle.Subtitle,
        row.palette.textMuted(),
        style.withPath(prefix + "-name"),
        scale,
        depth + 1,
        13.5f,
        rowAlpha,
    )
    if (friend.status.isNotBlank()) {
        row.addTextBlock(
            prefix + "-status",
            friend.status,
            nameTextX,
            25,
            nameAvailW,
            16,
            TextStyle.Body,
            friend.presenceColor ?: row.palette.textPrimary(),
            style.withPath(prefix + "-status"),
            scale,
            depth + 1,
            alpha = rowAlpha,
            align = Alignment2.Center,
            weight = 12.0f,
        )
    }
    // The chevron and the check box are mutually exclusive: only one of them is added, depending
    // on `isOfMode`.
    if (!isOfMode) {
        row.node(prefix + "-chevron") { n -> addFriendChevron(rowWidth, scale, depth, style, prefix, n) }
    }
    if (isOfMode) {
        row.child(prefix + "-check") { c -> addCheckBox(friend, prefix, checkX, scale, checkSize, rowAlpha, depth, style, c) }
    }
}

private fun applyFriendRowBounds(x: Int, scale: Float, rowY: Int, rowWidth: Int, a: BoundsBuilder) {
    a.left(constant(x, scale))
    a.top(constant(rowY, scale))
    a.width(constant(rowWidth, scale))
    a.height(constant(48, scale))
}

private fun applyFriendRowStyle(friend: FriendEntry, scale: Float, isMsgLike: Boolean, depth: Int, ls: StyleBuilder) {
    // Rows with `visible` set get the highlight colour at alpha 20 as a background. Only rows with
    // an icon get a shadow.
    ls.background(TextValue.Factory.literal(if (friend.visible) withAlpha(ls.palette.highlightOf(), 20) else Color.transparent))
    ls.radius(10.0f * scale)
    if (!isMsgLike) {
        ls.shadow(ls.palette.accent(), 0.05f, 0.09f)
    }
    ls.padding(depth)
}

private fun applyFriendRowContent(style: ComponentProps, prefix: String, friend: FriendEntry, c: CardBuilder) {
    c.applyTo(
        style.withPath(prefix, ComponentKind.Button).copy(tooltip = friend.name),
        ComponentKind.Button,
    )
}

/**
 * Adds a 12-unit round dot in the presence colour at (32, 30). The avatar spans 10..42 by 8..40,
 * so the dot overlaps its corner. A 2-unit border in the list background colour separates the two.
 */
private fun addPresenceDot(
    scale: Float,
    presence: Color,
    background: Color,
    depth: Int,
    style: ComponentProps,
    prefix: String,
    dot: ComponentScope,
) {
    dot.bounds { a -> applyPresenceBounds(scale, a) }
    dot.style { ls -> applyPresenceStyle(presence, scale, background, depth, ls) }
    dot.card { c -> applyPresenceContent(style, prefix, c) }
}

private fun applyPresenceBounds(scale: Float, a: BoundsBuilder) {
    a.left(constant(32, scale))
    a.top(constant(30, scale))
    a.width(constant(12, scale))
    a.height(constant(12, scale))
}

/**
 * A radius of 6 on a 12-unit box makes the dot a circle.
 */
private fun applyPresenceStyle(presence: Color, scale: Float, background: Color, depth: Int, ls: StyleBuilder) {
    ls.background(TextValue.Factory.literal(presence))
    ls.radius(6.0f * scale)
    ls.border(background, 2)
    ls.padding(depth + 2)
}

private fun applyPresenceContent(style: ComponentProps, prefix: String, c: CardBuilder) {
    c.applyTo(style.withPath(prefix + "-presence", ComponentKind.Badge), ComponentKind.Badge)
}

private fun addFriendChevron(
    rowWidth: Int,
    scale: Float,
    depth: Int,
    style: ComponentProps,
    prefix: String,
    n: ComponentScope,
) {
    n.image(TextValue.Factory.literal("asset.launcher.ui.chevron-right"))
    n.bounds { a -> applyFriendChevronBounds(rowWidth, scale, a) }
    n.style { ls -> applyFriendChevronStyle(depth, ls) }
    n.card { c -> applyFriendChevronContent(style, prefix, c) }
}

/**
 * The chevron is 14 units square, 12 units in from the row's right edge. Its top at 17 centres it
 * in the 48-unit row, since 17 + 14 + 17 = 48.
 */
private fun applyFriendChevronBounds(rowWidth: Int, scale: Float, a: BoundsBuilder) {
    a.left(constant(rowWidth - 12 - 14, scale))
    a.top(constant(17, scale))
    a.width(constant(14, scale))
    a.height(constant(14, scale))
}

private fun applyFriendChevronStyle(depth: Int, ls: StyleBuilder) {
    ls.tint(TextValue.Factory.literal(ls.palette.textPrimary()))
    ls.fit(ImageFit.Contain)
    ls.padding(depth + 1)
}

private fun applyFriendChevronContent(style: ComponentProps, prefix: String, c: CardBuilder) {
    c.applyTo(style.withPath(prefix + "-chevron", "asset.launcher.ui.chevron-right"))
}

/**
 * The box is filled with the highlight colour when `visible` is set and outlined when it is not.
 * The check icon is added only in the filled state.
 */
private fun addCheckBox(
    friend: FriendEntry,
    prefix: String,
    checkX: Int,
    scale: Float,
    checkSize: Int,
    rowAlpha: Float,
    depth: Int,
    style: ComponentProps,
    box: ComponentScope,
) {
    box.bounds { a -> applyCheckBounds(checkX, scale, checkSize, a) }
    box.style { ls -> applyCheckStyle(friend, scale, rowAlpha, depth, ls) }
    box.card { c -> applyCheckContent(style, prefix, c) }
    if (friend.visible) {
        box.node(prefix + "-check-icon") { n -> addCheckIcon(scale, depth, style, prefix, n) }
    }
}

private fun applyCheckBounds(checkX: Int, scale: Float, checkSize: Int, a: BoundsBuilder) {
    a.left(constant(checkX, scale))
    // With the 20-unit box, the top is (48 - 20) / 2 = 14, which centres it vertically in the row.
    a.top(constant((48 - checkSize) / 2, scale))
    a.width(constant(checkSize, scale))
    a.height(constant(checkSize, scale))
}

private fun applyCheckStyle(friend: FriendEntry, scale: Float, rowAlpha: Float, depth: Int, ls: StyleBuilder) {
    ls.background(TextValue.Factory.literal(if (friend.visible) ls.palette.highlightOf() else Color.transparent))
    if (!friend.visible) {
        ls.border(ls.palette.border(), 2)
    }
    ls.radius(10.0f * scale)
    // The box follows the row alpha, so an `isMsgLike` row without `visible` shows it at 0.5.
    ls.alpha(TextValue.Factory.literal(rowAlpha))
    ls.padding(depth + 1)
}

private fun applyCheckContent(style: ComponentProps, prefix: String, c: CardBuilder) {
    c.applyTo(style.withPath(prefix + "-check", ComponentKind.Badge), ComponentKind.Badge)
}

private fun addCheckIcon(scale: Float, depth: Int, style: ComponentProps, prefix: String, n: ComponentScope) {
    n.image(TextValue.Factory.literal("asset.launcher.social.check"))
    n.bounds { a -> applyCheckIconBounds(scale, a) }
    n.style { ls -> applyCheckIconStyle(depth, ls) }
    n.card { c -> applyCheckIconContent(style, prefix, c) }
}

/**
 * A 12-unit icon at (4, 4) sits centred in the 20-unit check box.
 */
private fun applyCheckIconBounds(scale: Float, a: BoundsBuilder) {
    a.left(constant(4, scale))
    a.top(constant(4, scale))
    a.width(constant(12, scale))
    a.height(constant(12, scale))
}

private fun applyCheckIconStyle(depth: Int, ls: StyleBuilder) {
    ls.tint(TextValue.Factory.literal(ls.palette.onAccent()))
    ls.fit(ImageFit.Contain)
    ls.padding(depth + 2)
}

private fun applyCheckIconContent(style: ComponentProps, prefix: String, c: CardBuilder) {
    c.applyTo(style.withPath(prefix + "-check-icon", "asset.launcher.social.check"))
}

/**
 * Adds the option row's leading icon tile with the users glyph inside it.
 */
private fun addIconSection(prefix: String, scale: Float, depth: Int, style: ComponentProps, s5: ComponentScope) {
    s5.bounds { a -> applyIconBounds(scale, a) }
    s5.style { u -> applyIconStyle(scale, depth, u) }
    s5.node(prefix + "-icon") { ld4 -> addUsersIcon(scale, depth, style, prefix, ld4) }
}

/**
 * The tile is 30 units square at (9, 10), which leaves 10 units above and below within the 50-unit
 * option row.
 */
private fun applyIconBounds(u: Float, a: BoundsBuilder) {
    a.left(constant(9, u))
    a.top(constant(10, u))
    a.width(constant(30, u))
    a.height(constant(30, u))
}

/**
 * The tile uses the highlight colour at alpha 41 as its background.
 */
private fun applyIconStyle(u: Float, b: Int, a: StyleBuilder) {
    a.background(TextValue.Factory.literal(withAlpha(a.palette.highlightOf(), 41)))
    a.radius(8.0f * u)
    a.padding(b + 1)
}

private fun addUsersIcon(
    u: Float,
    b: Int,
    style: ComponentProps,
    prefix: String,
    ld5: ComponentScope,
) {
    ld5.image(TextValue.Factory.literal("asset.launcher.ui.users"))
    ld5.bounds { a -> applyUsersIconBounds(u, a) }
    ld5.style { ls -> applyUsersIconStyle(b, ls) }
    ld5.card { ld5a -> applyUsersIconContent(style, prefix, ld5a) }
}

/**
 * A 16-unit glyph at (7, 7) sits centred in the 30-unit tile.
 */
private fun applyUsersIconBounds(u: Float, a: BoundsBuilder) {
    a.left(constant(7, u))
    a.top(constant(7, u))
    a.width(constant(16, u))
    a.height(constant(16, u))
}

private fun applyUsersIconStyle(b: Int, ls: StyleBuilder) {
    ls.tint(TextValue.Factory.literal(ls.palette.highlightOf()))
    ls.fit(ImageFit.Contain)
    ls.padding(b + 2)
}

private fun applyUsersIconContent(style: ComponentProps, prefix: String, ld5a: CardBuilder) {
    ld5a.applyTo(style.withPath(prefix + "-icon", "asset.launcher.ui.users"))
}

/**
 * Here the caller passes the row width as `b`, the scale as `u` and the depth as `cx`.
 */
private fun addChevronIcon(
    b: Int,
    u: Float,
    cx: Int,
    style: ComponentProps,
    prefix: String,
    ld6: ComponentScope,
) {
    ld6.image(TextValue.Factory.literal("asset.launcher.ui.chevron-right"))
    ld6.bounds { a -> applyChevronBounds(b, u, a) }
    ld6.style { ls -> applyChevronStyle(cx, ls) }
    ld6.card { ld6a -> applyChevronContent(style, prefix, ld6a) }
}

private fun applyChevronBounds(b: Int, u: Float, a: BoundsBuilder) {
    // The chevron sits 24 units left of the row's right edge. Its top at 18 with a height of 14
    // centres it in the 50-unit row.
    a.left(constant(b - 24, u))
    a.top(constant(18, u))
    a.width(constant(14, u))
    a.height(constant(14, u))
}

private fun applyChevronStyle(cx: Int, ls: StyleBuilder) {
    ls.tint(TextValue.Factory.literal(ls.palette.textPrimary()))
    ls.fit(ImageFit.Contain)
    ls.padding(cx + 1)
}

private fun applyChevronContent(style: ComponentProps, prefix: String, ld6a: CardBuilder) {
    ld6a.applyTo(style.withPath(prefix + "-chevron", "asset.launcher.ui.chevron-right"))
}

/**
 * Builds the send button at the current `footerTop`. It is bound to the send icon and enabled only
 * when `showButton` is true. The label covers the whole 38-unit button.
 */
private fun addSendButtonSection(
    data: ProfileData2,
    showButton: Boolean,
    prefix: String,
    w: Int,
    style: ComponentProps,
    scale: Float,
    depth: Int,
    p: Int,
    footerTop: Ref.IntRef,
    lds2: ComponentScope,
) {
    // Background, shadow and label colour follow whether the button is enabled.
    val iconItem = data.style.sendIcon
    // A disabled button is bound to null, so the send icon is attached only while the button is
    // enabled.
    lds2.bind(if (showButton) iconItem else null)
    lds2.enabled(TextValue.Factory.literal(showButton))
    lds2.bounds { a -> applySendButtonBounds(p, scale, footerTop, w, a) }
    lds2.style { ls -> applySendButtonStyle(showButton, scale, depth, ls) }
    lds2.card { ldca -> applySendButtonContent(style, prefix, data, ldca) }
    // Send label.
    lds2.addTextBlock(
        prefix + "-send-label",
        data.metrics.sendLabel,
        0,
        0,
        w,
        38,
        TextStyle.Label,
        if (showButton) lds2.palette.onAccent() else lds2.palette.textPrimary(),
        style.withPath(prefix + "-send-label"),
        scale,
        depth + 3,
        textAlign = Alignment.Center,
        align = Alignment2.Center,
        weight = 13.5f,
    )
}

/**
 * The button reads `footerTop.element` when the bounds lambda runs. Its width is the inner width
 * passed in as `w`.
 */
private fun applySendButtonBounds(p: Int, scale: Float, footerTop: Ref.IntRef, w: Int, a: BoundsBuilder) {
    a.left(constant(p, scale))
    a.top(constant(footerTop.element, scale))
    a.width(constant(w, scale))
    a.height(constant(38, scale))
}

private fun applySendButtonStyle(showButton: Boolean, scale: Float, depth: Int, ls: StyleBuilder) {
    // An enabled button uses the highlight background and a disabled one uses the muted surface.
    // The label colour switches between `onAccent` and `textPrimary` to match.
    ls.background(TextValue.Factory.literal(if (showButton) ls.palette.highlightOf() else ls.palette.surfaceMuted()))
    ls.radius(9.0f * scale)
    // Shadow only while the button is enabled.
    if (showButton) {
        ls.shadow(ls.palette.accent(), 0.08f, 0.14f)
    }
    ls.padding(depth + 2)
}

private fun applySendButtonContent(
    style: ComponentProps,
    prefix: String,
    data: ProfileData2,
    ldca: CardBuilder,
) {
    // The tooltip is the send label, or none when that label is blank.
    ldca.applyTo(
        style.withPath(prefix + "-send", ComponentKind.Button).copy(
            tooltip = data.metrics.sendLabel.takeUnless { it.isBlank() },
        ),
        ComponentKind.Button,
    )
}

// Row = icon + name + description + chevron, arranged as one selectable option.
private fun addSelectableRow(
    item: Icon2,
    prefix: String,
    w: Int,
    metrics: Metrics2,
    style: ComponentProps,
    depth: Int,
    scale: Float,
    top: Int,
    x: Int,
    s5new: ComponentScope,
) {
    s5new.bind(item)
    s5new.bounds { a -> applyRowBounds(top, scale, x, w, a) }
    s5new.style { u -> applyRowIconStyle(scale, depth, u) }
    s5new.card { ld -> applyRowButtonContent(style, prefix, metrics, ld) }
    s5new.child(prefix + "-icon-box") { s5newa -> addIconSection(prefix, scale, depth, style, s5newa) }

    // Text starts right of the icon box; its width leaves room for the trailing chevron.
    val textX = 50
    // The text starts at 50, past the 39-unit icon tile, and its width leaves 30 units for the
    // chevron. For example, w = 292 gives 212, and the width is never less than 40.
    val textAvailW = (w - textX - 30).coerceAtLeast(40)
    val hasDesc = metrics.description.isNotBlank()
    // Without a description, the label box spans the full 50-unit height so the label is centred.
    // With a description, the label is 18 units tall at y 7 and the description sits at 25.
    val labelY = if (hasDesc) 7 else 0
    val labelH = if (hasDesc) 18 else 50
    s5new.addTextBlock(
        prefix + "-label",
        metrics.label,
        textX,
        labelY,
        textAvailW,
        labelH,
        TextStyle.Label,
        s5new.palette.textMuted(),
        style.withPath(prefix + "-label"),
        scale,
        depth + 1,
        align = Alignment2.Center,
        overflow = Overflow.ShrinkToFit,
        weight = 13.5f,
    )
    if (hasDesc) {
        s5new.addTextBlock(
            prefix + "-description",
            metrics.description,
            textX,
            25,
            textAvailW,
            16,
            TextStyle.Body,
            s5new.palette.textPrimary(),
            style.withPath(prefix + "-description"),
            scale,
            depth + 1,
            align = Alignment2.Center,
            overflow = Overflow.ShrinkToFit,
            weight = 11.5f,
        )
    }

    // Trailing chevron.
    s5new.node(prefix + "-chevron") { ld -> addChevronIcon(w, scale, depth, style, prefix, ld) }
}

private fun applyRowBounds(top: Int, scale: Float, x: Int, w: Int, a: BoundsBuilder) {
    a.left(constant(x, scale))
    a.top(constant(top, scale))
    a.width(constant(w, scale))
    a.height(constant(50, scale))
}

private fun applyRowIconStyle(scale: Float, depth: Int, a: StyleBuilder) {
    a.background(TextValue.Factory.literal(a.palette.surfaceMuted()))
    a.border(a.palette.border(), 1)
    a.radius(10.0f * scale)
    a.shadow(a.palette.accent(), 0.05f, 0.09f)
    a.padding(depth)
}

private fun applyRowButtonContent(
    style: ComponentProps,
    prefix: String,
    metrics: Metrics2,
    ld: CardBuilder,
) {
    ld.applyTo(
        style.withPath(prefix, ComponentKind.Button).copy(tooltip = metrics.label.takeUnless { it.isBlank() }),
        ComponentKind.Button,
    )
}

/**
 * Gives the footer divider its bounds and its stroke colour.
 */
private fun configureSectionStyle(
    scale: Float,
    footerTop: Ref.IntRef,
    w: Int,
    depth: Int,
    a3a4: ComponentScope,
) {
    a3a4.bounds { a -> applyBoxBounds(scale, footerTop, w, a) }
    a3a4.style { ls -> applyDividerStyle(depth, ls) }
}

/**
 * The divider is 1 unit high across the full panel width, at the footer cursor's value when the
 * bounds lambda runs.
 */
private fun applyBoxBounds(scale: Float, footerTop: Ref.IntRef, w: Int, a: BoundsBuilder) {
    a.left(constant(0, scale))
    a.top(constant(footerTop.element, scale))
    a.width(constant(w, scale))
    a.height(constant(1, scale))
}

private fun applyDividerStyle(depth: Int, ls: StyleBuilder) {
    // The colour comes from the palette's WorkbenchStroke role.
    ls.background(TextValue.Factory.literal(ls.palette.color(ColorRole2.WorkbenchStroke, 4283058762L)))
    ls.padding(depth + 1)
}

/**
 * Places the search field at the panel padding with the inner width. Its top is read from the
 * shared cursor when this runs.
 */
private fun applyPanelBounds(p: Int, scale: Float, top: Ref.IntRef, iw: Int, searchH: Int, c: BoundsBuilder) {
    c.left(constant(p, scale))
    c.top(constant(top.element, scale))
    c.width(constant(iw, scale))
    c.height(constant(searchH, scale))
}
