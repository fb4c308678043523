/*
 * Lays out a vertical list of fixed-height folder rows for one account. Each row has a folder
 * icon, a path text shortened to fit, a two-segment read-only/read-write toggle and two icon
 * action buttons. Horizontal positions are computed once from the measured toggle labels and the
 * available width, then reused for every row, while each row's vertical position comes from its
 * index. rowsHeight gives the height the list occupies so callers can reserve space for it.
 * ellipsize does the middle truncation of the path, and a tooltip with the full text is added only
 * when the text was cut.
 */
@file:JvmName("AccountRowLayout")

package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ComponentFactory
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Icon2 as UiAction
import gg.telvavio.ui.IconSource as ButtonIcon

private const val HEIGHT = 40
private const val ROW_GAP = 6
private const val LIST_PADDING = 8
private const val LABEL_PADDING = 52
/**
 * Vertical distance between the tops of consecutive rows: 40 + 6 = 46.
 */
private const val ROW_STRIDE = HEIGHT + ROW_GAP

private fun Int.increment() = this + 1

/**
 * Padding is counted once because rows start LIST_PADDING below top; 3 rows give 3*40 + 2*6 + 8 =
 * 140, and zero or negative counts give 0.
 */
fun rowsHeight(count: Int): Int =
    if (count <= 0) 0 else count * HEIGHT + (count - 1) * ROW_GAP + LIST_PADDING

