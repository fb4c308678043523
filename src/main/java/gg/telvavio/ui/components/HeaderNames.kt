/*
 * The types the card header (HeaderConfig) and the second header form (HeaderConfig2) declare:
 * an art image with its natural size, which CardLayout places and draws, and the
 * header's menu rows and back panel, which no caller reads.
 */
package gg.telvavio.ui.components

/** An art image: its [source] key and natural [width] by [height], which CardLayout fits into a box. */
data class ArtImage(val source: String, val width: Int, val height: Int)

/** A row of HeaderConfig2's menu; it carries nothing any caller reads. */
class ComponentConfig3

/** HeaderConfig2's back panel; it carries nothing any caller reads. */
class Panel
