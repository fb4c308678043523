/*
 * A theme override: a theme node whose colours and styles are laid over a theme entry's
 * (ComponentThemes.applyOverride).
 */
package gg.telvavio.ui.style

import gg.telvavio.ui.components.ThemeDefaults
import gg.telvavio.ui.theme.Node

/** An override of a theme by [node]; it is empty when the node is the default node (it would change nothing). */
data class ColorOverride(val node: Node) {
    val isEmpty: Boolean get() = node == ThemeDefaults.node
}
