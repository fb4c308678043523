/*
 * The tint a brand logo on the navigation rail takes instead of the entry's state colours: the
 * neutral one, which leaves the logo's own colours as they are.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope

/** The neutral tint a brand logo is drawn with. */
fun ComponentScope.logoTint(): Color = Color.white
