/*
 * The call forms the status button (StatusButton.kt's showStatusButton) uses, each mapped onto the
 * declared form it stands for: its button content, its tooltip with the tooltip's text style,
 * metrics and horizontal room, the progress bar's depth and style reference, and the scope's theme.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/** The props a status button's parts are styled from, under the name the status button gives them. */
typealias ManifestContext = ComponentProps

/** A button's tone, under the name the status button gives it. */
typealias ButtonVariant = gg.telvavio.ui.Tone

/** The screen's horizontal room, from [HorizontalSpan.start] to [HorizontalSpan.end]. */
typealias TooltipTiming = HorizontalSpan

/** The colour theme of the tree this scope is built in. */
fun ComponentScope.currentTheme(): Theme = theme

/** A tooltip's text: its [style] in [color]. */
fun TextSpec(style: TextStyle, color: Color): TextStyle3 = TextStyle3(bodyType = style, primaryColor = color)

/** The node's depth block: its style, whose zIndex orders it. */
fun ComponentScope.layer(block: StyleBuilder.(StyleBuilder) -> Unit) = style(block)

/** The props a style is looked up under (the status button's progress bar); the card carries them. */
fun StyleBuilder.styleReference(props: ComponentProps, kind: ComponentKind) = applyProps(props, kind)

/**
 * The status button's tooltip [key] showing [text] over [anchorKey] at [anchorRect], placed as
 * [layout] gives (TooltipLayout's placement) and no further than [timing]'s end, in [textSpec]:
 * addTooltip's declared form. The raw accessibility label flag has no counterpart there.
 */
fun ComponentScope.showTooltip(
    key: String,
    text: String,
    anchorKey: String,
    anchorRect: Rect,
    timing: TooltipTiming,
    textSpec: TextStyle3,
    layout: TooltipPlacement,
    tooltipStyle: ComponentProps,
    scale: Float,
    themeContext: ThemeContext,
    zIndex: Int,
    useRawAccessibilityLabel: Boolean = false,
) = addTooltip(
    key, TextValue.literal(text), anchorKey, anchorRect, layout.copy(maxLimit = timing.end), Position.Confirm,
    textSpec, BoxMetrics(), tooltipStyle, scale, themeContext, zIndex,
)

/**
 * buildButtonContent under the status button's names: [key] is the id, [icon] the action, [itemHeight1]
 * the scale, [themeContext] the theme, [manifestContext] the props, [nextZIndex] the depth, [widthDp]
 * the widest it grows, [onClick] its bounds and [progressRenderer] what is built inside it. The
 * shimmer, tone, hover and accessibility settings have no counterpart in the declared form.
 */
internal fun ComponentScope.buildButtonContent(
    key: String,
    label: TextValue<String>,
    icon: Icon2?,
    buttonStyle: ButtonStyle2,
    shimmerEnabled: TextValue<Boolean>,
    size: ButtonSize,
    variant: ButtonVariant? = null,
    enableHoverEffects: Boolean,
    itemHeight1: Float,
    themeContext: ThemeContext,
    manifestContext: ComponentProps,
    nextZIndex: Int,
    accessibilityLabel: String?,
    widthDp: Int,
    onClick: (BoundsBuilder) -> Unit,
    progressRenderer: (ComponentScope) -> Unit = {},
) = buildButtonContent(
    key, label, icon, buttonStyle, size = size, scale = itemHeight1, theme = themeContext, props = manifestContext,
    maxWidthOverride = widthDp, zIndex = nextZIndex, bounds = { onClick(this) }, scopeAction = { progressRenderer(this) },
)
