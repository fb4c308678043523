/*
 * The call forms FriendRequestRowKt uses for the shared helpers, mapped onto the declared ones:
 * scope-first label helpers, the four-argument applyTo and withPath, the palette's named colours,
 * the row's click (leading) and context (trailing) actions, and the long buttonContent form.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Theme2

/** [props] applied to [card] with the content size [kind] and label style [textStyle]. */
fun applyTo(card: CardBuilder, props: ComponentProps, kind: ComponentKind?, textStyle: TextStyle?) =
    card.applyTo(props, kind, textStyle)

/** [props] under [suffix], with [kind] and [subtitle]. */
fun withPath(props: ComponentProps, suffix: String, kind: ComponentKind?, subtitle: String?) = props.withPath(suffix, kind, subtitle)

/** The palette's primary colour. */
fun gg.telvavio.ui.ThemeColors2.getPrimary(): Color = accent

/** The palette's muted colour. */
fun gg.telvavio.ui.ThemeColors2.getMuted(): Color = accentVariant

/** The palette's surface colour. */
fun gg.telvavio.ui.ThemeColors2.getSurface(): Color = surface

/** The palette's colour on an accent fill. */
fun gg.telvavio.ui.ThemeColors2.getOnAccent(): Color = text

/** [theme]'s highlight colours. */
fun Theme2.highlights(): Theme2 = this

/** The warm highlight laid over active and request rows. */
fun Theme2.getWarmth(): Color = selectionHighlight

/** The colour of [status] in the theme [palette] builds. */
fun statusColor(palette: gg.telvavio.ui.ThemeColors2, status: String): Color = statusColor(gg.telvavio.ui.ThemeFactory(palette).buildTheme(), status)

/** The tint of [avatar]'s default icon under [palette]; null for a real avatar. */
fun defaultAvatarIcon(palette: gg.telvavio.ui.ThemeColors2, avatar: String): Color? =
    Theme2.default.copy(palette = palette).getDefaultAvatarIcon(avatar)

/** Whether [theme] is the Android look; the desktop launcher's themes never are. */
@Suppress("UNUSED_PARAMETER")
fun isAndroid(theme: Theme): Boolean = false

/** The node's click action. */
fun ComponentScope.leadingIcon(action: Icon2?) = onClick(action)

/** The node's trailing handle: its context (secondary click) action (a cosmetic card's too). */
fun ComponentScope.trailingIcon(action: Icon2?) = onContextClick(action)

/** An animation as the card's own. */
fun CardBuilder.animated(value: Animation?) = animation(value)

/**
 * The label helpers' placement as FriendRequestRowKt gives it, [left], [top], [width] by [height]
 * in the parent on layer [z]: a box there holding the label at zero insets, its text sized to
 * seven tenths of the line.
 */
private fun ComponentScope.placed(key: String, left: Int, top: Int, width: Int, height: Int, scale: Float, z: Int, label: ComponentScope.(Int) -> Unit) =
    box("$key-box") {
        bounds { left(dimension(left, scale)); top(dimension(top, scale)); width(dimension(width, scale)); height(dimension(height, scale)) }
        style { zIndex(z) }
        label(height * 7 / 10)
    }

/** showTruncatedLabel with the scope first, placed by [left], [top], [width] and [height]. */
fun showTruncatedLabel(
    sc: ComponentScope, key: String, text: String, left: Int, top: Int, width: Int, height: Int, props: ComponentProps,
    scale: Float, z: Int, textStyle: TextStyle, color: Color, border: BorderStyle?, shadow: Boolean, w: Float?,
) = sc.placed(key, left, top, width, height, scale, z) { showTruncatedLabel(key, text, 0, 0, 0, 0, props, scale, it, textStyle, color, border, shadow, w) }

/** showLabelBlock with the scope first, placed by [left], [top], [width] and [height]. */
internal fun showLabelBlock(
    sc: ComponentScope, key: String, text: String, left: Int, top: Int, width: Int, height: Int, textStyle: TextStyle,
    color: Color, props: ComponentProps, scale: Float, z: Int,
) = sc.placed(key, left, top, width, height, scale, z) { showLabelBlock(key, text, 0, 0, 0, 0, textStyle, color, props, scale, it) }

/**
 * buildButtonContent in the long form FriendRequestRowKt passes: the declared parameters up to
 * [progressValue], then slots it passes empty, then [bounds].
 */
@Suppress("UNUSED_PARAMETER")
internal fun ComponentScope.buildButtonContent(
    id: String, label: TextValue<String>, action: Icon2?, style: ButtonStyle2, enabled: TextValue<Boolean>?,
    activeStyle: ButtonStyle2?, disabledStyle: ButtonStyle2?, tooltip: TextValue<String>?, visible: TextValue<Boolean>?,
    readOnly: TextValue<Boolean>?, subtitle: TextValue<String>?, background: Color?, textStyle: TextStyle?,
    size: ButtonSize, accessory: ListItemAccessory?, badgeCount: Int?, selected: Boolean, scale: Float, theme: Theme,
    props: ComponentProps, spacing: Number, trailingLabel: String?, labelKey: String?, progressValue: Number?,
    e1: Any?, e2: Float, e3: Int, e4: Any?, e5: Any?, e6: Boolean, e7: Any?, e8: Any?, e9: Any?, e10: Any?, e11: Any?, e12: Any?,
    bounds: (BoundsBuilder) -> Unit, e13: Any?,
) = buildButtonContent(
    id, label, action, style, enabled, activeStyle, disabledStyle, tooltip, visible ?: TextValue.literal(true), readOnly,
    subtitle, background, textStyle, size, accessory, badgeCount, selected, scale, theme, props, spacing, trailingLabel,
    labelKey, progressValue, bounds = { bounds(this) },
)

/** The node's selected state, as a row marks itself active. */
fun ComponentScope.value(active: TextValue<Boolean>) = selected(active)
