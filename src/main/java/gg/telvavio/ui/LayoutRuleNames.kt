/*
 * Names the render package's layout rules (PositionAdjustKt) import from here, joined to the types
 * that hold them: a laid-out tree's flags are its elements, and an item's meta is its ItemKind,
 * which carries the anchor rules.
 */
package gg.telvavio.ui

/** One laid-out element of a tree, as the layout rules walk the tree's flags. */
typealias LayoutFlags = Element

/** The anchor rules of an item: its [ItemKind]. */
typealias ItemMeta = ItemKind
