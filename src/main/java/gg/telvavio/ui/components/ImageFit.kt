/*
 * Image fit modes, where each constant carries its own lowercase string key.
 */
package gg.telvavio.ui.components

enum class ImageFit(val key: String) {
    Contain("contain"),
    Cover("cover"),
    Height("height"),
    Stretch("stretch"),
}
