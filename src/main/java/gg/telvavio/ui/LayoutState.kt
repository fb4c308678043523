/*
 * Immutable record of one layout, looked up by key. Only key, theme, title, subtitle, children,
 * config, regions and metadata are readable outside the class.
 */
package gg.telvavio.ui

/**
 * Generated equals and hashCode also compare the private values, so copies differ if any of them
 * differ.
 */
public data class LayoutState(
  val key: String,
  private val label: String,
  private val origin: LayoutSpec,
  private val timestamp: Long,
  private val tags: Set<String>,
  private val placements: List<LayerPlacement>,
  val theme: ItemSpec?,
  val title: String?,
  val subtitle: String?,
  private val caption: String?,
  private val leading: FrameSpec?,
  private val trailing: FrameSpec?,
  private val center: FrameSpec?,
  val children: List<FrameSpec>,
  val config: RenderConfig,
  private val limits: Placement2,
  private val priority: Int,
  private val counts: Map<String, Int>,
  val regions: List<ProgressRecord>,
  private val bindings: List<TextValue.Fallback<*>>,
  val metadata: NameFilter
)
