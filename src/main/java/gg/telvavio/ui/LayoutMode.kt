/*
 * Lists the child arrangement modes a layout can use.
 */
package gg.telvavio.ui

/** How an element's children are arranged. */
public enum class LayoutMode {
  /** The default mode of [LayoutBuilder]. */
  Absolute,
  Row,
  Column,
  Stack,
  Grid,
  Scroll,
  Inset,
  Anchor,
}

/** [LayoutMode] under the name its other callers use. */
typealias ScrollMode = LayoutMode
