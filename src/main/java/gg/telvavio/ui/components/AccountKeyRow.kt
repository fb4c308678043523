/*
 * Lays out one account row from left to right: a key button, a reset button and, if space remains,
 * a feedback text. Widths come from measured label text. The row's checked state decides whether
 * the key button is enabled and which icons appear.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

internal fun ComponentScope.renderAccountRow(
    prefix: String,
    rowKey: String,
    row: AccountRow,
    scope: ComponentScope2,
    x: Int,
    y: Int,
    rowWidth: Int,
    rowHeight: Int,
    z: Int,
) {
    // Current checked state, whether given as a literal or a bound value
    val checked = when (val value = row.checked) {
        is TextValue.Resolved -> value.value
        is TextValue.Bound -> value.current
    }
    // An active row shows activeText in place of its key.
    val keyLabel = if (row.active) row.activeText else row.label()
    // Measured text plus 48 is clamped to the range 150 to 260 and then capped at rowWidth. For
    // example, a measured width of 80 gives 128, which is raised to 150.
    val keyWidth = (TextMeasurer.measureStyled(keyLabel, TextStyle.Button) + 48).coerceIn(150, 260).coerceAtMost(rowWidth)
    // The reset width has a floor of 110 and no ceiling.
    val resetWidth = (TextMeasurer.measureStyled(row.resetText, TextStyle.Button) + 48).coerceAtLeast(110)
    val resetX = x + keyWidth + 8
    // The key button is enabled only when checked. It shows row.icon only when the row is checked
    // and not active.
    createButton(
        id = "$prefix-key",
        label = TextValue.literal(keyLabel),
        icon = row.icon.takeIf { checked && !row.active },
        scope = scope,
        path = "settings.account.row.$rowKey.key",
        style = if (row.active) ButtonStyle2.Primary else ButtonStyle2.Neutral,
        selected = TextValue.literal(row.active),
        enabled = TextValue.literal(checked),
        size = ButtonSize.Normal,
        z = z,
        labelId = "$prefix-key-label",
        labelOverflow = Overflow.ShrinkToFit,
        labelBounds = {
            x(x.dp(scope.scale))
            y(y.dp(scope.scale))
            width(keyWidth.dp(scope.scale))
            height(rowHeight.dp(scope.scale))
        },
    )
    // The reset button is always enabled, and its secondary icon is tied to checked.
    createButton(
        id = "$prefix-reset",
        label = TextValue.literal(row.resetText),
        icon = row.secondaryIcon.enabledWhen(TextValue.literal(checked)),
        scope = scope,
        path = "settings.account.row.$rowKey.reset",
        style = ButtonStyle2.Neutral,
        enabled = TextValue.literal(true),
        size = ButtonSize.Normal,
        z = z,
        labelId = "$prefix-reset-label",
        labelBounds = {
            x(resetX.dp(scope.scale))
            y(y.dp(scope.scale))
            width(resetWidth.dp(scope.scale))
            height(rowHeight.dp(scope.scale))
        },
    )
    // Only a resolved feedback value is shown; a bound value gives an empty string, so nothing is
    // drawn.
    val feedback = (row.feedback as? TextValue.Resolved)?.value.orEmpty()
    val feedbackX = resetX + resetWidth + 16
    // Feedback gets the space left after a 16-unit gap. For example, x=0, rowWidth=400,
    // keyWidth=150 and resetWidth=110 give feedbackX=284 and a width of 116.
    val feedbackWidth = x + rowWidth - feedbackX
    // Feedback text is only shown when there is room left in the row
    if (feedback.isNotBlank() && feedbackWidth > 0) {
        addTextBlock(
            id = "$prefix-feedback",
            text = feedback,
            x = feedbackX,
            y = y,
            width = feedbackWidth,
            height = rowHeight,
            scope = scope.asContent("settings.account.row.$rowKey.feedback"),
            spacing = scope.scale,
            style = TextStyle.Body,
            z = z,
            icon = feedbackStatusIcon(scope, theme, row.description),
            overflow = Overflow.ShrinkToFit,
            alignment = Alignment2.Center,
        )
    }
}
