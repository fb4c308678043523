/*
 * Availability states for an item; ItemCard2 defaults to Available.
 */
package gg.telvavio.ui.components

enum class ItemAvailability {
    Available,
    Locked,
    Unavailable
}
