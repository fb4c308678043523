/*
 * Groups items by the command name the navigator reports for each, so Kotlin grouping operations
 * such as eachCount can run over them.
 */
package gg.telvavio.ui

import kotlin.collections.Grouping

class ItemGrouping(
    private val source: Iterable<Item>,
    private val navigator: FocusNavigator,
) : Grouping<Item, String> {

    override fun sourceIterator(): Iterator<Item> = source.iterator()

    override fun keyOf(element: Item): String = navigator.commandNameOf(element)
}
