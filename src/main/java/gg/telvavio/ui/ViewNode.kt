package gg.telvavio.ui

/**
 * Internal node whose untyped, nullable payload takes part in generated equality.
 */
internal data class ViewNode(
  val header: RuntimeRoute,
  val body: Facet,
  val footer: Size,
  val attributes: Map<String, Vec2>,
  val payload: Any?
)
