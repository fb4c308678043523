/*
 * Builds sized and styled panel, card and list components inside a ComponentScope. addPanel goes
 * through buildPanelLayout to make a transparent panel with a border. addCard, addList and
 * addStyledList share addContainer, which picks the component kind and hands that builder a lambda
 * that runs buildToggleLayout. Each path sets the scope's bounds first and its style second. The
 * public x argument always becomes the height and y the width.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/**
 * Adds a panel with a transparent background and a colored border.
 */
public fun ComponentScope.addPanel(
    topBarName: String,
    x: Int,
    y: Int,
    accent: Color,
    radius: Int,
    scale: Float,
    pivot: Float = 1f,
) {
    // The nested scope arrives as it; scale drives every dimension, accent and pivot become the
    // border color and width, and radius becomes the corner radius.
    panel(topBarName) {
        buildPanelLayout(
            layoutScale = scale,
            height = x,
            width = y,
            viewportWidth = accent,
            scale = pivot,
            parent = radius,
            scope = it,
        )
    }
}

/**
 * Adds a card container.
 */
public fun ComponentScope.addCard(
    name: String,
    x: Int,
    y: Int,
    scale: Float,
    color: Color = palette().cardBackground(),
    fill: Color = palette().border(),
    radius: Int = 8,
    borderWidth: Float = 1f,
) {
    // Card defaults use the palette's card background as the fill, its border color for the
    // outline and a radius of 8; the card is not toggleable.
    addContainer(
        name = name,
        layoutKind = LayoutKind.Card,
        layoutScale = scale,
        height = x,
        width = y,
        viewportWidth = color,
        scale = fill,
        parent = radius,
        property = borderWidth,
    )
}

/**
 * Adds a list container.
 */
public fun ComponentScope.addList(
    name: String,
    x: Int,
    y: Int,
    scale: Float,
    color: Color = palette().listBackground(),
    fill: Color = palette().border(),
    radius: Int = 10,
    borderWidth: Float = 1f,
) {
    // Works like addCard but goes through list, with the list background and a default radius of
    // 10.
    addContainer(
        name = name,
        layoutKind = LayoutKind.List,
        layoutScale = scale,
        height = x,
        width = y,
        viewportWidth = color,
        scale = fill,
        parent = radius,
        property = borderWidth,
    )
}

/**
 * Adds a toggleable list container; without a border color the theme's outline is used.
 */
public fun ComponentScope.addStyledList(
    name: String,
    x: Int,
    y: Int,
    scale: Float,
    color: Color = palette().color(ColorRole2.SurfaceCard, 0xFF241806),
    fill: Color? = null,
    radius: Int = 10,
    borderWidth: Float = 1f,
    theme: Theme = Theme.default,
) {
    // A null fill is resolved here from the given theme's outline, so an explicit fill always wins
    // over the theme.
    val resolvedFill = fill ?: theme.colors().outline()
    addContainer(
        name = name,
        layoutKind = LayoutKind.List,
        toggleable = true,
        layoutScale = scale,
        height = x,
        width = y,
        viewportWidth = color,
        scale = resolvedFill,
        parent = radius,
        property = borderWidth,
    )
}

/**
 * layoutKind only chooses which scope builder is called; the bounds and style applied are the same
 * for every kind.
 */
private fun ComponentScope.addContainer(
    name: String,
    layoutKind: LayoutKind = LayoutKind.Panel,
    toggleable: Boolean = false,
    layoutScale: Float,
    height: Int,
    width: Int,
    viewportWidth: Color,
    scale: Color,
    parent: Int,
    property: Float,
) {
    // The lambda captures every argument, so the same sizing and colors reach whichever nested
    // scope the chosen builder passes in.
    val layout: (ComponentScope) -> Unit = { nested ->
        buildToggleLayout(
            toggleable = toggleable,
            layoutScale = layoutScale,
            height = height,
            width = width,
            viewportWidth = viewportWidth,
            scale = scale,
            parent = parent,
            property = property,
            scope = nested,
        )
    }
    // For example, addList passes LayoutKind.List, so list(name, layout) creates the component.
    when (layoutKind) {
        LayoutKind.Panel -> panel(name, layout)
        LayoutKind.Card -> card(name, layout)
        LayoutKind.List -> list(name, layout)
    }
}

private fun buildToggleLayout(
    toggleable: Boolean,
    layoutScale: Float,
    height: Int,
    width: Int,
    viewportWidth: Color,
    scale: Color,
    parent: Int,
    property: Float,
    scope: ComponentScope,
) {
    // The flag is wrapped as a literal TextValue; addCard and addList pass false, and
    // addStyledList passes true.
    scope.toggleable(TextValue.Factory.literal(toggleable))
    scope.bounds { bounds ->
        applyMargins(
            bounds = bounds,
            layoutScale = layoutScale,
            height = height,
            width = width,
        )
    }
    scope.style { style ->
        applyColors(
            style = style,
            viewportWidth = viewportWidth,
            scale = scale,
            property = property,
            parent = parent,
        )
    }
}

/**
 * Unlike buildToggleLayout, this path sets no toggle flag and takes a float border width instead
 * of a fill color.
 */
private fun buildPanelLayout(
    layoutScale: Float,
    height: Int,
    width: Int,
    viewportWidth: Color,
    scale: Float,
    parent: Int,
    scope: ComponentScope,
) {
    scope.bounds { bounds ->
        applyPadding(
            bounds = bounds,
            layoutScale = layoutScale,
            height = height,
            width = width,
        )
    }
    scope.style { style ->
        applyBorder(
            style = style,
            viewportWidth = viewportWidth,
            scale = scale,
            parent = parent,
        )
    }
}

private fun applyPadding(
    bounds: BoundsBuilder,
    layoutScale: Float,
    height: Int,
    width: Int,
) {
    // Every value goes through dimension with the same layoutScale; for example, a height of 40 at
    // scale 1.5 is passed as dimension(pixels = 40, scale = 1.5).
    bounds.top(dimension(pixels = 0, scale = layoutScale))
    bounds.left(dimension(pixels = 0, scale = layoutScale))
    bounds.height(dimension(pixels = height, scale = layoutScale))
    bounds.width(dimension(pixels = width, scale = layoutScale))
}

private fun applyMargins(
    bounds: BoundsBuilder,
    layoutScale: Float,
    height: Int,
    width: Int,
) {
    bounds.top(dimension(pixels = 0, scale = layoutScale))
    bounds.left(dimension(pixels = 0, scale = layoutScale))
    bounds.height(dimension(pixels = height, scale = layoutScale))
    bounds.width(dimension(pixels = width, scale = layoutScale))
}

private fun applyBorder(
    style: StyleBuilder,
    viewportWidth: Color,
    scale: Float,
    parent: Int,
) {
    // The background is always transparent on this path, so only the viewportWidth border marks
    // the panel's edge.
    style.background(TextValue.Factory.literal(Color.ColorPalette.transparent))
    style.border(viewportWidth, scale)
    style.radius(parent)
}

private fun applyColors(
    style: StyleBuilder,
    viewportWidth: Color,
    scale: Color,
    property: Float,
    parent: Int,
) {
    // Here viewportWidth is the fill color and scale is the border color, with property as the
    // border width.
    style.background(TextValue.Factory.literal(viewportWidth))
    style.border(scale, property)
    style.radius(parent)
}
