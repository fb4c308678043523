/*
 * Joins for CaseDecisions (the case's decision area, its confirmation, the option grid, choice rows,
 * action rows and numbered steps): its text-block and button call forms, the colour names it
 * reads on ThemeColors and on an ActionButton's fields, and the small frames it builds its rows
 * from (status panel, choice frame, step dot and connector,
 * action frame and icon, chevron, check box and check mark, option and choice button places).
 * The frames follow CaseCards' element helpers: bounds, then style, then the
 * props on the card.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.HorizontalAlignment
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.Tone

/**
 * CaseDecisions' text block: TextBlocks', with the props as [uiIdProvider], the scale as
 * [uiScale], the row's vertical placement as [alignment] (Start: top, Center, End: bottom), the
 * horizontal one as [textAlign] and the font size as [baseFontSize]. [minScale] (how far a
 * shrinking label may go) is taken, not stored: the node has no place for it.
 */
fun ComponentScope.addTextBlock(
    id: String, text: String, x: Int, y: Int, width: Int, height: Int, style: TextStyle, color: Color,
    uiIdProvider: ComponentProps, uiScale: Float, zIndex: Int, overflow: Overflow = Overflow.Default,
    alignment: Alignment? = null, textAlign: HorizontalAlignment? = null, baseFontSize: Float? = null,
    minScale: Float? = null,
) = addTextBlock(
    id, text, x, y, width, height, style, color, uiIdProvider, uiScale, zIndex,
    textAlign = textAlign, overflow = overflow, fontSize = baseFontSize,
    verticalAlign = when (alignment) {
        Alignment.Start -> Alignment2.Top
        Alignment.Center -> Alignment2.Center
        Alignment.End -> Alignment2.Bottom
        null -> null
    },
)

/**
 * CaseDecisions' button: ButtonContent's buildButtonContent with [action] fired by a click, the
 * tooltip accessory as its accessory, [uiScale] its scale and [uiIdProvider] its props.
 * [minFontSize] (the shrinking label's floor) is taken, not stored.
 */
internal fun ComponentScope.buildButton(
    id: String, label: TextValue<String>, action: Icon2?, style: Tone, enabled: TextValue<Boolean>,
    tooltip: ListItemAccessory? = null, height: Int, uiScale: Float, theme: Theme, uiIdProvider: ComponentProps,
    zIndex: Int, overflow: Overflow? = null, minFontSize: Float? = null, bounds: BoundsBuilder.() -> Unit,
) = buildButtonContent(
    id, label, action, style, enabled = enabled, accessory = tooltip, height = height, scale = uiScale,
    theme = theme, props = uiIdProvider, zIndex = zIndex, overflow = overflow, bounds = bounds,
)

/** The decision area's text colours on ThemeColors: its primary and secondary text, status = secondary, error = the theme's danger. */
val ThemeColors.primaryText: Color get() = textPrimary
val ThemeColors.secondaryText: Color get() = textSecondary
val ThemeColors.statusText: Color get() = textSecondary
val ThemeColors.errorText: Color get() = scheme.danger

/** An action row's text is the ActionButton's title; an enabled one is the primary (checked) choice. */
val ActionButton.label: String get() = title
val ActionButton.primary: Boolean get() = enabled

/** A choice row's panel fill is the theme's dialog fill; an action row's rest fill is the shell's. */
val ThemeSurfaces.panelFill: Color get() = dialogFill
val ThemeSurfaces.rowFill: Color get() = shell

// One choice row (its title over its status line, an optional image at its left) is Choice.kt's Choice.

/** The decision area's panel: a 12-unit rounded surface at the given place, under its text. */
internal fun buildStatusPanel(x: Int, scale: Float, y: Int, width: Int, height: Int, zIndex: Int, props: ComponentProps, scope: ComponentScope) {
    scope.bounds {
        left(scaled(x, scale)); top(scaled(y, scale)); width(scaled(width, scale)); height(scaled(height, scale))
    }
    scope.style {
        background(TextValue.literal(palette().surface))
        radius(12.0f * scale)
        zIndex(zIndex)
    }
    scope.card { applyTo(props, ComponentKind.Card) }
}

/** A choice row's frame: box [id] filled with [fill], rounded 12, outlined in the theme's divider. */
internal fun layoutChoiceFrame(
    scope: ComponentScope, id: String, x: Int, y: Int, width: Int, height: Int, props: ComponentProps,
    scale: Float, zIndex: Int, theme: Theme, fill: Color,
) {
    scope.box(id) {
        bounds {
            left(scaled(x, scale)); top(scaled(y, scale)); width(scaled(width, scale)); height(scaled(height, scale))
        }
        style {
            background(TextValue.literal(fill))
            radius(12.0f * scale)
            border(theme.divider, 1)
            zIndex(zIndex)
        }
        card { applyTo(props, ComponentKind.Card) }
    }
}

/** A choice row's image: 48 wide, 6 in from the row's top and bottom, 8 from its left. */
internal fun buildChoiceImage(imagePath: String, x: Int, scale: Float, y: Int, height: Int, zIndex: Int, props: ComponentProps, scope: ComponentScope) {
    scope.source(TextValue.literal(imagePath))
    scope.bounds {
        left(scaled(x + 8, scale)); top(scaled(y + 6, scale)); width(scaled(48, scale)); height(scaled(height - 12, scale))
    }
    scope.style { zIndex(zIndex + 1) }
    scope.card { applyTo(props.withPathPrefix("image", ComponentKind.Card), ComponentKind.Card) }
}

