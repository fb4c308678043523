/*
 * Lists the four availability states that a StoreItem2 can carry.
 */
package gg.telvavio.ui.components

enum class AvailabilityState {
    Open,
    Purchased,
    SoldOut,
    Unavailable,
}
