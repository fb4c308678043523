/*
 * Module-internal bundle of scene, sources, cache, per-key Vec2 overrides and nullable exports.
 */
package gg.telvavio.ui

internal data class ViewState(
  val scene: ViewNode,
  val origin: LayoutSpec,
  val source: DocumentRoot,
  val cache: LayoutNode,
  val overrides: Map<String, Vec2>,
  val exports: Set<String>?
)
