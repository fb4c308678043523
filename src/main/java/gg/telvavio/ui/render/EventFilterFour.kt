/*
 * Predicate that is true only for Element.BurstNode events, false otherwise.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.render.Element

object EventFilterFour : (Any?) -> Boolean {
    override fun invoke(event: Any?) = event is Element.BurstNode
}
