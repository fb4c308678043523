/*
 * The Store's item detail, opened over the content from a card's button: the item's price card
 * (NavCardLayoutKt's addPriceCard, with its buy control) and what billing answered the last
 * purchase of it.
 */
package gg.telvavio.ui.host

import gg.telvavio.ui.ComponentScope

/** Builds the detail of one catalogue item into the overlay. */
object StoreDetail {
    fun build(scope: ComponentScope, shell: LauncherShell, id: String, width: Float, height: Float) {
    }
}
