/*
 * Renders one choice of a select as a button in the given scope. bindSelectButton takes the label
 * and icon from the option, enables every choice (so any can be picked) and applies the caller's
 * bounds. It then styles the text and attaches the card action. Selected options get the Primary
 * style and pressedBackground text; the others get Neutral and iconPrimary.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

fun selectButton(
    scope: ComponentScope,
    label: String,
    option: SelectOption2,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
    init: (BoundsBuilder) -> Unit,
) {
    scope.button(label) { bindSelectButton(option, init, theme, props, it) }
}

private fun bindSelectButton(
    option: SelectOption2,
    init: (BoundsBuilder) -> Unit,
    theme: Theme,
    props: ComponentProps,
    scope: ComponentScope,
) {
    scope.label(TextValue.literal(option.label))
    scope.enabled(TextValue.literal(true))
    scope.icon(option.resolveIcon().icon)
    scope.style(if (option.isSelected) ButtonStyle2.Primary else ButtonStyle2.Neutral)
    scope.bounds(init)
    scope.text { bindButtonText(option, theme, it) }
    scope.card { bindButtonAction(props, option, it) }
}

private fun bindButtonText(option: SelectOption2, theme: Theme, style: StyleBuilder) {
    style.color(TextValue.literal(if (option.isSelected) ThemePalette2(theme).pressedBackground else ThemePalette2(theme).iconPrimary))
    style.background(TextValue.literal(theme.accent))
    style.spacing(10)
}

private fun bindButtonAction(
    props: ComponentProps,
    option: SelectOption2,
    card: CardBuilder,
) {
    // The option key prefixes the props path, so each option's card gets its own path under the
    // shared props.
    card.applyTo(
        props.withPathPrefix(option.key, size = ComponentKind.Select),
        defaultContentSize = ComponentKind.Select,
        textStyle = TextStyle.Button,
    )
}
