/*
 * Builds the pieces of a navigation button and an avatar card through the UI builder scopes.
 * buildNavItem sets the button's label, styles, bounds and style, then adds an icon section only
 * when an icon string is given, and always adds an icon button as a child. Sizes are whole-number
 * units passed with a base size to dimension. Nested parts raise their zIndex above the depth
 * handed down by their parent.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonArrangement
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/**
 * Matches decides on the whole string: it must start with a letter, followed by letters, digits,
 * underscores, dots or hyphens, so "a.b-1" passes while "1a" and "" fail.
 */
private val identifierPattern = Regex("[A-Za-z][A-Za-z0-9_.-]*")

/**
 * Sets a square 40 units wide and high at the given left and top, each value passing through
 * dimension with baseSize.
 */
private fun BoundsBuilder.applyBoxSize(
    left: Int,
    baseSize: Float,
    top: Int,
) {
    this.left(left.dimension(baseSize))
    this.top(top.dimension(baseSize))
    width(40.dimension(baseSize))
    height(40.dimension(baseSize))
}

/**
 * The accent background is added only when active, and depth becomes the zIndex as given.
 */
private fun StyleBuilder.addOptionalLabel(
    active: Boolean,
    theme: Theme,
    depth: Int,
) {
    if (active) background(TextValue.literal(theme.accent))
    fit(ImageFit.Contain)
    zIndex(depth)
}

private fun CardBuilder.buildAvatarCard(
    props: ComponentProps,
    componentId: String,
    active: Boolean,
) {
    // An id that does not match the pattern is left out of the path.
    applyTo(
        props.withPathPrefix("avatar", ComponentKind.Card, componentId.takeIf { identifierPattern.matches(it) }),
        ComponentKind.Card,
    )
    fit(ImageFit.Contain)
    // An active card gets square corners and clipping, while an inactive one gets a 0.12 radius
    // and no clipping.
    cornerRadius(if (active) 0f else 0.12f)
    clipContent(active)
}

internal fun ComponentScope.buildNavItem(
    icon: String?,
    iconType: Icon2?,
    left: Int,
    base: Float,
    top: Int,
    baseOffset: ThemeContext,
    depth: Int,
    childId: String,
    navProps: ComponentProps,
    navStyle: String,
) {
    // Without an icon the item falls back to an "x" label.
    label(TextValue.literal(if (icon == null) "x" else ""))
    normalStyle(ButtonStyle2.Nav)
    hoverStyle(ButtonStyle2.Nav)
    activeStyle(ButtonStyle2.Nav)
    arrangement(ButtonArrangement.Normal)
    onClick(iconType)
    bounds {
        applyIconBounds(left, base, top)
    }
    style {
        fillHeaderText(baseOffset, base, depth)
    }
    // The key is built from childId, so an item with id "home" puts its icon under "home-icon",
    // keeping icon keys apart between items.
    icon?.let {
        key("$childId-icon") {
            buildIconSection(
                icon = it,
                baseSize = base,
                baseOffset = baseOffset,
                depth = depth,
            )
        }
    }
    children {
        buildIconButton(navProps, navStyle)
    }
}

/**
 * Uses a 30-unit square, which holds the 20-unit icon inset by 5 units (5 + 20 = 25).
 */
private fun BoundsBuilder.applyIconBounds(
    left: Int,
    baseSize: Float,
    top: Int,
) {
    this.left(left.dimension(baseSize))
    this.top(top.dimension(baseSize))
    width(30.dimension(baseSize))
    height(30.dimension(baseSize))
}

private fun StyleBuilder.fillHeaderText(
    baseOffset: ThemeContext,
    baseSize: Float,
    depth: Int,
) {
    background(TextValue.literal(baseOffset.theme.title))
    border(TextValue.literal(baseOffset.theme.subtitle))
    gap(6f * baseSize)
    zIndex(depth)
}

private fun ComponentScope.buildIconSection(
    icon: String,
    baseSize: Float,
    baseOffset: ThemeContext,
    depth: Int,
) {
    image(TextValue.literal(icon))
    bounds {
        applyInsetBounds(baseSize)
    }
    style {
        fillCaptionLine(baseOffset, depth)
    }
    children {
        markActive()
    }
}

private fun BoundsBuilder.applyInsetBounds(baseSize: Float) {
    left(5.dimension(baseSize))
    top(5.dimension(baseSize))
    width(20.dimension(baseSize))
    height(20.dimension(baseSize))
}

private fun StyleBuilder.fillCaptionLine(
    baseOffset: ThemeContext,
    depth: Int,
) {
    background(TextValue.literal(baseOffset.theme.iconTint))
    // One layer above the nav item's own depth, so depth 3 puts the image at 4.
    zIndex(depth + 1)
    fit(ImageFit.Contain)
}

private fun CardBuilder.markActive() {
    clipContent(true)
}

private fun CardBuilder.buildIconButton(
    props: ComponentProps,
    navStyle: String,
) {
    // The same props are applied with the IconButton kind and Button text style, and the raw
    // navStyle string becomes the source.
    applyTo(props, ComponentKind.IconButton, TextStyle.Button)
    src(navStyle)
    align(Alignment.Center)
    contentAlign(Alignment2.Center)
}
