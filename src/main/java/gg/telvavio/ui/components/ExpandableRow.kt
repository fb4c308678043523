/*
 * Describes a row's title, subtitle, expanded state, optional icon and count.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ExpandableRow(val title: String, val subtitle: String, val expanded: Boolean, val icon: Icon2?, val count: Int)
