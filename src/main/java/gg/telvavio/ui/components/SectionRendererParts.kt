/*
 * What SectionRendererKt's section card calls: the card's window (renderWindow),
 * its avatar from one of the model's items, its two button forms, the text colours it reads on the
 * palette and the text node's font setting.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2

/** A section item as an avatar: its id is the key, its label the name and its value the tooltip. */
fun toAvatarModel(item: Item2): AvatarModel =
    AvatarModel(key = item.getId(), label = item.getLabel(), tooltip = item.getValue(), texture = "", hoverTexture = "")

/** Whether [theme] skins a disabled control with an asset ([Theme.hasDisabledAsset]: a colour theme carries none). */
fun hasDisabledAsset(theme: Theme): Boolean = theme.hasDisabledAsset()

/** The palette's text colours as the section card names them: primary, secondary and muted text. */
fun ThemeColors2.primaryText(): Color = textPrimary
fun ThemeColors2.secondaryText(): Color = textSecondary
fun ThemeColors2.mutedText(): Color = textMuted

/**
 * The section card's text block: addTextBlock with [textAlign] its text alignment, [laneX] its
 * Alignment2 alignment and [background] the block's background.
 */
fun ComponentScope.addTextBlock(
    name: String, text: String, left: Int, top: Int, width: Int, height: Int, style: TextStyle, color: Color,
    props: ComponentProps, scale: Float, zIndex: Int, textAlign: Alignment? = null, laneX: Alignment2?,
    background: Color? = null,
) = addTextBlock(
    name, text, left, top, width, height, style, color, props, scale, zIndex, laneX, textAlign = textAlign,
    background = background,
)

/** A text node's font: its text style. */
fun CardBuilder.font(value: TextStyle) = setTextStyle(value)

/**
 * buildButtonContent under the section card's names: [a11yLabel] is the scale, [iconSideId] the
 * theme, [input] the props and [stage] the z-index. [iconSize] is taken, not stored (the button
 * sizes its icon from [size]).
 */
internal fun ComponentScope.buildButton(
    id: String, label: TextValue<String>, action: Icon2?, style: ButtonStyle2 = ButtonStyle2.Neutral,
    size: ButtonSize = ButtonSize.Normal, icon: ButtonIcon? = null, iconSize: Int? = null, a11yLabel: Float,
    iconSideId: Theme, input: ComponentProps, stage: Int, bounds: BoundsBuilder.() -> Unit,
) = buildButtonContent(
    id, label, action, style, size = size, icon = icon, scale = a11yLabel, theme = iconSideId, props = input,
    zIndex = stage, bounds = bounds,
)

/**
 * The section card's window, in the form renderCardBody calls: a panel
 * [width] by [height] (then [bounds]) at layer [zIndex], shown while [visible] holds, with the
 * [eyebrow] text at its top ([titleId]), a list ([listId]) of one row per avatar ("[rowId]-<n>", its
 * label), and then [content] with the panel's scope and the y below the list (the empty state's
 * top). The stats, options, actions, empty state, details, the two diamond icons, the stats gap
 * and the config are taken, not drawn.
 */
internal fun ComponentScope.renderWindow(
    id: String, visible: TextValue<Boolean>, eyebrow: String, avatars: List<AvatarModel>, stats: List<Entry>,
    options: Options?, actions: Icon2?, emptyState: EmptyState3?, moreDetails: Icon2?, props: ComponentProps,
    width: Int, height: Int, scale: Float, theme: Theme, zIndex: Int, diamondX: Icon2?, diamondY: Icon2?,
    titleId: String, listId: String, rowId: String, statsGap: Float, config: SectionConfig,
    bounds: BoundsBuilder.() -> Unit, content: (ComponentScope, Int) -> Unit,
) = box(id) {
    visible(visible)
    bounds {
        w(dimension(width, scale))
        h(dimension(height, scale))
        bounds()
    }
    style {
        background(TextValue.literal(theme.colors().surface()))
        zIndex(zIndex)
    }
    addTextBlock(titleId, eyebrow, 16, 16, width - 32, 24, TextStyle.Subtitle, palette().secondaryText(), props.withPath(titleId), scale, zIndex + 1)
    box(listId) {
        bounds {
            x(dimension(0, scale))
            y(dimension(52, scale))
            w(dimension(width, scale))
            h(dimension(avatars.size * 40, scale))
        }
        avatars.forEachIndexed { index, avatar ->
            addTextBlock("$rowId-$index", avatar.label, 16, index * 40, width - 32, 32, TextStyle.Body, palette().primaryText(), props.withPath("$rowId-$index"), scale, zIndex + 1)
        }
    }
    content(this, 52 + avatars.size * 40)
}
