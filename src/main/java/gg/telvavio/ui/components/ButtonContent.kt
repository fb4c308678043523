/*
 * buildButtonContent: the button most rows, dialogs and cards build (ActionListKt, the cosmetics
 * screens, friend-request rows, form dialogs, the quick-edit select, status badges and profile
 * cards call it). A
 * Button node under the caller's key with the label, the action a click fires and the tone, sized
 * from its ButtonSize preset: a leading icon at the preset's icon place, the label beside it (or
 * centred without one), an optional subtitle, trailing label and accessory at the end.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/**
 * Builds button [id]: [label] (its text node is [labelKey], or "<id>-label"), [action] fired by a
 * click, [style] its tone ([activeStyle] when hovered, [disabledStyle] when pressed), [enabled],
 * [visible] and [selected] bound, [subtitle] under the label, [background] its fill. [size] gives
 * the height (unless [height], or [minHeightOverride], is given) and the icon and label places;
 * [icon] (else an icon [accessory]'s image) is drawn at the icon place while [iconPresent] holds; [textStyle] overrides the preset's
 * label style. [trailingLabel] and [accessory] (its title, or badge count) sit at the right end,
 * [badgeCount] likewise. [props] is the node's path, [scale] multiplies every length, [zIndex]
 * stacks it and [radius] rounds it. [contentBuilder] then [bounds] place it; [scopeAction] runs
 * last on the node. [tooltip], [readOnly], [theme], [spacing], [progressValue] and the width
 * overrides are taken as the callers pass them; the node has no place for them.
 */
internal fun ComponentScope.buildButtonContent(
    id: String,
    label: TextValue<String>,
    action: Icon2?,
    style: ButtonStyle2,
    enabled: TextValue<Boolean>? = null,
    activeStyle: ButtonStyle2? = null,
    disabledStyle: ButtonStyle2? = null,
    tooltip: TextValue<String>? = null,
    visible: TextValue<Boolean> = TextValue.literal(true),
    readOnly: TextValue<Boolean>? = null,
    subtitle: TextValue<String>? = null,
    background: Color? = null,
    textStyle: TextStyle? = null,
    size: ButtonSize = ButtonSize.Normal,
    accessory: ListItemAccessory? = null,
    badgeCount: Int? = null,
    selected: Boolean = false,
    scale: Float = 1f,
    theme: Theme = Theme.default,
    props: ComponentProps = ComponentProps(),
    spacing: Number = 10,
    trailingLabel: String? = null,
    labelKey: String? = null,
    progressValue: Number? = null,
    contentBuilder: BoundsBuilder.() -> Unit = {},
    scopeAction: ComponentScope.() -> Unit = {},
    overflow: Overflow? = null,
    maxWidthOverride: Int? = null,
    minWidthOverride: Int? = null,
    minHeightOverride: Int? = null,
    icon: ButtonIcon? = null,
    height: Int? = null,
    zIndex: Int = 12,
    iconPresent: TextValue<Boolean>? = null,
    radius: Int? = null,
    bounds: BoundsBuilder.() -> Unit = {},
) = button(id) {
    val buttonHeight = height ?: minHeightOverride ?: size.height
    secondaryText = subtitle
    onClick(action)
    variant(style)
    hoverVariant(activeStyle)
    pressedVariant(disabledStyle)
    enabled(enabled ?: TextValue.literal(true))
    visible(visible)
    selected(selected)
    style {
        background?.let { background(TextValue.literal(it)) }
        radius?.let { radius(it * scale) }
        zIndex(zIndex)
    }
    card {
        applyTo(props, ComponentKind.Button, textStyle ?: size.leadingLabelTextStyle)
        overflow?.let { overflow(it) }
    }
    bounds {
        height(px(buttonHeight, scale))
        contentBuilder()
        bounds()
    }
    // An icon accessory's image is the leading icon of a button given no icon of its own.
    val leading = icon ?: (accessory as? ListItemAccessory.IconAccessory)?.let { ButtonIcon.Asset(it.key) }
    val iconShown = leading != null
    if (leading != null) {
        image("$id-icon") {
            source(TextValue.literal(leading.key))
            iconPresent?.let { visible(it) }
            bounds {
                x(px(size.leadingIconX, scale))
                y(px((buttonHeight - size.iconSize) / 2, scale))
                width(px(size.iconSize, scale))
                height(px(size.iconSize, scale))
            }
            card { interactive(false) }
        }
    }
    text(labelKey ?: "$id-label") {
        text(label)
        bounds {
            x(px(if (iconShown) size.leadingLabelX else size.leadingLabelEndPadding, scale))
            y(px((buttonHeight - size.leadingLabelHeight) / 2 + size.labelVerticalOffset, scale))
            height(px(size.leadingLabelHeight, scale))
            right(px(size.leadingLabelEndPadding, scale))
        }
        card {
            applyTo(props.withPathPrefix("label"), textStyle = textStyle ?: size.leadingLabelTextStyle)
            alignment(if (iconShown) Alignment.Start else Alignment.Center)
            verticalAlign(Alignment2.Center)
            interactive(false)
        }
    }
    subtitle?.let { sub ->
        text("$id-subtitle") {
            text(sub)
            bounds {
                x(px(if (iconShown) size.leadingLabelX else size.leadingLabelEndPadding, scale))
                y(px(buttonHeight / 2 + size.labelVerticalOffset, scale))
                height(px(buttonHeight / 2, scale))
                right(px(size.leadingLabelEndPadding, scale))
            }
            card { applyTo(props.withPathPrefix("subtitle"), textStyle = TextStyle.Meta); interactive(false) }
        }
    }
    val trailing = trailingLabel ?: accessory?.title ?: (badgeCount ?: (accessory as? ListItemAccessory.IconAccessory)?.badgeCount)?.toString()
    trailing?.let { t ->
        text("$id-trailing") {
            text(t)
            bounds {
                right(px(size.leadingLabelEndPadding, scale))
                y(px((buttonHeight - size.leadingLabelHeight) / 2, scale))
                height(px(size.leadingLabelHeight, scale))
            }
            card { applyTo(props.withPathPrefix("trailing"), textStyle = TextStyle.Meta); alignment(Alignment.End); interactive(false) }
        }
    }
    scopeAction()
}

/**
 * buildButtonContent under the names ActionListKt gives its arguments: [themeOptions] is the
 * theme, [kindProperties] the path, [function] the bounds.
 */
internal fun ComponentScope.buildButtonContent(
    id: String,
    label: TextValue<String>,
    action: Icon2?,
    style: ButtonStyle2,
    iconPresent: TextValue<Boolean>,
    size: ButtonSize,
    accessory: ListItemAccessory?,
    height: Int,
    scale: Float,
    themeOptions: Theme,
    kindProperties: ComponentProps,
    radius: Int,
    spacing: Float,
    function: (BoundsBuilder) -> Unit,
) = buildButtonContent(
    id, label, action, style, iconPresent = iconPresent, size = size, accessory = accessory, height = height,
    scale = scale, theme = themeOptions, props = kindProperties, radius = radius, spacing = spacing, bounds = { function(this) },
)
