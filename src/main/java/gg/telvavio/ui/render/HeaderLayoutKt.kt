/*
 * Moves the home-header boundary between the welcome text and the account name. The welcome text
 * gets its width from the shift callback, and the name and avatar shift by the same delta. Returns
 * the list unchanged if either text node is missing.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.render.Element

fun shiftHeaderItems(list: List<Element>, shift: (Element.TextBlock) -> Float): List<Element> {
    val texts = list.filterIsInstance<Element.TextBlock>()
    val welcome = texts.firstOrNull { it.id == "dawn-home-header-welcome" } ?: return list
    val name = texts.firstOrNull { it.id == "dawn-home-header-account-name" } ?: return list
    val fontSize = (welcome.bounds.height / 36f).coerceAtLeast(0.01f)
    // The font size is welcome height / 36, and the name keeps at least 40 font sizes. Example:
    // height 36, widths 200 and 100 give max 260. A shift of 299 clamps to 260, so dw is 60 and
    // the name moves right by 60 and shrinks to width 40.
    val max = (welcome.bounds.width + name.bounds.width - fontSize * 40f).coerceAtLeast(1f)
    val newW = (shift(welcome) + 1f).coerceIn(1f, max)
    val dw = newW - welcome.bounds.width
    return list.map { el ->
        when {
            el is Element.TextBlock && el.id == welcome.id -> el.copy(bounds = el.bounds.copy(width = newW))
            el is Element.TextBlock && el.id == name.id -> el.copy(bounds = el.bounds.copy(x = el.bounds.x + dw, width = (el.bounds.width - dw).coerceAtLeast(1f)))
            el is Element.BurstNode && el.id == "dawn-home-header-avatar" -> el.copy(bounds = el.bounds.copy(x = el.bounds.x + dw))
            else -> el
        }
    }
}
