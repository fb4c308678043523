/*
 * Names the four states an offer can report: active, pending fulfillment, expired or fulfilled.
 */
package gg.telvavio.ui.components

enum class OfferStatus {
    Active,
    PendingFulfillment,
    Expired,
    Fulfilled,
}
