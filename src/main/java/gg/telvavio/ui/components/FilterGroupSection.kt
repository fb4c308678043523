/*
 * The section a FilterGroup heads its rows with (FilterGroup.section), with only the members
 * the group list (ContentViews' flattenRows and renderGroupHeader) reads.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * A filter group's heading: its [key] (the row keys' prefix), [title], the [count] shown beside it,
 * whether its rows are [collapsed], and the action a click on the heading fires ([onClick]).
 */
data class ComponentSpec3(
    val key: String,
    val title: String,
    val count: Int,
    val collapsed: Boolean,
    val onClick: Icon2?,
)
