/*
 * Predicate that is true only for Element.Brush2 events, false otherwise.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.render.Element

object ReleaseFilter : (Any?) -> Boolean {
    override fun invoke(event: Any?) = event is Element.Brush2
}
