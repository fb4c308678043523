/*
 * Joins for the element helpers of the case views in CaseCards.kt (panels, rows, dividers, step
 * markers, option buttons with their icons and chevrons, check boxes, badge icons): the card
 * context they bind (the props), the binding helper, the surface and accent colours they read,
 * the option's names, and the badge icon's bounds, style and card.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.ImageMode
import gg.telvavio.ui.InteractionKind
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Theme2

/** What a case view's element binds its card to: its props. */
typealias CardContext = ComponentProps

/** Binds a card to its props ([applyTo]) and derives a child's props (the asset in the subtitle slot). */
object CardBindings {
    fun bind(card: CardBuilder, context: CardContext, kind: ComponentKind? = null, interaction: InteractionKind? = null) =
        card.applyTo(context, kind)

    fun child(context: CardContext, name: String, kind: ComponentKind, asset: String): CardContext =
        context.withPathPrefix(name, kind, asset)
}

/** An entry a case view's card is bound to: its id becomes the card's id. */
class CardEntry(val id: String)

/** A case view's surface colours (panel fill and outline) and its step accents (active, inactive). */
class UiContext(val surfaces: Surfaces, val accents: Accents) {
    class Surfaces(val panel: Color, val outline: Color)
    class Accents(val active: Color, val inactive: Color)
}

/** The colour helpers the step dots call: ColorMath's alpha. */
object Colors {
    fun withAlpha(color: Color, alpha: Int): Color = ColorMath.withAlpha(color, alpha)
}

/** The theme's icon colours as properties: the icon colour and the muted text. */
val Theme2.iconColor: Color get() = iconColor()
val Theme2.mutedIconColor: Color get() = textMuted

/** An option's key is its id and its pick fires its icon (the action handle). */
val OptionItem.key: String get() = id
val OptionItem.onSelect: Icon2 get() = icon

/** An option button's size: taken, not stored (the row sets its own 58-unit height). */
fun ComponentScope.size(value: ButtonSize) = Unit

/** The node's disabled binding. */
fun ComponentScope.disabled(value: TextValue<Boolean>) { disabledBinding = value }

/** Which option the card selects by: taken, not stored (the selected look comes from the style). */
fun CardBuilder.selectionKey(key: String) = Unit

/** The card's image fit: [fit]. */
fun CardBuilder.imageFit(value: ImageFit) = fit(value)

/** The node's image mode: its style's fit. */
fun ComponentScope.imageMode(mode: ImageMode) = style { fit(mode) }

/** A badge icon: 16 units square at its place. */
internal fun badgeIconBounds(x: Int, scale: Float, y: Int, bounds: BoundsBuilder) {
    bounds.x(Dimensions.scaled(x, scale))
    bounds.y(Dimensions.scaled(y, scale))
    bounds.width(Dimensions.scaled(16, scale))
    bounds.height(Dimensions.scaled(16, scale))
}

/** A badge icon's look: the accent when highlighted, else the muted icon colour, over its base. */
internal fun badgeIconStyle(highlighted: Boolean, theme: Theme, layer: Int, style: StyleBuilder) {
    style.tint(TextValue.literal(if (highlighted) theme.accent else theme.mutedIconColor))
    style.zIndex(layer + 1)
}

/** A badge icon's card: the "badge" child of its context, keyed by the asset, not interactive. */
internal fun badgeIconCard(context: CardContext, asset: String, highlighted: Boolean, card: CardBuilder) {
    CardBindings.bind(card, CardBindings.child(context, "badge", ComponentKind.Badge, asset), ComponentKind.Badge)
    card.imageFit(ImageFit.Contain)
    card.interactive(false)
}
