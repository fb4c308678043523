/*
 * The sections of a manifest theme (Theme) that createState reads besides the parsed ones: its
 * styles (the base button scheme and the frame texture), icon set, variant and widget styles (its
 * component colours are ThemeComponents, its accents ThemeAccents, its metrics ThemeMetrics). The
 * manifest sets none of them, so each holds its default.
 * Also the icon set's six button layers (resolveAsset), the colours createState reads off the
 * colours section that the manifest has no key for, the button scheme's icon-layer copy and the
 * solid-variant pick of the component styles; ThemeHelper's border tone call form.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ButtonTextures
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentStyles
import gg.telvavio.ui.StateSprites
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeScheme
import gg.telvavio.ui.theme.Variant

/** A theme's styles: the [base] button scheme and the [frame] texture. */
data class ThemeStyles(val base: BaseStyle = BaseStyle(), val frame: FrameStyle = FrameStyle())

/** The base style: its button [scheme]. */
data class BaseStyle(val scheme: ThemeScheme = ThemeScheme())

/** The frame style: its texture path (none by default). */
data class FrameStyle(val texture: String? = null)

/** A theme's icon set: the button tones of the scheme's first six layers, and the theme's [shapes]. */
data class ButtonIconSet(
    val first: String = "gold-01",
    val second: String = "red-01",
    val third: String = "grey-01",
    val fourth: String = "green-01",
    val fifth: String = "grey-02",
    val sixth: String = "grey-01",
    val shapes: ThemeShapes? = null,
)

/** An icon set's resolved layers. */
data class ButtonIcons(
    val first: StateSprites,
    val second: StateSprites,
    val third: StateSprites,
    val fourth: StateSprites,
    val fifth: StateSprites,
    val sixth: StateSprites,
)

/** Each of [set]'s tones as the button textures resolve it. */
fun resolveAsset(set: ButtonIconSet): ButtonIcons = ButtonIcons(
    ButtonTextures.styleForName(set.first), ButtonTextures.styleForName(set.second),
    ButtonTextures.styleForName(set.third), ButtonTextures.styleForName(set.fourth),
    ButtonTextures.styleForName(set.fifth), ButtonTextures.styleForName(set.sixth),
)

/** A theme's widget styles: the component styles resolveTheme builds with by default. */
data class WidgetStyles(val componentStyles: ComponentStyles? = null)

/** The colours section holds no card, modal, input or tooltip colour: the Dawn colour theme's. */
val WidgetColors.card: Color get() = Theme2.default.surface
val WidgetColors.modal: Color get() = Theme2.default.surfaceRaised
val WidgetColors.input: Color get() = Theme2.default.surfaceAlt
val WidgetColors.tooltip: Color get() = Theme2.default.surfaceOverlay

/** The scheme with its first six layers (frame, border, fill, face, icon, label) set to the icons given. */
fun ThemeScheme.copy(
    firstIcon: StateSprites,
    secondIcon: StateSprites,
    thirdIcon: StateSprites,
    fourthIcon: StateSprites,
    fifthIcon: StateSprites,
    sixthIcon: StateSprites,
): ThemeScheme = copy(frame = firstIcon, border = secondIcon, fill = thirdIcon, face = fourthIcon, icon = fifthIcon, label = sixthIcon)

/** [styles] when [variant] is a solid one (primary, secondary, danger, success, play), else none. */
fun solidVariants(styles: ComponentStyles, variant: Variant): ComponentStyles? =
    styles.takeIf { variant in setOf(Variant.Primary, Variant.Secondary, Variant.Danger, Variant.Success, Variant.Play) }

/**
 * ThemeHelper's button border tone on the component style's border, which holds an alignment and
 * no tone: the alignment is kept and the tone is not stored.
 */
@Suppress("UNUSED_PARAMETER")
fun HorizontalAlignment.copy(style: ButtonStyle2): HorizontalAlignment = this
