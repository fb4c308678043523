/*
 * The call forms InvitePopover uses, mapped onto the declared ones. Its styling scope (imported
 * there as ComponentSpec) is ComponentScope2 and the props it derives (ComponentDescriptor) are
 * ComponentProps; `descriptor` is createSpec, `deriveContentChild` is asContent, `settings` the
 * scope's theme. The friend row (`listRow`) is FriendRequestRowKt's renderEntry over the avatar,
 * the list form is ScrollContainers' scroll container, and the search and button forms go to the
 * declared widgets.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.Tone

/** The props of child [name] of this scope, as a [kind] widget with [icon] (an action's key) or [image]. */
fun ComponentScope2.descriptor(name: String, kind: ComponentKind? = null, icon: Icon2? = null, image: String? = null): ComponentProps =
    createSpec(key = name, kind = kind, icon = image ?: icon?.key ?: this.icon)

/** This scope as the content of child [name]. */
fun ComponentScope2.deriveContentChild(name: String): ComponentScope2 = asContent(name)

/** The props on layer [role]. */
fun ComponentProps.copy(role: ComponentKind2?): ComponentProps = copy(layer = role)

/** The props with [icon]'s key as their icon. */
fun ComponentProps.copy(icon: Icon2?): ComponentProps = copy(icon = icon?.key)

/** The action a link status's button fires: its icon. */
val ActionState.Link.action: Icon2? get() = icon

/** Body text colour. */
fun Theme2.bodyColor(): Color = textBody

/** Error colour. */
fun Theme2.errorColor(): Color = danger

/** The theme's text settings (the theme itself). */
fun Theme2.font(): Theme2 = this

/** The text colour of [font]'s theme. */
fun Theme2.color(): Color = text

/** A border whose colour is [color], drawn in [off] when not emphasised. */
fun BorderStyle(color: Color, off: Color): BorderStyle = BorderStyle(off, color)

/** Whether the card takes input. */
fun CardBuilder.enabled(value: Boolean) = setEnabled(value)

/** Whether the card closes when clicked outside (the card keeps no such flag; nothing is set). */
@Suppress("UNUSED_PARAMETER")
fun CardBuilder.dismissible(value: Boolean) = Unit

/** An icon element [name] placed by its own bounds. */
fun ComponentScope.absoluteIcon(name: String, block: ComponentScope.(ComponentScope) -> Unit) = icon(name, block)

/** A progress bar element [name]. */
fun ComponentScope.progress(name: String, block: ComponentScope.(ComponentScope) -> Unit) = progressBar(name, block)

/** The bar's filled fraction. */
@JvmName("progressValue")
fun ComponentScope.value(fraction: TextValue<Float>) = progress(fraction)

/** A search field's settings with [accessibilityLabel] as whether it is enabled and [icon] as its style slots. */
fun SearchFieldConfig(text: String, placeholder: TextValue<String>, value: String, accessibilityLabel: TextValue<Boolean>, icon: ComponentSlots2): SearchFieldConfig =
    SearchFieldConfig(text, placeholder, value, enabled = accessibilityLabel, style = icon)

/** A style-slot set holding only [icon]. */
fun ComponentSlots2(icon: Icon2?): ComponentSlots2 = ComponentSlots2(TextValue.literal(false), icon = icon)

/** The search field [id] with [config], its props the [specInput] scope's child [role]. */
fun ComponentScope.search(id: String, config: SearchFieldConfig, specInput: ComponentScope2, role: String, bounds: BoundsBuilder.(BoundsBuilder) -> Unit) =
    addSearchField(id, config, specInput.descriptor(role, ComponentKind.Search), specInput.theme, scale = specInput.scale) { bounds(this) }

/**
 * A list [id] that scrolls (ScrollContainers' addScrollContainer) with the [specInput] scope's
 * child [role] as props, [height] of content, [cornerRadius] round.
 */
fun ComponentScope.list(
    id: String, specInput: ComponentScope2, role: String, height: Float, layer: Int, cornerRadius: Float,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit, content: (ComponentScope) -> Unit,
) = addScrollContainer(id, configure = { bounds(this) }) {
    style { zIndex(layer); radius(cornerRadius) }
    card { applySpec(specInput.descriptor(role, ComponentKind.List)); contentHeight = height }
    content(this)
}

/**
 * One friend row: FriendRequestRowKt's renderEntry over [profile] (its key, label, texture, its
 * state label as the status while [AvatarModel.showStatus], and the row's unread bell while its
 * layout's count is above 0); [reserve] is kept free on the right.
 */
fun ComponentScope.listRow(
    id: String, profile: AvatarModel, x: Int, y: Int, props: ComponentProps, width: Int, height: Int, scale: Float,
    theme: Theme2, layer: Int, reserve: Int,
) = renderEntry(
    this, id,
    SocialEntry(
        profile.key, profile.label, profile.texture, if (profile.showStatus) profile.stateLabel.orEmpty() else "",
        isActive = profile.selected, hasUnread = profile.layout.count > 0,
    ),
    x, y, props, width, height, scale, theme, layer, reserve,
)

/**
 * A button whose props are the [specInput] scope's child [role]: [icon]'s asset is its image,
 * [height] its height; [compact] and [overflow] are the row button's own.
 */
@Suppress("UNUSED_PARAMETER")
internal fun ComponentScope.button(
    id: String, text: TextValue<String>, action: Icon2?, specInput: ComponentScope2, role: String, style: Tone,
    enabled: TextValue<Boolean>, layout: ButtonSize, icon: ListItemAccessory? = null, height: Int, compact: Boolean,
    layer: Int, overflow: Overflow, bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
) = button(
    id, text, action, style, enabled, layout, icon?.let { ButtonIcon.Asset(it.label()) }, specInput.scale, specInput.theme,
    specInput.descriptor(role, ComponentKind.Button), layer, 8f * specInput.scale,
    bounds = { bounds(this); height(dimension(height, specInput.scale)) },
)

private fun ListItemAccessory.label(): String = (this as? ListItemAccessory.LabelAccessory)?.label ?: icon
