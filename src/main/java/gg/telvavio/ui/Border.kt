/*
 * The border callers hand to a style's border(..): a stroke colour, its width and its segment
 * count, which is the shape of BrushSpec (brush, alpha read as the width, steps).
 */
package gg.telvavio.ui

/** [BrushSpec] under the name the component styles use. */
typealias Border = BrushSpec