fun ComponentFactory.addAccountRows(
    baseId: String,
    accountId: String,
    model: AccountRowModel,
    styleContext: ComponentScope2,
    left: Int,
    top: Int,
    availableWidth: Int,
    zIndex: Int,
) {
    val scale = styleContext.scale
    // Both toggle segments use the wider label's width so the two halves stay equal.
    val labelWidth = maxOf(labelWidth(model.readOnlyLabel), labelWidth(model.readWriteLabel))
    // Two segments plus a 3-unit inset on each side, which matches offsetX starting at 3 inside
    // the toggle.
    val accessWidth = labelWidth * 2 + 6
    val actionsWidth = accessWidth + 12 + 64
    val pathLeft = 38
    // The path gets what is left after the 38-unit left offset, the gaps and the actions area, and
    // never less than 24. For example, labelWidth 100 gives actionsWidth 282, so availableWidth
    // 600 leaves 600-38-12-282-8 = 260.
    val pathWidth = (availableWidth - pathLeft - 12 - actionsWidth - 8).coerceAtLeast(24)
    // Ids already taken in this call, so rows whose names format to the same id still get distinct
    // element ids and selectors.
    val usedRowIds = HashSet<String>()

    model.folders.forEachIndexed { index, folder ->
        val baseRowId = IdFormatter.format(folder.name, "folder-$index")
        // First id not used by an earlier row; duplicates get an index and counter suffix.
        val rowId =
            generateSequence(0, Int::increment)
                .map { suffix ->
                    if (suffix == 0) baseRowId else "$baseRowId-$index-$suffix"
                }
                .first(usedRowIds::add)
        // If folders 0 and 1 both format to "docs", the second row becomes "docs-1-1", which keeps
        // both elementId and selector unique.
        val elementId = baseId + "-folder-" + rowId
        val selector = "settings.account.row.$accountId.folder.$rowId"
        // Rows are placed absolutely, so index 2 sits at top + 8 + 2*46 = top + 100.
        val rowTop = top + LIST_PADDING + index * ROW_STRIDE

        child(elementId) {
            bounds {
                x(dimension(left, scale))
                y(dimension(rowTop, scale))
                width(dimension(availableWidth, scale))
                height(dimension(HEIGHT, scale))
            }
            style {
                background(TextValue.literal(theme.surface))
                border(theme.border(), 1)
                radius(8f * scale)
                layer(zIndex)
            }
            attributes {
                applyContext(styleContext.copy(selector, ComponentKind.List), ComponentKind.List)
            }

            image(elementId + "--icon") {
                source(TextValue.literal("asset.launcher.ui.folder"))
                bounds {
                    x(dimension(12, scale))
                    y(dimension(12, scale))
                    width(dimension(16, scale))
                    height(dimension(16, scale))
                }
                style {
                    color(TextValue.literal(theme.textMuted))
                    layer(zIndex + 1)
                }
                attributes {
                    applyContext(
                        styleContext.copy("$selector.icon", ComponentKind.Badge, "asset.launcher.ui.folder"),
                        ComponentKind.Badge,
                    )
                }
            }

            // Shortened from the middle so both ends of the path stay visible; the text block's
            // own Truncate overflow would only cut the end.
            val pathValue = ellipsize(folder.description, pathWidth) { TextMeasurer.measureBody(it, 14f) }
            addTextBlock(
                elementId + "--path",
                pathValue,
                pathLeft,
                10,
                pathWidth,
                20,
                TextStyle.Body,
                theme.text,
                styleContext.copy("$selector.path"),
                scale,
                zIndex + 1,
                overflow = Overflow.Truncate,
                align = Alignment2.Center,
                fontSize = 13f,
            )

            // A changed value means truncation happened, so the full description is offered as a
            // tooltip only in that case.
            if (pathValue != folder.description) {
                addTooltip(
                    elementId + "--path-tooltip",
                    TextValue.literal(folder.description),
                    targetId = elementId + "--path",
                    bounds = Bounds(pathLeft, 0, pathWidth, HEIGHT),
                    placement = TooltipPlacement(0, availableWidth),
                    context = styleContext.copy("$selector.path.tooltip", ComponentKind.Tooltip),
                    scale = scale,
                    responsiveTracks = styleContext.settings,
                    zIndex = 90,
                )
            }

            // Right-aligned: the toggle ends where the action buttons' reserved space begins, 8
            // units from the row's right edge.
            val accessLeft = availableWidth - 8 - actionsWidth
            val accessHeight = 30
            child(elementId + "--access") {
                bounds {
                    x(dimension(accessLeft, scale))
                    // Centres the 30-high toggle in the 40-high row: (40-30)/2 = 5.
                    y(dimension((HEIGHT - accessHeight) / 2, scale))
                    width(dimension(accessWidth, scale))
                    height(dimension(accessHeight, scale))
                }
                style {
                    background(TextValue.literal(theme.surfaceAlt))
                    border(theme.border(), 1)
                    radius(7f * scale)
                    layer(zIndex + 1)
                }

                // Shared cursor that each accessButton call advances by its width, so segment
                // order follows call order.
                var offsetX = 3
                // The selected segment is drawn Neutral and gets no action, because choosing the
                // current mode does nothing. An unselected segment is enabled only when it has an
                // action.
                fun accessButton(path: String, label: String, buttonWidth: Int, selected: Boolean, action: UiAction?) {
                    addButton(
                        elementId + "--" + path,
                        TextValue.literal(label),
                        if (!selected) action else null,
                        styleContext,
                        "$selector.$path",
                        if (selected) ButtonStyle2.Neutral else ButtonStyle2.Nav,
                        TextValue.literal(selected),
                        enabled = TextValue.literal(selected || action != null),
                        textColor = theme.text,
                        textStyle = TextStyle.Label,
                        lineHeight = 24,
                        centerLabel = true,
                        zIndex = zIndex + 2,
                        labelId = elementId + "--" + path + "-label",
                        height = 24 * scale,
                        fontSize = 14f * scale,
                        radius = 4f * scale,
                        bounds = {
                            x(dimension(offsetX, scale))
                            y(dimension(3, scale))
                            width(dimension(buttonWidth, scale))
                        },
                    )
                    offsetX += buttonWidth
                }

                // Read-only is the selected segment when the folder is not enabled. Each segment
                // triggers the folder action passed with it.
                accessButton("read-only", model.readOnlyLabel, labelWidth, !folder.enabled, folder.normalColor)
                accessButton("read-write", model.readWriteLabel, labelWidth, folder.enabled, folder.hoverColor)
            }

            // The action buttons fill the 76 units reserved after the toggle: a 6 gap, a 32-wide
            // button, a 6 gap and a second 32-wide button, which gives the 38-unit step below.
            var offsetX = accessLeft + accessWidth + 6
            fun actionButton(path: String, iconPath: String, tooltip: String, action: UiAction?) {
                // Copied into a val so the bounds lambda keeps this button's position no matter
                // when it runs relative to the offsetX update below.
                val buttonLeft = offsetX
                addButton(
                    elementId + "--" + path,
                    TextValue.literal(""),
                    action,
                    styleContext,
                    "$selector.$path",
                    ButtonStyle2.NeutralSmall,
                    enabled = TextValue.literal(action != null),
                    size = ButtonSize.Small,
                    icon = ButtonIcon.Asset(iconPath, size = 16, gap = 8),
                    zIndex = zIndex + 1,
                    bounds = {
                        x(dimension(buttonLeft, scale))
                        y(dimension(4, scale))
                        width(dimension(32, scale))
                    },
                    content = {
                        attributes { accessibilityLabel(tooltip) }
                    },
                )
                // A blank tooltip adds no tooltip element, but the button's accessible label is
                // still set from it.
                if (tooltip.isNotBlank()) {
                    addTooltip(
                        elementId + "--" + path + "-tooltip",
                        TextValue.literal(tooltip),
                        targetId = elementId + "--" + path,
                        bounds = Bounds(buttonLeft, 4, 32, 32),
                        placement = TooltipPlacement(0, availableWidth),
                        context = styleContext.copy("$selector.$path.tooltip", ComponentKind.Tooltip),
                        scale = scale,
                        responsiveTracks = styleContext.settings,
                        zIndex = 90,
                    )
                }
                offsetX += 38
            }

            actionButton("copy", "asset.launcher.ui.copy", model.copyTooltip, folder.pressedColor)
            actionButton("remove", "asset.launcher.ui.trash", model.removeTooltip, folder.disabledColor)
        }
    }
}

