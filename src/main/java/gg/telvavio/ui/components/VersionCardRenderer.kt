/*
 * Draws one version row as a 76-high card holding a title line, a channel line and a status button
 * on the right. Positions are given in unscaled units, and dimension() converts them using the
 * context's scale. renderVersionCard sizes the button and the text column, then opens a child
 * scope keyed by rowKey. In that scope, renderVersionDetails sets the bounds, style and semantics
 * and adds the three children. The children's keys come from rowKey, and their intent specs come
 * from primaryText.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

object VersionCardRenderer {
    fun renderVersionCard(
        scope: ComponentScope,
        rowKey: String,
        button: ActionButtonConfig,
        ctx: ComponentScope2,
        width: Int,
        inset: Int,
    ) {
        val scale = ctx.scale
        val theme = ctx.theme
        // The button is at least 120 wide, or as wide as its label chip if that is wider, but
        // never wider than the card minus 48.
        val actionWidth = maxOf(120, measureChipWidth(button.defaultLabel, 0))
            .coerceAtMost((width - 48).coerceAtLeast(1))
        // The 48 covers the margins: text starting at 12 ends 24 before the button's x of width -
        // actionWidth - 12. For example, width 400 with actionWidth 120 gives a 232-wide text
        // column ending at 244, and the button starts at 268.
        val contentWidth = (width - actionWidth - 48).coerceAtLeast(1)
        scope.child(rowKey) {
            renderVersionDetails(button, rowKey, ctx, contentWidth, scale, width, actionWidth, theme, inset, it)
        }
    }

    private fun renderVersionDetails(
        button: ActionButtonConfig,
        rowKey: String,
        ctx: ComponentScope2,
        contentWidth: Int,
        scale: Float,
        width: Int,
        actionWidth: Int,
        theme: Theme,
        inset: Int,
        it: ComponentScope,
    ) {
        it.icon(button.leadingIcon)
        it.bounds {
            it.left(dimension(0, scale))
            it.top(dimension(inset, scale))
            it.width(dimension(width, scale))
            it.height(dimension(76, scale))
        }
        it.style {
            it.background(TextValue.literal(theme.palette.surface))
            it.set(it.properties.strokeWidth, 1)
            it.radius(8.0f * scale)
            it.setRange(it.properties.shadowOpacity, 0.05f, 0.08f)
            it.zIndex(11)
        }
        it.semantics {
            it.applyTo(
                props = ctx.createSpec("project.version.${button.primaryText}", ComponentKind.Button),
                defaultContentSize = ComponentKind.Button
            )
        }
        // The title falls back to the tooltip when secondaryText is blank.
        it.addTextBlock(
            key = "$rowKey-number",
            text = button.secondaryText.ifBlank { button.tooltip },
            x = 12,
            y = 15,
            width = contentWidth,
            height = 24,
            style = TextStyle.Title,
            color = it.textRoles.title,
            spec = ctx.createSpec("project.version.${button.primaryText}.number"),
            scale = scale,
            fontSize = 12f,
            overflow = Overflow.Truncate,
            align = Alignment2.Center
        )
        // Blank parts are dropped and the rest are joined with " · ". iconName is recased, so
        // "LOADER" reads "Loader". A blank statusText gives, for example, "Beta · Loader".
        val channelText = listOf(button.badgeText, button.statusText, button.iconName.lowercase().replaceFirstChar { it.titlecase() })
            .filter { it.isNotBlank() }
            .joinToString(" · ")
        it.addTextBlock(
            key = "$rowKey-name",
            text = channelText,
            x = 12,
            y = 41,
            width = contentWidth,
            height = 20,
            style = TextStyle.Body,
            color = it.textRoles.body,
            spec = ctx.createSpec("project.version.${button.primaryText}.name"),
            scale = scale,
            fontSize = 12f,
            overflow = Overflow.Truncate,
            align = Alignment2.Center
        )
        // Danger style is passed only when isVisible is true; otherwise the style is null.
        it.showStatusButton(
            key = "$rowKey-install",
            label = button.defaultLabel,
            icon = button.trailingIcon,
            progress = button.progress,
            size = ButtonSize.Row,
            scale = scale,
            theme = theme,
            intent = ctx.createSpec("project.version.${button.primaryText}.install", ComponentKind.Button),
            fontSize = 13,
            dangerStyle = if (button.isVisible) ButtonStyle2.Danger else null,
            accessibilityName = button.subtitleOverride,
            bounds = Rect(width - actionWidth - 12, 18, actionWidth, 40),
            panelWidth = width,
            enabled = button.isEnabled
        ) {
            // This block applies the same x, y and width as the bounds Rect, scaled.
            it.left(dimension(width - actionWidth - 12, scale))
            it.top(dimension(18, scale))
            it.width(dimension(actionWidth, scale))
        }
    }
}
