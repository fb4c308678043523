/*
 * Fixed set of four card styles, used as the type of Card.style.
 */
package gg.telvavio.ui.components

enum class CardStyle {
    Default,
    LinkGrid,
    Creator,
    Status
}
