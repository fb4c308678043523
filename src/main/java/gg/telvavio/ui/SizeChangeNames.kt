/*
 * The names SizeChangeCollector (gg.telvavio.ui.render) takes: the scroll
 * animations it stops, the scroll target the active scrollable is handed, and the find state it
 * carries.
 */
package gg.telvavio.ui

/** The running scroll animations, by container id: the renderer's [gg.telvavio.ui.render.ScrollTween] map. */
typealias ScrollAnimation = Map<String, gg.telvavio.ui.render.ScrollTween>

/** Where the active scrollable is to scroll: container [id] at [offset] (its content offset). */
data class ScrollTarget(val id: String, val offset: Float)

/** What a text find last matched: the [query] and the id of the element it [matched], if any. */
class FindState(var query: String = "", var matched: String? = null)
