/*
 * Names the two size variants a tag can take.
 */
package gg.telvavio.ui.components

enum class TagSize {
    Hero,
    Compact
}
