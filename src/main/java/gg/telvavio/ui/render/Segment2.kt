/*
 * File-private mutable holder of a start position and an element list.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.render.Element
import gg.telvavio.ui.Position

private class Segment2(var start: Position, var items: List<Element>)
