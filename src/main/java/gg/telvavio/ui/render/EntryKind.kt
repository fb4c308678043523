/*
 * The clip stack's entry: a clip rectangle with optional corners, which is the outline OutlineSpec
 * holds, under the name ClipStack and ClipCulling use.
 */
package gg.telvavio.ui.render

/** A clip entry: bounds, optional corners and the lazily built outline path, [OutlineSpec]. */
typealias EntryKind = OutlineSpec
