/*
 * ClickAction: the action a list row's click fires (ListItemLayoutKt's renderRow, the report and
 * tab-section rows). It is the action value the rest of the DSL carries, Icon2.
 */
package gg.telvavio.ui

/** The action a click fires: an [Icon2] key that becomes the node's command. */
typealias ClickAction = Icon2
