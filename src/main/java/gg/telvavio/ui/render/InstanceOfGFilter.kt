/*
 * Predicate that is true only for Element.Spec instances, false for null.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.render.Element

private object InstanceOfGFilter : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean = value is Element.Spec
}
