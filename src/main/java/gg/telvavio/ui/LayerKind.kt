/*
 * Fixed layer kinds; their ordinals follow declaration order, Background first.
 */
package gg.telvavio.ui

public enum class LayerKind {
  Background,
  Chrome,
  Content,
  RightRail,
  Overlay,
  Modal,
  Tooltip,
  Inspector
}

/** [LayerKind] under the name its other callers use. */
typealias ComponentKind2 = LayerKind

/** [LayerKind] under the names the select builders use. */
typealias Layer = LayerKind
typealias ComponentLayer = LayerKind
