/*
 * What the title bar reads from its theme beside colours: the base frame's layout (where the right
 * rail starts: 1544 of the 1920-wide base frame, as 001's ScaledFrame puts it) and the icon set its
 * chrome icons come from, by name. A colour theme (Theme2) lays out in the default frame and names
 * no icon set, so icons come at their plain size.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Theme

/** The base frame's layout: the x where the right rail starts. */
data class ThemeLayout(val railStart: Int = 1544)

/** An icon set, by name ("classic", "pixelarticons", …). */
data class ThemeIconSet(val name: String)

/** A theme's icons: the set they come from. */
data class ThemeIcons(val iconSet: ThemeIconSet?)

/** The base frame [this] theme lays the launcher out in. */
val Theme.layout: ThemeLayout get() = ThemeLayout()

/** The icons [this] theme names; a colour theme names none. */
val Theme.icons: ThemeIcons? get() = null
