/*
 * A badge keyed by JoinState, with a label and an optional icon; highlighted defaults to false.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class BadgeConfig2(
    val kind: JoinState,
    val label: String,
    val icon: Icon2?,
    val highlighted: Boolean = false,
    /** The label's text style; null for the button's own. */
    val quoteStyle: gg.telvavio.ui.TextStyle? = null,
)
