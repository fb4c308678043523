/*
 * Builds and draws a staff-only badge whose colors all come from the theme's primary color.
 * buildStaffBadge gives the tag content and buildStaffBadgeSpec gives its style. measureStaffBadge
 * sizes the label with that style, and renderStaffBadge draws one tag row from all three and
 * returns the width.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Theme

/**
 * Uses the fixed id "staff-only" and the eye-off icon. The background and icon tint use the
 * primary color as is, while the border and text use it blended with black.
 */
fun buildStaffBadge(
    theme: Theme,
    label: String,
): Tag2 = Tag2(
    id = "staff-only",
    name = label,
    iconName = "asset.launcher.ui.eye-off",
    backgroundColor = resolveBadgeColor(theme),
    borderColor = blend(resolveBadgeColor(theme), Color.black, 0.78f),
    textColor = blend(resolveBadgeColor(theme), Color.black, 0.35f),
    iconTint = resolveBadgeColor(theme),
    enabled = true,
)

/**
 * The roles are swapped compared with buildStaffBadge: here the background and border are the
 * blended shades and the text is the plain primary color. Only iconSize depends on the caller.
 */
fun buildStaffBadgeSpec(
    theme: Theme,
    size: Int,
): BadgeStyle = BadgeStyle(
    background = blend(resolveBadgeColor(theme), Color.black, 0.78f),
    strokeColor = blend(resolveBadgeColor(theme), Color.black, 0.35f),
    textColor = resolveBadgeColor(theme),
    textStyle = TextStyle.Meta,
    overflow = Overflow.ShrinkToFit,
    iconSize = size,
    prefixIconSize = 10,
    paddingX = 4,
    paddingY = 0,
    minWidth = 0,
    maxWidth = 14,
    maxHeight = 6,
    uppercase = false,
    fontSize = 10f,
)

fun measureStaffBadge(
    theme: Theme,
    label: String,
    size: Int,
): Int = buildStaffBadgeSpec(theme, size).measureTagWidth(label, "asset.launcher.ui.eye-off")

fun ComponentScope.renderStaffBadge(
    elementId: String,
    label: String,
    style: ComponentProps,
    x: Int,
    y: Int,
    size: Int,
    scale: Float,
    viewport: Viewport,
    revision: Int = 14,
): Int {
    // The label is measured once. The same width sizes the panel, becomes its width and is
    // returned, so the caller can place the content that follows.
    val width = measureStaffBadge(theme, label, size)
    // The suffix keeps ids apart for each host; for example, "profile" becomes
    // "profile-staff-only".
    renderTagRow(
        elementId = "$elementId-staff-only",
        tags =
            TagGroup(
                id = "staff-only",
                tags = listOf(buildStaffBadge(theme, label)),
                spec = buildStaffBadgeSpec(theme, size),
            ),
        style = style.withPathPrefix("staff-only", ComponentKind.Badge),
        panelWidth = width,
        baseSize = size,
        scale = scale,
        viewport = viewport,
        revision = revision,
    ) {
        applyBadgePadding(x, scale, y, width, size, it)
    }
    return width
}

private fun resolveBadgeColor(theme: Theme): Color = theme.primaryColor()

/**
 * Each bound is its input passed through dimension with the same scale. The inputs are set to
 * left, top, width and height in parameter order.
 */
private fun applyBadgePadding(
    x: Int,
    scale: Float,
    y: Int,
    width: Int,
    size: Int,
    builder: BoundsBuilder,
) {
    builder.setLeft(dimension(x, scale))
    builder.setTop(dimension(y, scale))
    builder.setWidth(dimension(width, scale))
    builder.setHeight(dimension(size, scale))
}
