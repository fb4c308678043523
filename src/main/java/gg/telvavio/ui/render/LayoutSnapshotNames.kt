/*
 * What LayoutSnapshot reads from a laid-out tree: its items in draw order, each with the spec of
 * its id and item kind (a node's props.itemKind; none gives a kind without names), and the tree's
 * identity token (its element list: the same laid-out tree hands the same list, a new layout a new
 * one).
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.ItemKind
import gg.telvavio.ui.LayoutTree

/** A laid-out item as LayoutSnapshot indexes it, by its [spec]. */
class SnapshotItem(val spec: SnapshotSpec)

/** An item's [id] and its [kind]. */
data class SnapshotSpec(val id: String, val kind: ItemKind)

/** The tree's elements as snapshot items, in draw order. */
val LayoutTree.items: List<SnapshotItem>
    get() = children.map { SnapshotItem(SnapshotSpec(it.id, it.kind ?: ItemKind())) }

/** The tree's identity token: its element list. */
val LayoutTree.token: Any get() = children
