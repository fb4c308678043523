/*
 * What SelectionOrder works out for a width-limited selector row: the active key, the keys kept,
 * the order they show in, the key a compact row shows, and the full order led by the active key.
 */
package gg.telvavio.ui.components

/** The result of [SelectionOrder.buildOrder]. */
data class LogSelection(
    val selectedKey: String,
    val includedKeys: List<String>,
    val visibleKeys: List<String>,
    val compactSelected: String,
    val fullOrder: List<String>,
)
