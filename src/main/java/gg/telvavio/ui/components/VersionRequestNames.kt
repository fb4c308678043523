/*
 * The call forms the version-request dialog (VersionRequestDialogKt) uses for the shared builders,
 * mapped onto the builders that hold them: the scrim's click, the modal column and its icon node,
 * the card's layer kind and its cancel action, the palette colours it reads and its sized buttons
 * (addButton).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.ThemeColors2

/** A node covered by a click that fires [action], as a scrim is. */
fun ComponentScope.fill(action: Icon2?) = onClick(action)

/** A column [name]: a panel its caller places the children of. */
fun ComponentScope.column(name: String, block: ComponentScope.(ComponentScope) -> Unit) = panel(name, block)

/** An icon node [name]: an image node. */
fun ComponentScope.iconNode(name: String, block: ComponentScope.(ComponentScope) -> Unit) = image(name, block)

/** The card's layer kind. */
fun CardBuilder.kind(value: ComponentKind2?) = layerKind(value)

/**
 * The action the card stands for (the dialog's cancel), kept as its layout icon: it is no click of
 * the card's own, which its scrim and buttons carry.
 */
fun CardBuilder.content(value: Icon2?) = setLayout(value)

/** A dialog's fill: the palette's surface. */
fun ThemeColors2.surfaceText(): Color = surface

/** A dialog's outline: the palette's overlay, the colour the theme's dividers come from. */
fun ThemeColors2.border(): Color = overlay

/** An error mark's tint: the palette's warning (its red). */
fun ThemeColors2.errorText(): Color = warning

/** A neutral mark's tint: the muted text. */
fun ThemeColors2.neutralText(): Color = accentVariant

/** A title's colour: the palette's text accent. */
fun ThemeColors2.titleText(): Color = accent

/** Body text: the palette's text accent. */
fun ThemeColors2.bodyText(): Color = accent

/**
 * A sized button [key] showing [label] (and [icon]) in [variant] that fires [action] at [path];
 * [enabledValue] is bound, [height] its height, [bounds] places it.
 */
internal fun ComponentScope.createSizedButton(
    key: String,
    label: TextValue<String>,
    action: Icon2?,
    settings: ComponentScope2,
    path: String,
    variant: ButtonStyle2 = ButtonStyle2.Neutral,
    enabledValue: TextValue<Boolean> = TextValue.literal(action != null),
    size: ButtonSize = ButtonSize.Normal,
    icon: ButtonIcon? = null,
    height: Int,
    zIndex: Int,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
) = addButton(
    key, label, action, settings, path, variant, enabled = enabledValue, size = size,
    icon = icon?.let { IconSource.Asset(it.key) }, zIndex = zIndex, height = height * settings.scale, bounds = bounds,
)
