/*
 * A layered card stylesheet: the base style, per-mode defaults, named presets (light or dark base,
 * a variant, each optionally per mode), per-state overrides for hover and pressed, and the layer
 * for the disabled flag, all empty by default. ComponentStyleResolver folds the matching layers
 * over the base in that order.
 */
package gg.telvavio.ui.components

data class Stylesheet(
    val base: StyleProperties = StyleProperties(),
    val defaults: Map<String, StyleProperties> = emptyMap(),
    val presets: Map<String, StyleProperties> = emptyMap(),
    val hover: Map<String, StyleProperties> = emptyMap(),
    val pressed: Map<String, StyleProperties> = emptyMap(),
    val disabled: Map<Boolean, StyleProperties> = emptyMap(),
)
