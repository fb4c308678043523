/*
 * Names the theme-building and badge files use: the colour theme a scope inherits from the tree
 * it is built in, and the style and card settings BadgeLayout2 gives a badge's icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.Theme2

/**
 * The colour theme this scope inherits from its tree (LauncherLayouts' card colour falls back to
 * its primary).
 */
val ComponentScope.inheritedStyle: Theme2 get() = theme

/** A badge icon's size on its style (BadgeLayout2): the style's size. */
fun StyleBuilder.iconSize(value: Int) = size(value)

/**
 * A badge icon's fit on its card (BadgeLayout2); the icon's style carries the fit that is drawn.
 */
fun CardBuilder.fit(value: ImageFit) {}

/**
 * Where a badge's label starts after its icon (BadgeLayout2): the gap the card keeps between icon
 * and label.
 */
fun CardBuilder.labelOffset(value: Float) { iconGap = value }

/** A badge's label shown beside it (BadgeLayout2); a card shows the label it is given. */
fun CardBuilder.labelVisible(value: Boolean) {}
