/*
 * Three effect modes, each paired with a lowercase string key.
 */
package gg.telvavio.ui.components

enum class EffectMode(val key: String) {
    None("none"),
    Float("float"),
    Pulse("pulse"),
}
