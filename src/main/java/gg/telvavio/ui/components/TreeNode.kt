/*
 * Tree row of a header and entries with display flags; timestamp defaults to entry count, so three
 * entries give 3.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TreeNode(
    val header: TreeItem,
    val entries: List<TreeItem> = emptyList(),
    val expanded: Boolean = false,
    val icon: Icon2? = null,
    val selected: Boolean = false,
    val badge: Icon2? = null,
    val timestamp: Long = entries.size.toLong(),
    val trailing: Icon2? = null,
)
