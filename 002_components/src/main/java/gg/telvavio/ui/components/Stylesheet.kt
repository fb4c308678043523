/*
 * Base style properties plus string-keyed per-state overrides for hover, pressed and disabled, all
 * empty by default.
 */
package gg.telvavio.ui.components

data class Stylesheet(
    val defaults: StyleProperties = StyleProperties(),
    val hover: Map<String, StyleProperties> = emptyMap(),
    val pressed: Map<String, StyleProperties> = emptyMap(),
    val disabled: Map<String, StyleProperties> = emptyMap(),
)
