/*
 * Lays out a row of one or two action buttons anchored to the right of originX: the send button
 * always, and a back button only when a back icon is given. Both positions come from fixed
 * unscaled constants, and every coordinate goes through dimension with the same scale. Both
 * buttons share originY and focusPriority, and their ids and prop paths are entriesPath plus
 * "-send" or "-back".
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2 as Icon
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/** Send button, plus a back button to its left when [back] is set. */
internal fun ComponentScope.addActionButtons(
    entriesPath: String,
    back: Icon?, backLabel: String,
    send: Icon?, sendLabel: String,
    originX: Int, originY: Int, props: ComponentProps, scale: Float, theme: Theme, focusPriority: Int,
) {
    val buttonGap = 12
    val maxBackLabelW = 144
    val maxSendLabelW = 200
    // The send button starts 24 units plus its maximum label width left of originX. For originX
    // 400 that gives 400 - 24 - 200 = 176.
    val sendX = originX - 24 - maxSendLabelW

    // Send button
    run {
        val sendProps = props.withPath(entriesPath + "-send", ComponentKind.Button)
        // A blank label is passed as null text rather than as an empty or whitespace string; the
        // literal label is still passed unchanged.
        val sendText: String? = if (sendLabel.isBlank()) null else sendLabel
        addButton(
            id = entriesPath + "-send",
            label = TextValue.Factory.literal(sendLabel),
            icon = send,
            variant = ButtonStyle2.Primary,
            styleValue = TextValue.Factory.literal(send != null),
            size = ButtonSize.Row,
            maxWidth = 40,
            scale = scale, theme = theme,
            props = sendProps.copy(label = sendText),
            priority = focusPriority,
            layout = { c ->
                c.x = dimension(sendX, scale)
                c.y = dimension(originY, scale)
                c.mtWidth = dimension(maxSendLabelW, scale)
            },
        )
    }

    // Back button
    if (back != null) {
        // The back button ends buttonGap before the send button. With sendX 176 that gives 176 -
        // 12 - 144 = 20.
        val backX = sendX - buttonGap - maxBackLabelW
        val backProps = props.withPath(entriesPath + "-back", ComponentKind.Button)
        val backText: String? = if (backLabel.isBlank()) null else backLabel
        addButton(
            id = entriesPath + "-back",
            label = TextValue.Factory.literal(backLabel),
            icon = back,
            variant = ButtonStyle2.Neutral,
            size = ButtonSize.Row,
            maxWidth = 40,
            scale = scale, theme = theme,
            props = backProps.copy(label = backText),
            priority = focusPriority,
            layout = { c ->
                c.x = dimension(backX, scale)
                c.y = dimension(originY, scale)
                c.mtWidth = dimension(maxBackLabelW, scale)
            },
        )
    }
}
