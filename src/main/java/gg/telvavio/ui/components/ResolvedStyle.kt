/*
 * What ComponentStyleResolver makes of a stylesheet for one theme state: the card's layout and
 * placement, its box (a ContainerStyle the painters draw) and optional backdrop, image and logo
 * styles, five text roles and a button with its hover box. Equal styles are equal values, which
 * the resolver's cache relies on.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.theme.ContainerStyle

/** A resolved themed card style. Fractions are 0..1; radius is in pixels. */
data class ResolvedStyle(
    val layout: LayoutVariant,
    val panelPlacement: PanelPlacement,
    val placement: Placement,
    val panelSize: Float,
    val overlayStrength: Float,
    val maxWidth: Float?,
    val maxHeight: Float?,
    val contentWidth: Float?,
    val textScale: Float?,
    val accentGlow: Color,
    val radius: Float,
    val box: ContainerStyle,
    val backdrop: ContainerStyle?,
    val image: ImageStyle,
    val logo: ImageStyle,
    val label: ComponentOptions,
    val title: ComponentOptions,
    val highlight: ComponentOptions,
    val body: ComponentOptions,
    val footnote: ComponentOptions,
    val button: ShapeStyle,
)

/** A resolved button: resting and hover boxes, its text, size, width and placement. */
data class ShapeStyle(
    val box: ContainerStyle,
    val hoverBox: ContainerStyle,
    val text: ComponentOptions,
    val size: ComponentSize,
    val fullWidth: Boolean,
    val pill: Boolean,
    val elevated: Boolean,
    val textAlignment: TextAlignment,
    val verticalPlacement: VerticalPlacement,
    val offsetX: Float,
    val offsetY: Float,
)

/** A resolved text role: colour (and gradient), animation, font, scale, case, toggle and alignment. */
data class ComponentOptions(
    val color: Color,
    val gradient: TextGradient? = null,
    val animated: Boolean = false,
    val cycle: Boolean = false,
    val font: String? = null,
    val heading: Boolean = false,
    val body: Boolean = false,
    val scale: Float = 1f,
    val uppercase: Boolean = false,
    val toggle: ToggleState = ToggleState.Auto,
    val alignment: HorizontalAlignment = HorizontalAlignment.Auto,
)

/**
 * A text gradient: its first and last colours, the middle one when it has three or more, whether
 * it runs vertically (angles near 90 or 270), and whether it is drawn.
 */
data class TextGradient(
    val first: Color,
    val last: Color,
    val middle: Color?,
    val vertical: Boolean,
    val enabled: Boolean,
)

/**
 * A resolved image: fit, scale and zoom, anchor and offset (fractions of the box), flip, whether it
 * may leave its bounds, its effect, tint, blur, opacity, corner radius and brightness. The defaults
 * are what the resolver gives an image with no settings.
 */
data class ImageStyle(
    val fit: ImageFit = ImageFit.Contain,
    val scale: Float = 1f,
    val zoom: Float = 1f,
    val anchorX: Float = 0.5f,
    val anchorY: Float = 0.5f,
    val offsetX: Float = 0f,
    val offsetY: Float = 0f,
    val flip: Boolean = false,
    val escapeBounds: Boolean = false,
    val effect: EffectMode = EffectMode.None,
    val tint: Color? = null,
    val blur: Float = 8f,
    val opacity: Float = 1f,
    val cornerRadius: Float = 0f,
    val brightness: Float = 1f,
)
