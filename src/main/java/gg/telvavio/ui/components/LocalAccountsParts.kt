/*
 * The models and pieces LocalAccountsCardLayout's local-accounts card builds with:
 * the card's list state and its accounts, the spec factory it builds props from (a
 * ComponentScope2), the row button's call form and the theme colours and style calls under the
 * names the card reads.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/** The props factory the card builds its nodes' props from: a component scope with its scale. */
typealias ComponentSpecFactory = ComponentScope2

/**
 * The local-accounts card's state: its [title], the [accounts], whether it shows when empty
 * ([showWhenEmpty], with [emptyText]), the invitation button ([invitationIcon], also its action,
 * and [invitationLabel]), and the labels of the active account ([activeLabel]) and of the switch
 * button ([switchLabel]).
 */
data class ListState(
    val title: String,
    val accounts: List<LocalAccount>,
    val showWhenEmpty: Boolean = true,
    val emptyText: String = "",
    val invitationIcon: Icon? = null,
    val invitationLabel: String = "",
    val activeLabel: String = "Active",
    val switchLabel: String = "Switch",
)

/**
 * One account tile: [title] (its key), the [text] shown, its avatar asset ([subtitle]), the
 * switch button's [icon] (also the action it fires) and whether it is the active one
 * ([isVisible], which shows the active label in place of the switch button).
 */
data class LocalAccount(
    val title: String,
    val text: String,
    val subtitle: String?,
    val icon: Icon,
    val isVisible: Boolean,
)

/** How a button lays its icon and label out. */
enum class ButtonLayout { Row }

/**
 * A card button [name] showing [label] that fires [icon]'s key as its action, in [style];
 * [bounds] places it and [height] gives its height.
 */
fun ComponentScope.button(
    name: String,
    label: TextValue<String>,
    icon: Icon?,
    spec: ComponentSpecFactory,
    path: String,
    style: ButtonStyle2,
    layout: ButtonLayout = ButtonLayout.Row,
    height: Int,
    singleLine: Boolean = true,
    zIndex: Int,
    overflow: Overflow = Overflow.Truncate,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
) = addButton(
    name, label, icon?.let { Icon2(it.key) }, spec, path, style, zIndex = zIndex,
    height = height * spec.scale, bounds = bounds,
)

/** The colours the local-accounts card reads, under its names. */
val Theme.headingText: Color get() = text
val Theme.mutedText: Color get() = textMuted
val Theme.cardBackground: Color get() = surface
val Theme.cardBorder: Color get() = divider
val Theme.avatarBackground: Color get() = surfaceRaised
val Theme.accentText: Color get() = accent

/** The node's background colour. */
fun StyleBuilder.backgroundColor(value: TextValue<Color>) = background(value)

/** Whether the node clips its children to its bounds. */
fun StyleBuilder.clipChildren(value: Boolean) = clip(value)

/** How an image fills its box. */
fun StyleBuilder.scaleMode(value: ImageFit) = fit(value)

/** The node's card settings, under the card's name `background`. */
fun ComponentScope.background(block: CardBuilder.(CardBuilder) -> Unit) = card(block)

/** Whether a missing image's fallback icon is hidden; the painter always draws its placeholder. */
fun CardBuilder.fallbackIconHidden(value: Boolean) = Unit

/** The scope nested under [suffix]: its path extended by it. */
fun ComponentScope2.nested(suffix: String): ComponentScope2 = withLayer(suffix)

/** Whether the node takes clicks: its enabled binding. */
fun ComponentScope.clickable(value: TextValue<Boolean>) = enabled(value)