/**
 * Width of one toggle segment: the label measured as semibold text at size 14, plus 52 units of
 * padding.
 */
private fun labelWidth(value: String): Int =
    TextMeasurer.measureSemibold(value, 14f) + LABEL_PADDING

/**
 * Returns value unchanged if it is empty or already fits. Otherwise it returns the longest head +
 * "…" + tail whose measured width is at most max, found by binary search on the number of kept
 * characters. The search assumes the measured width grows with length. If no candidate fits, a
 * lone ellipsis is returned anyway.
 */
fun ellipsize(value: String, max: Int, measure: (String) -> Int): String {
    if (value.isEmpty() || measure(value) <= max) {
        return value
    }

    // Binary search for the longest head + ellipsis + tail that still fits.
    var low = 0
    // The full string has already failed to fit, so at most length-1 characters can be kept.
    var high = value.length - 1
    var best = "\u2026"
    while (low <= high) {
        val keep = (low + high) / 2
        // The head gets 2/5 of the kept characters and the tail the rest; keep 10 gives 4 head and
        // 6 tail characters.
        val headEnd = keep * 2 / 5
        val tailStart = value.length - (keep - headEnd)
        // A dangling surrogate is trimmed so a UTF-16 pair is never split; a candidate may then
        // hold one character fewer than keep.
        val head = value.take(headEnd).withoutHighSurrogate()
        val tail = value.takeLast(value.length - tailStart).withoutLowSurrogate()
        val candidate = head + "\u2026" + tail
        if (measure(candidate) <= max) {
            best = candidate
            low = keep + 1
        } else {
            high = keep - 1
        }
    }
    return best
}

private fun String.withoutHighSurrogate(): String =
    if (isNotEmpty() && last().isHighSurrogate()) dropLast(1) else this

private fun String.withoutLowSurrogate(): String =
    if (isNotEmpty() && first().isLowSurrogate()) drop(1) else this
