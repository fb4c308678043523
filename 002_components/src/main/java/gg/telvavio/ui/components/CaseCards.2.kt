/*
 * Lays out one case card: header buttons, author avatar and name, kind and status labels, a
 * subtitle, a bottom decision bar and a scrolling body, plus rows for revertable options. Text and
 * buttons go straight onto the parent scope, while backgrounds, avatar and body are drawn later
 * through the parent's deferCustom, deferLayout and deferScroll callbacks. Vertical space is
 * settled first: measureCardHeight fixes the bottom bar, which bounds the scroll region, and
 * layoutCase sums title, block and section heights into a CaseLayout for the body. Child ids are
 * the card id or baseId plus a suffix, so card ids must differ.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle

internal object CaseCards {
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
            renderReportItem(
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
        val labelBlockWidth = labels.sumOf { measureLabelWidth(it, 11f) + 8 } +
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
        if (case.kindText.isNotBlank()) {
            headerX += layoutIconLabel(
                parent, "$id-kind", case.kindText, case.kindIcon, headerX, headerY,
                parent.palette.textSecondary, theme.colors.muted, style.withPath("kind"), scale, layer + 1,
            ) + 8
        }
        if (case.statusText.isNotBlank()) {
            // A highlighted status uses accent text on an accent background at alpha 38.
            val highlight = case.statusHighlighted
            headerX += layoutIconLabel(
                parent, "$id-status", case.statusText, null, headerX, headerY,
                if (highlight) parent.palette.accent else parent.palette.textSecondary,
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
            renderReportRow(
                x, scale, barTop, width, theme, layer,
                style, this,
            )
        }
        layoutDecisionRow(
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
            renderReportSection(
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

    private fun drawOptionRow(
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
            renderIconButtonRow(
                x, scale, y, width, accent, layer,
                style, this,
            )
        }
        parent.deferLayout("$id-icon-box") {
            renderIconBox(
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
    private fun contentWidth(width: Int): Int {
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

}
