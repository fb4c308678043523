/*
 * The pieces StatusAlertComponents' buildStatusAlert builds a request's status card with: its
 * model (StatusModel), its accessibility tag (the scoped ComponentProps it hands each part), the
 * palette's danger, muted and on-accent colours, the theme's brand colour, the retry button's
 * leading icon (LabelAccessory) and the retry button's call form.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Action
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Role
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColorSlot
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.Tone

/** A request's status as the alert shows it: its [state], [title], [body] and retry label. */
data class StatusModel(
    val state: RequestState,
    val title: String,
    val body: String,
    val retryLabel: String,
)

/** A part's accessibility tag: the props it is scoped under. */
typealias AccessibilityTag = ComponentProps

/** The tag scoped under [suffix] in [role], naming [asset] when the part shows one. */
fun ComponentProps.scoped(suffix: String, role: Role?, asset: String? = null): ComponentProps = withPathPrefix(suffix, role, asset)

/** Applies [tag] to the card in [role]. */
fun CardBuilder.applyTag(tag: AccessibilityTag, role: Role) = applyTo(tag, role)

/** The palette's danger colour. */
val ThemeColors2.danger: Color get() = readSlot(ThemeColorSlot.Danger)

/** The palette's muted text colour. */
val ThemeColors2.muted: Color get() = textMuted

/** The palette's colour for text on the accent. */
val ThemeColors2.onAccent: Color get() = readSlot(ThemeColorSlot.TextOnAccent)

/** What a button shows before its label. */
sealed class LabelAccessory {
    /** The image [key]. */
    data class Icon(val key: String) : LabelAccessory()
}

/**
 * A button [id] showing [label] in [variant] that fires [action] while [enabled], its text in
 * [textColor] after the accessory [icon], [height] high at [scale], tagged [tag], drawn at
 * [zIndex] and placed by [bounds].
 */
fun ComponentScope.button(
    id: String,
    label: TextValue<String>,
    action: Action?,
    variant: Tone,
    enabled: TextValue<Boolean>,
    textColor: Color,
    icon: LabelAccessory?,
    height: Int,
    scale: Float,
    theme: Theme,
    tag: AccessibilityTag,
    zIndex: Int,
    bounds: (BoundsBuilder) -> Unit,
) = addChild(id, gg.telvavio.ui.WidgetKind.Button) { button ->
    button.text(label)
    button.onClick(action)
    button.variant(variant)
    button.enabled(enabled)
    (icon as? LabelAccessory.Icon)?.let { button.iconName = it.key }
    button.card { applyTag(tag, Role.Button) }
    button.style {
        foreground(TextValue.literal(textColor))
        zIndex(zIndex)
    }
    button.bounds {
        height(dimension(height, scale))
        bounds(this)
    }
}

/** The theme's brand colours: [primary], its brand accent. */
class BrandColors(val primary: Color) {
    /** The default theme's brand colours (BadgeLayout2's pinned badge is its accent). */
    object Palette {
        val accent: Color get() = Theme.default.brand.primary
    }
}

/** The theme's brand colours, from its brand accent role. */
val Theme.brand: BrandColors get() = BrandColors(colorOf(gg.telvavio.ui.ColorRole.AccentDawn))
