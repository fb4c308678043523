/*
 * Fixed set of four offer states, held in Offer.state.
 */
package gg.telvavio.ui.components

enum class OfferState {
    Pending,

    Ready,

    Returned,

    Cosmetic
}
