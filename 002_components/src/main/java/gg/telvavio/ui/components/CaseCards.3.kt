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
package gg.telvavio.ui.components

import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ComponentKind
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import kotlin.text.Regex

/**
 * Holds no per-card state; each render call works only from its arguments, and every element id is
 * the caller's path plus a suffix, so ids stay unique only if paths differ between cards.
 */
object CaseCards {
    /**
     * Matches text that starts with an ASCII letter followed by letters, digits, underscores, dots
     * or hyphens.
     */
    val identifierPattern = Regex("[A-Za-z][A-Za-z0-9_.-]*")

    /**
     * Draws in a fixed order: title, count, reasons, detail table with its rows, then the footer.
     * The early return after the reasons means a card with no detail rows and no footer ends
     * there.
     */
    private fun renderSubmission(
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
        val sectionHeight = details.sumOf { measureTextItemHeight(it, width) } + (if (hasFooter) 36 else 0) + 2
        scope.layer(path + "-table") {
            buildTableSection(x, opacity, cursorY, width, sectionHeight, theme, zIndex, parentTransform, it)
        }

        // A second cursor starts 1 px below the table top, and only this one is advanced by the
        // row loop.
        val transitionsRef = Ref.IntRef().apply { element = cursorY.element + 1 }
        details.forEachIndexed { index, detail ->
            val clientId = detail.key.sanitizedId()
            val height = measureTextItemHeight(detail, width)
            // Rules go only between rows, never above the first one.
            if (index > 0) {
                scope.layer(path + "-" + clientId + "-rule") {
                    buildRuleRow(x, opacity, transitionsRef, width, theme, zIndex, parentTransform, clientId, it)
                }
            }
            scope.layer(path + "-" + clientId + "-card") {
                buildCardRow(x, opacity, transitionsRef, width, height, zIndex, parentTransform, clientId, it)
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
    private fun renderDetails(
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
                buildFooterBlock(x, opacity, cursorY, zIndex, parentTransform, clientId, it)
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
    private fun buildActionButtons(state: ConfirmationState): List<ComponentBinding2> = listOfNotNull(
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
    private fun buildActionLayout(model: CaseModel, width: Int): GridLayout {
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
                        GridLayout(widths.map { gridWidth }, columns, spacingFor(buttons.size, columns), false)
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
}