/** A step's 24-unit round number background: the accent at alpha 40 on the current step, else the surface. */
internal fun buildStepBackground(stepX: Int, scale: Float, y: Int, index: Int, currentIndex: Int, theme: Theme, zIndex: Int, scope: ComponentScope) {
    scope.bounds {
        left(scaled(stepX, scale)); top(scaled(y, scale)); width(scaled(24, scale)); height(scaled(24, scale))
    }
    scope.style {
        background(TextValue.literal(if (index == currentIndex) withAlpha(theme.accent, 40) else theme.surfaceRaised))
        radius(12.0f * scale)
        zIndex(zIndex)
    }
}

/** The 2-unit line from a step's end (12 after it) to the next step, [length] long, level with the number's centre. */
internal fun buildConnector(stepX: Int, stepWidth: Int, scale: Float, y: Int, length: Int, theme: Theme, zIndex: Int, scope: ComponentScope) {
    scope.bounds {
        left(scaled(stepX + stepWidth + 12, scale)); top(scaled(y + 11, scale)); width(scaled(length, scale)); height(scaled(2, scale))
    }
    scope.style {
        background(TextValue.literal(theme.divider))
        zIndex(zIndex)
    }
}

/** An action row's 58-unit frame: [fill], rounded 16, outlined in the accent when it is the selected primary row. */
internal fun buildActionFrame(
    option: ActionButton, x: Int, scale: Float, y: Int, width: Int, fill: Color, colors: ThemeColors2,
    selectable: Boolean, theme: Theme, zIndex: Int, props: ComponentProps, scope: ComponentScope,
) {
    scope.bounds {
        left(scaled(x, scale)); top(scaled(y, scale)); width(scaled(width, scale)); height(scaled(58, scale))
    }
    scope.style {
        background(TextValue.literal(fill))
        radius(16.0f * scale)
        border(if (selectable && option.primary) colors.accent else theme.divider, 1)
        zIndex(zIndex)
    }
    scope.card { applyTo(props, ComponentKind.Button) }
}

/** An action row's 24-unit icon, 18 in and 17 down (the flag, as CaseCards' option icon falls back to). */
internal fun buildActionIcon(option: ActionButton, x: Int, scale: Float, y: Int, colors: ThemeColors2, zIndex: Int, props: ComponentProps, scope: ComponentScope) {
    scope.source(TextValue.literal("asset.launcher.ui.flag"))
    scope.bounds {
        left(scaled(x + 18, scale)); top(scaled(y + 17, scale)); width(scaled(24, scale)); height(scaled(24, scale))
    }
    scope.style { zIndex(zIndex + 1) }
    scope.card { applyTo(props.withPathPrefix("icon", ComponentKind.Badge), ComponentKind.Badge) }
}

/** An action row's 16-unit chevron, 36 in from its right edge. */
internal fun buildChevronFrame(x: Int, width: Int, scale: Float, y: Int, colors: ThemeColors2, zIndex: Int, props: ComponentProps, scope: ComponentScope) {
    scope.source(TextValue.literal("asset.launcher.ui.chevron-right"))
    scope.bounds {
        left(scaled(x + width - 36, scale)); top(scaled(y + 21, scale)); width(scaled(16, scale)); height(scaled(16, scale))
    }
    scope.style { zIndex(zIndex + 1) }
    scope.card { applyTo(props.withPathPrefix("chevron", ComponentKind.Badge), ComponentKind.Badge) }
}

/** A 24-unit check box: the accent when checked, else the surface, outlined. */
internal fun buildCheckboxFrame(x: Int, scale: Float, y: Int, checked: Boolean, colors: ThemeColors2, theme: Theme, zIndex: Int, props: ComponentProps, scope: ComponentScope) {
    scope.bounds {
        left(scaled(x, scale)); top(scaled(y, scale)); width(scaled(24, scale)); height(scaled(24, scale))
    }
    scope.style {
        background(TextValue.literal(if (checked) colors.accent else theme.surfaceRaised))
        radius(6.0f * scale)
        border(if (checked) colors.accent else theme.divider, 1)
        zIndex(zIndex)
    }
    scope.card { applyTo(props, ComponentKind.Badge) }
}

/** The check mark over a checked box: 20 units, 2 in. */
internal fun buildCheckMark(x: Int, scale: Float, y: Int, colors: ThemeColors2, zIndex: Int, props: ComponentProps, scope: ComponentScope) {
    scope.source(TextValue.literal("asset.launcher.ui.check"))
    scope.bounds {
        left(scaled(x + 2, scale)); top(scaled(y + 2, scale)); width(scaled(20, scale)); height(scaled(20, scale))
    }
    scope.style { zIndex(zIndex + 1) }
    scope.card { applyTo(props.withPathPrefix("check", ComponentKind.Badge), ComponentKind.Badge) }
}

/** An option grid cell's button: at the cell, the cell's width, 24 high. */
internal fun placeOptionButton(x: Int, scale: Float, y: Int, width: Int, bounds: BoundsBuilder) {
    bounds.left(scaled(x, scale)); bounds.top(scaled(y, scale)); bounds.width(scaled(width, scale)); bounds.height(scaled(24, scale))
}

/** A decision button: at its place, its width (its height is the button's own). */
internal fun placeChoiceButton(x: Int, scale: Float, y: Int, width: Int, bounds: BoundsBuilder) {
    bounds.left(scaled(x, scale)); bounds.top(scaled(y, scale)); bounds.width(scaled(width, scale))
}
